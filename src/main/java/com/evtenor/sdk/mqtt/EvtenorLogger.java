/*
 * Static logging front end over android.util.Log, gated by one shared level: a call prints only
 * when LEVEL is at or below that call's severity. The level starts at NOTHING, so all output is
 * off until enableLog(true) lowers it to VERBOSE. Each format overload builds the string first and
 * hands it to the plain overload of the same severity.
 */
package com.evtenor.sdk.mqtt;

import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvtenorLogger {

    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int NOTHING = 6;
    /**
     * Shared by every caller; at NOTHING every check fails, since no severity constant is above
     * ERROR.
     */
    private static int LEVEL = NOTHING;

    public static void enableLog(boolean flag) {
        LEVEL = flag ? VERBOSE : NOTHING;
    }

    public static void v(String tag, String msg) {
        if (LEVEL <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String format, Object... args) {
        // The message is formatted with the device locale even while logging is off, so mismatched
        // format arguments still throw.
        v(tag, String.format(Locale.getDefault(), format, args));
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, String.format(Locale.getDefault(), format, args));
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, String.format(Locale.getDefault(), format, args));
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, String.format(Locale.getDefault(), format, args));
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, String.format(Locale.getDefault(), format, args));
    }

    /**
     * Pretty-prints JSON at debug level with four-space indents; input starting with neither a
     * brace nor a bracket prints nothing, and parse errors or a null json are swallowed by the
     * catch.
     */
    public static void json(String tag, String json) {
        try {
            if (json.startsWith("{")) {
                d(tag, new JSONObject(json).toString(4));
            } else if (json.startsWith("[")) {
                d(tag, new JSONArray(json).toString(4));
            }
        } catch (Exception e) {
        }
    }

}
