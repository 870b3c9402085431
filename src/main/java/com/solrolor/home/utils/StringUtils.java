/*
 * Lenient parsers turn possibly empty or malformed strings into ints, returning 0 instead of
 * throwing.
 */
package com.solrolor.home.utils;

import android.text.TextUtils;

public class StringUtils {

    public static int hexToInt(String s) {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                // "ff" gives 255, while null, empty or "zz" all give 0.
                value = Integer.parseInt(s, 16);
            }
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public static int toInt(String s) {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                value = Integer.parseInt(s);
            }
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public static boolean isEmpty(String data) {
        // Unlike TextUtils.isEmpty, a whitespace-only string such as "  " also counts as empty.
        return data == null || data.trim().isEmpty();
    }
}
