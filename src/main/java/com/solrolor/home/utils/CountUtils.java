/*
 * Numeric helpers that read a little-endian hex float and format milliseconds as minutes and
 * seconds.
 */
package com.solrolor.home.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.solrolor.home.R;

import java.math.BigInteger;

public class CountUtils {

    /**
     * 16进制转浮点（小端字节序）
     */
    public static float hexToFloat(String status) {
        float value = 0;
        try {
            if (!TextUtils.isEmpty(status) && status.length() == 8) {
                String str1 = status.substring(6, 8);  //2位
                String str2 = status.substring(4, 6);  //2位
                String str3 = status.substring(2, 4);  //2位
                String str4 = status.substring(0, 2);  //2位
                // Byte pairs are reversed into big-endian order, so 0000803F becomes 3F800000,
                // whose IEEE 754 bits are 1.0f.
                status = str1 + str2 + str3 + str4;
                BigInteger bigInteger = new BigInteger(status, 16);
                // intValue keeps the low 32 bits, so values with the top bit set decode as
                // negative floats. Input that is not 8 characters of hex yields 0.
                value = Float.intBitsToFloat(bigInteger.intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 时间格式（毫秒转 分:秒）
     */
    public static String timeFormat(Activity activity, int totalTime) {
        if (totalTime <= 0) {
            return "00:00";
        }
        totalTime = totalTime / 1000;
        int m = totalTime / 60;
        // 1260 minutes (21 hours) or more return 00:00. Otherwise 125000 ms gives m = 2 and s = 5.
        if (m / 60 > 20) {
            return "00:00";
        } else {
            long s = totalTime % 60;
            return activity.getString(R.string.music_time, (long) m, s);
        }
    }

}
