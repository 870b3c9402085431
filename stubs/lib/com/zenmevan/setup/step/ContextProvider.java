// Stand-in for the camera SDK's com.zenmevan.setup.step.ContextProvider: the application context given to
// DeviceManager.initialize.
package com.zenmevan.setup.step;

import android.content.Context;

public class ContextProvider {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
