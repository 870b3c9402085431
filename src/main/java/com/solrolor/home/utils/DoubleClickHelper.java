/*
 * Detects a second call that comes within a time window, using two timestamps shared by every
 * caller in the process.
 */
package com.solrolor.home.utils;

import android.os.SystemClock;

public final class DoubleClickHelper {

    /** 最近两次点击的时间 */
    private static final long[] TIME_ARRAY = new long[2];

    /**
     * 是否在双击状态
     */
    public static boolean isOnDoubleClick() {
        return isOnDoubleClick(2000);
    }

    public static boolean isOnDoubleClick(int time) {
        // Shifts the newer timestamp into slot 0 and stores the current time in slot 1. With time
        // 2000, calls at 5000 and 6500 ms return true because 5000 >= 4500.
        System.arraycopy(TIME_ARRAY, 1, TIME_ARRAY, 0, TIME_ARRAY.length - 1);
        TIME_ARRAY[TIME_ARRAY.length - 1] = SystemClock.uptimeMillis();
        if (TIME_ARRAY[0] >= (SystemClock.uptimeMillis() - time)) {
            return true;
        }
        return false;
    }

}
