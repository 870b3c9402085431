// Stand-in for the Baidu ASR sample's com.baidu.aip.asrwakeup3.core.util.MyLogger (the sample's "core" module is
// source, never published): writes to the Android log.
package com.baidu.aip.asrwakeup3.core.util;

import android.util.Log;

public class MyLogger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
