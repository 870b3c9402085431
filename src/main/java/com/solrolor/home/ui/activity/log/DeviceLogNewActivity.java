/*
 * Turns a device's paged log records into readable text, picking a formatter by the device's type
 * code. queryLogPageList asks the client singleton for one page of 20 records, using a separate
 * query for type codes that start with "02". addLogMenu is then called per record and routes its
 * raw logContent to one show method, which writes the text into logMenu.content. Most formatters
 * read the content as a fixed-length hex string, pulling two-character fields at set offsets. If a
 * formatter returns early or matches no case, it leaves logMenu.content as it was.
 */
package com.solrolor.home.ui.activity.log;

import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.utils.ACUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.LogUtils;

import java.util.Locale;

public class DeviceLogNewActivity extends LogActivity {
    @Override
    protected void queryLogPageList() {
        // The loading dialog is shown only for the first page, so later pages load without it.
        if (pageNum == 1) {
            showDialog();
        }
        // The "02" prefix picks the same security branch that addLogMenu sends to showSecurityLog,
        // so each device type is queried and formatted as a pair.
        if (mDevice.getDevType().startsWith("02")) {
            EvtenorHomeClient.getInstance().querySecurityDeviceLog(mDevice.getDevId(), pageNum, 20);
        } else {
            EvtenorHomeClient.getInstance().queryDeviceLog(mDevice.getDevId(), pageNum, 20);
        }
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords records) {
        // The branches below are tested in order and the first match wins. So the
        // DeviceUtils.isSwitch check and "0107" take priority over every exact code further down.
        // Any type not matched falls through to the raw content.
        String logContent = records.getLogContent();
        String devType = mDevice.getDevType();
        if (DeviceUtils.isSwitch(devType) || "0107".equals(devType)) {
            showKeyLog(logMenu, logContent);
        } else if (devType.startsWith("02")) {
            showSecurityLog(logMenu, logContent, devType);
        } else if ("0113".equals(devType)) {
            showLightLog(logMenu, logContent);
        } else if ("0130".equals(devType)) {
            showBrightnessLog(logMenu, logContent);
        } else if ("0115".equals(devType) || "0131".equals(devType)) {
            showCCTLog(logMenu, logContent);
        } else if ("0132".equals(devType)) {
            showRGBLog(logMenu, logContent);
        } else if ("0133".equals(devType)) {
            showCCTRGBLog(logMenu, logContent);
        } else if ("0134".equals(devType)) {
            showCCTHSVLog(logMenu, logContent);
        } else if ("0603".equals(devType)) {//音乐
            showMusicLog(logMenu, logContent);
        } else if ("0109".equals(devType) || "0148".equals(devType) || "0147".equals(devType)) {
            showCurtain(logMenu, logContent);
        } else if ("0108".equals(devType) || "0112".equals(devType) || "0114".equals(devType)) {
            showCurtainSwitch(logMenu, logContent);
        } else if (DeviceUtils.isSubGateway(devType)) {
            logMenu.content = LogUtils.translateGatewayLog(this, logContent);
        } else if ("0401".equals(devType)) {
            // The content must split into exactly two parts on ";", for example "25;60" gives the
            // two format arguments "25" and "60". Any other shape leaves logMenu.content unset.
            String[] split = logContent.split(";");
            if (split.length == 2) {
                logMenu.content = getString(R.string.humidity_log, split[0], split[1]);
            }
        } else if ("0402".equals(devType) || "0403".equals(devType) || "0406".equals(devType)) {
            showBodySensor(logMenu, logContent);
        } else if ("0119".equals(devType)) {
            showSocket(logMenu, logContent);
        } else if ("0606".equals(devType)) {
            logMenu.content = logContent;
        } else if ("1203".equals(devType)) {// 扫地机
            showSweeper(logMenu, logContent);
        } else if ("0801".equals(devType)) {// 新风
            showNewWindy(logMenu, logContent);
        } else if ("0802".equals(devType)) {// 地暖
            showFloor(logMenu, logContent);
        } else if ("0803".equals(devType) || "0804".equals(devType)) {//中央和家用中央空调
            showCenterAir(logMenu, logContent);
        } else {
            logMenu.content = logContent;
        }
    }

    /**
     * 中央空调/家用中央空调
     */
    private void showCenterAir(LogMenu logMenu, String logContent) {
        // A record is formatted only when it is exactly 24 characters long. The on/off flag sits
        // at characters 4-6, and only "01" counts as on.
        if (logContent.length() != 24) {
            return;
        }
        String open = logContent.substring(4, 6);
        if ("01".equals(open)) {
            // The four hex characters at 12-16 are divided by 100 with integer division, so "0A28"
            // is 2600, which gives 26 and drops the fraction.
            int temperature = Integer.parseInt(logContent.substring(12, 16), 16) / 100;
            String wind = ACUtils.getControlTemperatureWindy(this, logContent);
            String airCondMode = ACUtils.getControlTemperatureMode(this, logContent);
            logMenu.content = String.format(Locale.getDefault(), "%s(%d℃,%s,%s)",
                    getString(R.string.switch_open), temperature, wind, airCondMode);
        } else {
            logMenu.content = getString(R.string.switch_close);
        }
    }

    /**
     * 地暖
     */
    private void showFloor(LogMenu logMenu, String logContent) {
        // This uses the same 24-character layout as showCenterAir: the on flag is at 4-6 and the
        // hex target temperature at 12-16 is divided by 100.
        if (logContent.length() != 24) {
            return;
        }
        String open = logContent.substring(4, 6);
        if ("01".equals(open)) {
            int targetTemp = Integer.parseInt(logContent.substring(12, 16), 16) / 100;
            logMenu.content = String.format(Locale.getDefault(), "%s(%d℃)",
                    getString(R.string.switch_open), targetTemp);
        } else {
            logMenu.content = getString(R.string.switch_close);
        }
    }

    /**
     * 新风
     */
    private void showNewWindy(LogMenu logMenu, String logContent) {
        // This uses the same 24-character layout with the on flag at 4-6. When the device is on,
        // only the fan speed from ACUtils is added in brackets.
        if (logContent.length() != 24) {
            return;
        }
        String open = logContent.substring(4, 6);
        if ("01".equals(open)) {
            String wind = ACUtils.getControlTemperatureWindy(this, logContent);
            logMenu.content = String.format(Locale.getDefault(), "%s(%s)",
                    getString(R.string.switch_open), wind);
        } else {
            logMenu.content = getString(R.string.switch_close);
        }
    }

    /**
     * Builds the text "state(mode),errors,". Every part ends with a separator, so the final
     * substring removes exactly one trailing comma. The record must be exactly 30 characters long.
     */
    private void showSweeper(LogMenu logMenu, String logContent) {
        if (logContent.length() != 30) {
            return;
        }
        StringBuilder content = new StringBuilder();
        String open = logContent.substring(4, 6);
        if ("01".equals(open)) {
            content.append(getString(R.string.sweeper_power_clean));
        } else {
            content.append(getString(R.string.sweeper_stand_by));
        }
        // mode
        content.append("(");
        open = logContent.substring(6, 8);
        // Mode codes at characters 6-8 that are not listed, including "00", are shown as the hand
        // mode string.
        switch (open) {
            case "01":
                content.append(getString(R.string.air_cleaner_auto));
                break;
            case "02":
                content.append(getString(R.string.sweeper_mode_corner));
                break;
            case "03":
                content.append(getString(R.string.sweeper_mode_position));
                break;
            case "04":
                content.append(getString(R.string.sweeper_mode_charge_back));
                break;
            case "14":
                content.append(getString(R.string.sweeper_mode_pause));
                break;
            default:
                content.append(getString(R.string.sweeper_mode_hand));
                break;
        }
        content.append("),");
        // The error byte at characters 22-24 is a hex bit mask, and "00" skips the decoding.
        open = logContent.substring(22, 24);
        if (!"00".equals(open)) {
            try {
                String binaryString = Integer.toBinaryString(Integer.parseInt(open, 16));
                // The binary digits are read back as a decimal number and padded to eight digits,
                // so charAt(7) is bit 0 and charAt(1) is bit 6. For example, "05" is 5, giving
                // "101" and then "00000101", which adds errors 0 and 2.
                String format = String.format(Locale.ROOT, "%08d", Integer.parseInt(binaryString));
                if (format.charAt(7) == '1') {
                    content.append(getString(R.string.sweeper_error_0)).append(",");
                }
                if (format.charAt(6) == '1') {
                    content.append(getString(R.string.sweeper_error_1)).append(",");
                }
                if (format.charAt(5) == '1') {
                    content.append(getString(R.string.sweeper_error_2)).append(",");
                }
                if (format.charAt(4) == '1') {
                    content.append(getString(R.string.sweeper_error_3)).append(",");
                }
                if (format.charAt(3) == '1') {
                    content.append(getString(R.string.sweeper_error_4)).append(",");
                }
                if (format.charAt(2) == '1') {
                    content.append(getString(R.string.sweeper_error_5)).append(",");
                }
                if (format.charAt(1) == '1') {
                    content.append(getString(R.string.sweeper_error_6)).append(",");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String s = content.toString();
        // Because of the appended "(" and "),", the builder is always longer than one character
        // here, so the trailing comma is always trimmed.
        if (s.length() > 1) {
            logMenu.content = s.substring(0, s.length() - 1);
        }
    }

    private void showSocket(LogMenu logMenu, String logContent) {
        // Only 42-character records are read. The on flag is at characters 32-34, and the load
        // flag at 34-36 is checked only when the socket is on.
        if (logContent.length() != 42) {
            return;
        }
        String open = logContent.substring(32, 34);
        if (open.equals("01")) {
            open = logContent.substring(34, 36);
            if (open.equals("01")) {
                logMenu.content = getString(R.string.socket_log_have_load);
            } else {
                logMenu.content = getString(R.string.socket_log_no_load);
            }
        } else {
            logMenu.content = getString(R.string.switch_close);
        }
    }

    private void showBodySensor(LogMenu logMenu, String logContent) {
        if (logContent.length() != 8) {
            return;
        }
        // Only the first two characters are used, and "0x" and "fx" map to the same text. Any
        // other prefix leaves logMenu.content unchanged.
        switch (logContent.substring(0, 2)) {
            case "01":
            case "f1":
                logMenu.content = getString(R.string.body_have_men);
                break;
            case "02":
            case "f2":
                logMenu.content = getString(R.string.body_fall);
                break;
            case "00":
            case "f0":
                logMenu.content = getString(R.string.body_no_men);
                break;
        }
    }

    private void showCurtainSwitch(LogMenu logMenu, String logContent) {
        // The whole string must match one of the three codes. Any other value, or null, leaves the
        // content unset.
        if ("0101".equals(logContent)) {
            logMenu.content = getString(R.string.switch_open);
        } else if ("0100".equals(logContent)) {
            logMenu.content = getString(R.string.switch_close);
        } else if ("0200".equals(logContent)) {
            logMenu.content = getString(R.string.curtain_pause);
        }
    }

    private void showCurtain(LogMenu logMenu, String logContent) {
        // Only 4-character records are handled. A prefix other than "03", "04" or "05" produces no
        // text.
        if (logContent.length() != 4) {
            return;
        }
        if (logContent.startsWith("03")) {// 转向
            logMenu.content = getString(R.string.curtain_turn);
        } else if (logContent.startsWith("04")) {// 清零
            logMenu.content = getString(R.string.curtain_clear_distance);
        } else if (logContent.startsWith("05")) {// 设置行程
            try {
                // The travel value is the hex pair at characters 2-4. For example, "0532" gives 50
                // and is shown through switch_open_log, while values above 100 such as "05FF" show
                // curtain_unset_distance.
                int distance = Integer.parseInt(logContent.substring(2, 4), 16);
                if (distance > -1 && distance < 101) {
                    logMenu.content = getString(R.string.switch_open_log, distance);
                } else {
                    logMenu.content = getString(R.string.curtain_unset_distance);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMusicLog(LogMenu logMenu, String logContent) {
        // Commands other than "pause" and "play" are shown as their raw text.
        if ("pause".equals(logContent)) {
            logMenu.content = getString(R.string.music_action_pause);
        } else if ("play".equals(logContent)) {
            logMenu.content = getString(R.string.music_action_play);
        } else {
            logMenu.content = logContent;
        }
    }

    private void showCCTRGBLog(LogMenu logMenu, String logContent) {
        if (logContent.length() != 24) {
            return;
        }
        // The order matters here. The light counts as off only when both the white field at offset
        // 0 and the colour field at offset 8 are "00". Any "01" or "02" prefix is then shown as
        // white light before the colour field at offset 8 is ever checked.
        if (logContent.startsWith("00") && logContent.startsWith("00", 8)) {
            logMenu.content = getString(R.string.light_off);
        } else if (logContent.startsWith("01")) {//白光 色温模式
            setCCTOpen(logMenu, logContent);
        } else if (logContent.startsWith("02")) {
            setCCTBreathe(logMenu, logContent);
        } else if (logContent.startsWith("01", 8)) {//RGB 彩光模式
            setRGBOpen(logMenu, logContent);
        } else if (logContent.startsWith("03", 8)) {// party
            setRGBParty(logMenu, logContent);
        } else if (logContent.startsWith("04", 8)) {// law
            setRGBLaw(logMenu, logContent);
        }
    }

    private void showCCTHSVLog(LogMenu logMenu, String logContent) {
        try {
            // The record must be 40 characters long. Any parse failure inside the ACUtils helpers
            // is caught here, so the content is left unset instead of the exception reaching
            // addLogMenu.
            if (logContent.length() != 40) {
                return;
            }
            // 01 CCT, 02 HSV
            if (logContent.startsWith("0200") ||
                    (logContent.startsWith("01") && "00".equals(logContent.substring(16, 18)))) {
                logMenu.content = getString(R.string.light_off);
            } else if ("01".equals(logContent.substring(0, 2))) {
                logMenu.content = ACUtils.getNewCCT(this, logContent);
            } else if ("02".equals(logContent.substring(0, 2))) {
                logMenu.content = ACUtils.getHSV(this, logContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCCTOpen(LogMenu logMenu, String logContent) {
        try {
            // The colour temperature comes from characters 2-4 and the brightness from 6-8, both
            // hex. The string receives the temperature and its complement, so "0132..." gives 50
            // and 100 - 50 = 50.
            int cct_temp = Integer.parseInt(logContent.substring(2, 4), 16);
            int brightness = Integer.parseInt(logContent.substring(6, 8), 16);
            logMenu.content = getString(R.string.cct_open_percent, brightness, cct_temp, (100 - cct_temp));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setCCTBreathe(LogMenu logMenu, String logContent) {
        try {
            logMenu.content = getString(R.string.light_breathe);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setRGBOpen(LogMenu logMenu, String logContent) {
        try {
            // Red, green, blue and brightness are the four hex pairs from character 10 to 18, for
            // example "FF" at 10-12 gives red 255.
            int red = Integer.parseInt(logContent.substring(10, 12), 16);
            int green = Integer.parseInt(logContent.substring(12, 14), 16);
            int blue = Integer.parseInt(logContent.substring(14, 16), 16);
            int brightness = Integer.parseInt(logContent.substring(16, 18), 16);
            logMenu.content = getString(R.string.rgb_open_percent, red, green, blue, brightness);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setRGBParty(LogMenu logMenu, String logContent) {
        try {
            logMenu.content = getString(R.string.party);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setRGBLaw(LogMenu logMenu, String logContent) {
        try {
            logMenu.content = getString(R.string.law);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showRGBLog(LogMenu logMenu, String logContent) {
        // The state is read from the colour field at offset 8 of a 24-character record: "00" is
        // off, "01" shows RGB values, "03" and "04" show fixed effect names.
        if (logContent.length() != 24) {
            return;
        }
        if (logContent.startsWith("00", 8)) {
            logMenu.content = getString(R.string.light_off);
        } else if (logContent.startsWith("01", 8)) {//RGB
            setRGBOpen(logMenu, logContent);
        } else if (logContent.startsWith("03", 8)) {// party
            setRGBParty(logMenu, logContent);
        } else if (logContent.startsWith("04", 8)) {// law
            setRGBLaw(logMenu, logContent);
        }
    }

    private void showCCTLog(LogMenu logMenu, String logContent) {
        if (logContent.length() != 24) {
            return;
        }
        // For white-only lights the mode is the first two characters: "00" is off, "01" shows
        // brightness and temperature, and "02" shows breathing.
        if (logContent.startsWith("00")) {
            logMenu.content = getString(R.string.light_off);
        } else if (logContent.startsWith("01")) {
            setCCTOpen(logMenu, logContent);
        } else if (logContent.startsWith("02")) {
            setCCTBreathe(logMenu, logContent);
        }
    }

    private void showBrightnessLog(LogMenu logMenu, String logContent) {
        if (logContent.length() != 24) {
            return;
        }
        // The on flag is at characters 18-20. When it is not "00", the hex pair at 20-22 is shown
        // as the percentage, so "32" gives 50.
        if (logContent.startsWith("00", 18)) {
            logMenu.content = getString(R.string.light_off);
        } else {
            int value = Integer.parseInt(logContent.substring(20, 22), 16);
            logMenu.content = getString(R.string.light_open_percent, value);
        }
    }

    private void showLightLog(LogMenu logMenu, String logContent) {
        // Only 12-character records are read. Characters 2-8 give red, green and blue, and the
        // pair at 10-12 fills the last argument of rgb_open_percent.
        if (logContent.length() != 12) {
            return;
        }

        int red = Integer.parseInt(logContent.substring(2, 4), 16);
        int green = Integer.parseInt(logContent.substring(4, 6), 16);
        int blue = Integer.parseInt(logContent.substring(6, 8), 16);
        int rgb_blue = Integer.parseInt(logContent.substring(10, 12), 16);
        logMenu.content = getString(R.string.rgb_open_percent, red, green, blue, rgb_blue);
    }

    private void showKeyLog(LogMenu logMenu, String logContent) {
        // Only the exact values "00" and "01" produce text.
        if ("00".equals(logContent)) {
            logMenu.content = getString(R.string.key_off);
        } else if ("01".equals(logContent)) {
            logMenu.content = getString(R.string.key_on);
        }
    }

    private void showSecurityLog(LogMenu logMenu, String logContent, String devType) {
        // The first switch sets event text that depends on the sensor type. The second switch then
        // runs for every security type, so the codes "97", "98" and "99" always replace whatever
        // the first switch wrote.
        switch (devType) {
            case "0201":// 烟感
                if ("70".equals(logContent)) {
                    logMenu.content = getString(R.string.main_smoke_alarm);
                } else if ("71".equals(logContent)) {
                    logMenu.content = getString(R.string.main_smoke_dismantle);
                }
                break;
            case "0202":// 天然气
                if ("60".equals(logContent)) {
                    logMenu.content = getString(R.string.main_gas_alarm);
                }
                break;
            case "0203":// 水浸
                if ("30".equals(logContent)) {
                    logMenu.content = getString(R.string.main_water_alarm);
                } else if ("31".equals(logContent)) {
                    logMenu.content = getString(R.string.main_water_relive);
                }
                break;
            case "0204":// 人体移动
                if ("10".equals(logContent)) {
                    logMenu.content = getString(R.string.main_men_move);
                } else if ("11".equals(logContent)) {
                    logMenu.content = getString(R.string.main_no_men_move);
                }
                break;
            case "0205":// 门磁
                if ("20".equals(logContent)) {
                    logMenu.content = getString(R.string.main_door_open);
                } else if ("21".equals(logContent)) {
                    logMenu.content = getString(R.string.main_door_close);
                } else if ("22".equals(logContent)) {
                    logMenu.content = getString(R.string.main_sensor_dismantle);
                }
                break;
            case "0206":// 一键安防
                if ("40".equals(logContent)) {
                    logMenu.content = getString(R.string.main_click_button);
                }
                break;
            case "0207":// CO
                if ("60".equals(logContent)) {
                    logMenu.content = getString(R.string.main_co_alarm);
                }
                break;
        }
        switch (logContent) {
            case "97":
                logMenu.content = getString(R.string.enable_security);
                break;
            case "98":
                logMenu.content = getString(R.string.disable_security);
                break;
            case "99":
                logMenu.content = getString(R.string.connect_ok);
                break;
        }
    }
}
