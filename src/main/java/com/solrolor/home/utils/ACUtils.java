/*
 * Turns device status strings into localized labels by reading fixed-position hex-digit fields.
 * Air-conditioner status must be 16 characters and temperature-control status 24. When the length
 * is wrong, those methods return the auto or closed label, and so do codes that are not listed.
 * Colour status must be 40 characters; otherwise the colour methods return the input unchanged.
 * The methods share no state.
 */
package com.solrolor.home.utils;

import android.content.Context;

import com.solrolor.home.R;

public class ACUtils {
    public static String getACWindy(Context activity, String status) {
        String windy = "";
        // A null status throws NullPointerException here. Only the colour methods check for null.
        if (status.length() != 16) {
            return activity.getString(R.string.windy_speed_auto);
        }
        // Characters 2-3. For example, "0002…" yields "02", which maps to windy_speed_m.
        String ac = status.substring(2, 4);
        switch (ac) {
            case "01":
                windy = activity.getString(R.string.windy_speed_l);
                break;
            case "02":
                windy = activity.getString(R.string.windy_speed_m);
                break;
            case "03":
                windy = activity.getString(R.string.windy_speed_h);
                break;
            default:
                windy = activity.getString(R.string.windy_speed_auto);
                break;
        }
        return windy;
    }

    public static String getACMode(Context activity, String status) {
        String mode = "";
        if (status.length() != 16) {
            return activity.getString(R.string.mode_auto);
        }
        // Characters 10-11. Codes 01 to 04 each have a label, and anything else is auto.
        String ac_mode = status.substring(10, 12);
        switch (ac_mode) {
            case "01":
                mode = activity.getString(R.string.mode_windy);
                break;
            case "02":
                mode = activity.getString(R.string.mode_humid);
                break;
            case "03":
                mode = activity.getString(R.string.mode_cold);
                break;
            case "04":
                mode = activity.getString(R.string.mode_hot);
                break;
            default:
                mode = activity.getString(R.string.mode_auto);
                break;
        }
        return mode;
    }

    public static String getACScanWindy(Context activity, String status) {
        String scan = "";
        if (status.length() != 16) {
            return activity.getString(R.string.windy_scan_close);
        }
        // Characters 6-7. Only "01" counts as open.
        String scanStatus = status.substring(6, 8);
        if ("01".equals(scanStatus)) {
            scan = activity.getString(R.string.windy_scan_open);
        } else {
            scan = activity.getString(R.string.windy_scan_close);
        }
        return scan;
    }

    public static String getControlTemperatureMode(Context activity, String status) {
        String mode = "";
        if (status.length() != 24) {
            return activity.getString(R.string.mode_auto);
        }
        // Characters 18-19, decoded with the same code table as getACMode.
        String ac_mode = status.substring(18, 20);
        switch (ac_mode) {
            case "01":
                mode = activity.getString(R.string.mode_windy);
                break;
            case "02":
                mode = activity.getString(R.string.mode_humid);
                break;
            case "03":
                mode = activity.getString(R.string.mode_cold);
                break;
            case "04":
                mode = activity.getString(R.string.mode_hot);
                break;
            default:
                mode = activity.getString(R.string.mode_auto);
                break;
        }
        return mode;
    }

    public static String getControlTemperatureWindy(Context activity, String status) {
        String windy = "";
        if (status.length() != 24) {
            return activity.getString(R.string.windy_speed_auto);
        }
        // Characters 16-17, decoded with the same code table as getACWindy.
        String ac = status.substring(16, 18);
        switch (ac) {
            case "01":
                windy = activity.getString(R.string.windy_speed_l);
                break;
            case "02":
                windy = activity.getString(R.string.windy_speed_m);
                break;
            case "03":
                windy = activity.getString(R.string.windy_speed_h);
                break;
            default:
                windy = activity.getString(R.string.windy_speed_auto);
                break;
        }
        return windy;
    }

    public static String getNewCCT(Context activity, String status) {
        String cct = "";
        if (status == null || status.length() != 40) {
            // Returns the input itself, which may be null.
            return status;
        }
        // Two four-hex-digit fields, at characters 18-21 and 22-25, each in 0..65535. For example,
        // "0BB8" gives 3000. Non-hex text throws NumberFormatException.
        int p = Integer.parseInt(status.substring(18, 22), 16);
        int cctValue = Integer.parseInt(status.substring(22, 26), 16);
        cct = activity.getString(R.string.new_cct_status, cctValue, DeviceUtils.getCCTColorValue(p));
        return cct;
    }

    public static String getHSV(Context activity, String status) {
        String colorInfo = "";
        if (status == null || status.length() != 40) {
            return status;
        }
        // h, s and v come from characters 4-7, 8-11 and 12-15 and are not clamped. For example,
        // "0168" gives 360.
        int h = Integer.parseInt(status.substring(4, 8), 16);
        int s = Integer.parseInt(status.substring(8, 12), 16);
        int v = Integer.parseInt(status.substring(12, 16), 16);
        colorInfo = activity.getString(R.string.hsv_status, h, s, v);
        return colorInfo;
    }
}
