/*
 * Static checks of Build.MANUFACTURER against fixed maker names. Each check compares the whole
 * string, so a value with extra words or spaces matches none of them.
 */
package com.evtenor.sdk.utils;

import android.os.Build;

/**
 * Tells the phone maker apart by Build.MANUFACTURER, ignoring case.
 */
public class RomUtils {

    /**
     * Private constructor, because the class holds only static methods and is never instantiated.
     */
    private RomUtils() {

    }

    public static boolean isHuawei() {
        // A null MANUFACTURER gives false, since equalsIgnoreCase accepts a null argument.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOneplus() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isRealme() {
        return "realme".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
