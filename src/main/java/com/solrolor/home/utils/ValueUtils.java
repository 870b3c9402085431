/*
 * Reads single settings out of JSON text with fastjson, either a DeviceInfo params string or a raw
 * value string, and turns them into typed values or localized labels. Each getter parses the whole
 * text, reads one key and returns a fixed default when the text is empty or the key is missing. In
 * the methods with a catch, the default is also returned when parsing fails. Several keys hold
 * hexadecimal strings parsed with radix 16 and used as indexes into string-array resources, so
 * array order must follow the device codes.
 */
package com.solrolor.home.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ValueUtils {

    public static String getAIHelp(DeviceInfo mDevice) {
        // 获取设备描述内容
        String dataParams = mDevice.getParams();
        if (!TextUtils.isEmpty(dataParams)) {
            XLog.i("params:" + dataParams);
            JSONObject jsonObject = JSON.parseObject(dataParams);
            if (jsonObject != null) {
                // Returns "" when the description key is missing.
                String describe = jsonObject.getString("deviceDescription");
                if (describe != null) {
                    return describe;
                }
            }
        }
        return "";
    }

    public static boolean getBackgroundLight(DeviceInfo mDevice) {
        // 获取背光开关状态
        String dataParams = mDevice.getParams();
        if (!TextUtils.isEmpty(dataParams)) {
            JSONObject jsonObject = JSON.parseObject(dataParams);
            if (jsonObject != null) {
                // Only the exact string "00" means off. A missing key, any other value, or empty
                // params all count as on.
                return !"00".equals(jsonObject.getString("backLightSet"));
            }
        }
        return true;
    }

    public static int getMusicVolumeByAI(DeviceInfo mDevice) {
        // 获取音乐音量大小
        String dataParams = mDevice.getParams();
        if (!TextUtils.isEmpty(dataParams)) {
            JSONObject jsonObject = JSON.parseObject(dataParams);
            if (jsonObject != null) {
                Integer volume = jsonObject.getInteger("aiVolumeSet");
                if (volume != null) {
                    return volume;
                }
            }
        }
        // Falls back to 100 when params are empty or aiVolumeSet is absent.
        return 100;
    }

    public static int getMusicClassifyFlagByAI(DeviceInfo mDevice) {
        // 获取音乐分类状态，未设置时返回-1
        String dataParams = mDevice.getParams();
        if (!TextUtils.isEmpty(dataParams)) {
            JSONObject jsonObject = JSON.parseObject(dataParams);
            if (jsonObject != null) {
                Integer musicCategoryFlag = jsonObject.getInteger("musicCategoryFlag");
                if (musicCategoryFlag != null) {
                    return musicCategoryFlag;
                }
            }
        }
        return -1;
    }

    public static String getMusicClassifyTimeByAI(DeviceInfo mDevice) {
        // 获取显示音乐分组后的时间
        String dataParams = mDevice.getParams();
        if (!TextUtils.isEmpty(dataParams)) {
            JSONObject jsonObject = JSON.parseObject(dataParams);
            if (jsonObject != null) {
                Long musicCategoryTime = jsonObject.getLong("musicCategoryTime");
                if (musicCategoryTime != null) {
                    // musicCategoryTime is taken as epoch milliseconds and shown in the default
                    // time zone as year-month-day hour:minute.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    return format.format(new Date(musicCategoryTime)); // 解析分组时间
                }
            }
        }
        return "";
    }

    public static String getGradualValue(Activity activity, String value) {
        // Index 0 is the fallback label. Level "01" selects index 1 and "02" index 2, while any
        // other level or unparsable text gives index 0, so the array needs at least three entries.
        String[] arr = activity.getResources().getStringArray(R.array.gradual_speed);
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    String speedValue = jsonObject.getString("gradientLevel");
                    if ("01".equals(speedValue)) {
                        return arr[1];
                    } else if ("02".equals(speedValue)) {
                        return arr[2];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr[0];
    }

    public static int getCurtainType(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    String state = jsonObject.getString("curtainStyle"); // 十六进制的样式值
                    if (state != null) {
                        // The style is a hex string, so "0a" gives 10. A missing key, empty text
                        // or an unparsable value yields -1.
                        int style = Integer.parseInt(state, 16);
                        return style;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getBeadCurtainStyle(Context context, String value) {
        String[] values = context.getResources().getStringArray(R.array.curtain_bead_style);
        int type = getCurtainType(value);
        // Bead styles are shifted by one: type 0 shows values[1], 1 shows values[2] and 2 shows
        // values[3]. -1 or any other type shows values[0].
        switch (type) {
            case 0:
                return values[1];
            case 1:
                return values[2];
            case 2:
                return values[3];
        }
        return values[0];
    }

    public static String getCurtainStyle(Context context, String value) {
        String[] values = context.getResources().getStringArray(R.array.curtain_style);
        int type = getCurtainType(value);
        // Here types 0 to 2 map to the same index. Anything else falls back to values[0], which is
        // also the label for type 0.
        switch (type) {
            case 0:
                return values[0];
            case 1:
                return values[1];
            case 2:
                return values[2];
        }
        return values[0];
    }

    public static String getBodyDetectionArea(Context context, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    String area = jsonObject.getString("detectionArea");
                    if (area != null) {
                        // The hex position indexes the area array directly. A position past its
                        // end throws ArrayIndexOutOfBoundsException, which the catch turns into
                        // the unset label, as it does for a non-hex value.
                        int position = Integer.parseInt(area, 16);
                        return context.getResources().getStringArray(R.array.body_monitor_area)[position];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getResources().getString(R.string.unset);
    }

    public static String getBodyHumanSensitive(Context context, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    String sensitive = jsonObject.getString("humanSensitive");
                    if (sensitive != null) {
                        int position = Integer.parseInt(sensitive, 16);
                        String[] modes = context.getResources().getStringArray(R.array.body_tap_position);
                        // Sensitivity is bucketed from high to low: above 6 gives modes[0], 4 to 6
                        // gives modes[1], and 3 or less, negatives included, gives modes[2]. For
                        // example, "0a" is 10 and picks modes[0].
                        if (position > 6) {
                            return modes[0];
                        } else if (position > 3) {
                            return modes[1];
                        } else {
                            return modes[2];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getResources().getString(R.string.unset);
    }

    public static String getBodySpeedLimit(Context context, String value) {
        String[] options = context.getResources().getStringArray(R.array.body_set_tap);
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    String result = jsonObject.getString("speedLimit");
                    if (result != null) {
                        int position = Integer.parseInt(result, 16);
                        // Speed and energy limits share one option array. An index outside it is
                        // caught and options[0] is returned, as for missing data.
                        return options[position];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options[0];
    }

    public static String getBodyEnergyLimit(Context context, String value) {
        String[] options = context.getResources().getStringArray(R.array.body_set_tap);
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    String result = jsonObject.getString("energyLimit");
                    if (result != null) {
                        int position = Integer.parseInt(result, 16);
                        return options[position];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options[0];
    }

    public static int getVoiceControl(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    Integer voiceCtrl = jsonObject.getInteger("voiceCtrlLimit");
                    if (voiceCtrl != null) {
                        // Returns 0 when the key is absent or the text cannot be parsed.
                        return voiceCtrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getChartGPTControl(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    // Same fallback of 0 for a missing chatGPTLimit or unparsable text.
                    Integer aiLimit = jsonObject.getInteger("chatGPTLimit");
                    if (aiLimit != null) {
                        return aiLimit;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<Integer> getRoomFromXiaoZhi(String value) {
        List<Integer> list = null;
        // Returns null, not an empty list, when value is empty; otherwise the rooms array is
        // converted element by element to Integer.
        if (!TextUtils.isEmpty(value)) {
            JSONObject jsonObject = JSON.parseObject(value);
            JSONArray jsonArray = jsonObject.getJSONArray("rooms");
            list = jsonArray.toJavaList(Integer.class);
        }
        return list;
    }
}
