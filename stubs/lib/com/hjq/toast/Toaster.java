package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for com.hjq.toast.Toaster (Toaster library): short toasts over android.widget.Toast,
 * from any thread; debugShow shows only in debug mode.
 */
public final class Toaster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application sApplication;
    /**
     * This defaults to false here, while Toaster without setDebugMode follows the app's debuggable
     * flag.
     */
    private static boolean sDebugMode;

    private Toaster() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void show(CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(() -> show(text));
            return;
        }
        Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int id) {
        show(sApplication.getResources().getText(id));
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }

    public static void debugShow(CharSequence text) {
        if (sDebugMode) {
            show(text);
        }
    }

    public static void debugShow(int id) {
        if (sDebugMode) {
            show(id);
        }
    }
}
