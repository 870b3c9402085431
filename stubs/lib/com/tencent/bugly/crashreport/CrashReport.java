// Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport (the served AAR starts native code, threads and
// network on init). There is no crash service here: init only records that it was called and with which app id.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;

    public static void initCrashReport(Context context, String crashReportAppID, boolean isDebug) {
        appId = crashReportAppID;
        Log.i(TAG, "initCrashReport " + crashReportAppID + (isDebug ? " (debug)" : ""));
    }
}
