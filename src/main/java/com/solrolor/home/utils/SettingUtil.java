/*
 * Translates setting codes reported by a device into localized display strings from app resources,
 * and builds a time-zone list from an XML resource. Each mapper switches on the raw code and falls
 * back to the code itself or to an empty string when no case matches. getTimeZoneList walks the
 * XML with a pull parser and derives each zone's UTC offset from the platform TimeZone. It formats
 * that offset through handleTimeStr into the entry title.
 */
package com.solrolor.home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zenmevan.basemodule.device.option.OptionResult;
import com.solrolor.home.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUtil {

    /**
     * The string switch throws NullPointerException on a null value; an unknown code is returned
     * unchanged.
     */
    public static String getMotionSensitivity(Activity activity, String value) {
        switch (value) {
            case "highest":
                return activity.getString(R.string.detection_move_sensitivity_highest);
            case "high":
                return activity.getString(R.string.detection_move_sensitivity_high);
            case "normal":
                return activity.getString(R.string.detection_move_sensitivity_normal);
            case "low":
                return activity.getString(R.string.detection_move_sensitivity_low);
            case "lowest":
                return activity.getString(R.string.detection_move_sensitivity_lowest);
        }
        return value;
    }

    public static String getRecordingDesc(Activity activity, String value) {
        // Any mode other than the two handled yields an empty string.
        OptionResult.RecordMode mode = OptionResult.RecordMode.valueOfName(value);
        switch (mode) {
            case RECORD_WITH_EVENT:
                return activity.getString(R.string.recording_event);
            case RECORD_WITH_TIME:
                return activity.getString(R.string.recording_all);
        }
        return "";
    }

    public static String getLanguageValue(Activity activity, String value) {
        // Unrecognized language codes are shown as given; null throws from the string switch.
        switch (value) {
            case "english":
                return activity.getString(R.string.english);
            case "chinese":
                return activity.getString(R.string.chinese);
            case "japanese":
                return activity.getString(R.string.japanese);
        }
        return value;
    }

    public static String getDSTCountryStr(Activity activity, String country) {
        switch (country) {
            case "Iran":
                return activity.getString(R.string.time_iran);
            case "Poland":
                return activity.getString(R.string.time_poland);
            case "Israel":
                return activity.getString(R.string.time_israel);
            case "Washington":
                return activity.getString(R.string.time_washington);
            case "Greenland":
                return activity.getString(R.string.time_greenland);
            case "Canberra":
                return activity.getString(R.string.time_canberra);
            // "default" shares the Germany label; an unknown country yields "".
            case "default":
            case "Germany":
                return activity.getString(R.string.time_germany);
            case "Netherlands":
                return activity.getString(R.string.time_netherlands);
        }
        return "";
    }


    public static List<TimeZoneInfo> getTimeZoneList(Context context) {
        List<TimeZoneInfo> list = new ArrayList<>();
        XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);
        try {
            // Each pass advances one event with next(), so the END_DOCUMENT check ends the loop.
            // On a parse or I/O error the entries collected so far are returned, and the parser is
            // still closed in finally.
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG && xrp.getName().equals("timezone")) {
                    int offsetTime;
                    int hour;
                    // Attributes are read by position, so each timezone element must list the zone
                    // id first and the display name second.
                    String value = xrp.getAttributeValue(0);
                    String name = xrp.getAttributeValue(1);
                    TimeZone timeZone = TimeZone.getTimeZone(value);
                    // Integer division by 36000 turns milliseconds into hundredths of an hour
                    // before the float division. Example: a raw offset of 19800000 ms gives 550,
                    // then 5.5 hours. hour is 5, the half hour becomes 30 minutes, and offsetTime
                    // is 530. Only the raw offset is used, so daylight saving is not included.
                    float offset = (float) (timeZone.getRawOffset() / 36000) * 1.0F / 100.0F;     // 偏移时间（小时）
                    hour = (int) offset;
                    // For negative zones both parts are negative: -3.5 hours gives hour -3 and
                    // minutes -30, so offsetTime is -330.
                    offsetTime = (int) ((offset - (float) hour) * 60.0F) + hour * 100;     // 小时*100 + 分钟
                    TimeZoneInfo info = new TimeZoneInfo();
                    info.setOffsetTime(offsetTime);
                    info.setId(xrp.getAttributeValue(0));
                    // Zero and positive offsets get an explicit plus, e.g. "GMT +5:30". Negative
                    // ones carry their own minus from handleTimeStr, e.g. "GMT -3:30".
                    if (offsetTime >= 0) {
                        info.setTitle(name + "GMT +" + handleTimeStr(offsetTime));
                    } else {
                        info.setTitle(name + "GMT " + handleTimeStr(offsetTime));
                    }
                    list.add(info);
                }
                xrp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xrp.close();
        }
        return list;
    }

    /**
     * Splits the hours-times-100 value into hours and the last two digits as minutes: 530 becomes
     * "5:30" and -330 becomes "-3:30". Zero is handled apart because "0" has fewer than two
     * digits.
     */
    private static String handleTimeStr(int time) {
        if (time == 0) {
            return "0:00";
        }
        String s = String.valueOf(time);
        return s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
    }

    /**
     * 获取tf卡的状态
     *
     * @param status 设备返回的状态值
     * @return String
     */
    public static String getTFStateValue(Activity activity, String status) {
        switch (status) {
            // "exception" and "abnormal" both map to the bad-card text; unknown statuses give "".
            case "no_tfcard":
                return activity.getString(R.string.tf_no_card);
            case "exception":
                return activity.getString(R.string.tf_card_bad);
            case "abnormal":
                return activity.getString(R.string.tf_card_bad);
            case "formatting":
                return activity.getString(R.string.tf_formatting);
            case "ok":
                return activity.getString(R.string.tf_normal);
            case "no_format":
                return activity.getString(R.string.tf_not_format);
            case "already_format":
                return activity.getString(R.string.tf_formatted);
        }
        return "";
    }

    /**
     * One parsed time-zone entry. id is the zone id accepted by TimeZone.getTimeZone, title is the
     * display label, and offsetTime is hours times 100 plus minutes, e.g. 530 for +5:30.
     */
    public static class TimeZoneInfo implements Serializable {
        private String id;
        private String title;
        private int offsetTime;    // 偏移时间

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getOffsetTime() {
            return offsetTime;
        }

        public void setOffsetTime(int offsetTime) {
            this.offsetTime = offsetTime;
        }
    }
}
