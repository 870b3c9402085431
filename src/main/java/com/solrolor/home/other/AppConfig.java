/*
 * Holds fixed build values (package name, release build type, version 1.1.34 with code 134, debug
 * off) as static getters, plus a helper that registers a broadcast receiver with the flag newer
 * Android versions require.
 */
package com.solrolor.home.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 *    desc   : 应用配置类
 */
public final class AppConfig {

    public static String getPackageName() {
        return "com.solrolor.home";
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getVersionName() {
        return "1.1.34";
    }

    public static int getVersionCode() {
        return 134;
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * 场景icon的标记
     */
    public static String getIconUrlFlag(){
        return "V3_";
    }


    /**
     * 注册广播
     */
    public static void registerReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // From Android 13 (TIRAMISU) on, an export flag must be given, and RECEIVER_EXPORTED lets
        // broadcasts from other apps reach the receiver. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
    }

}
