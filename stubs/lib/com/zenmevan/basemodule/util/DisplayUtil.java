// Stand-in for the camera SDK's com.zenmevan.basemodule.util.DisplayUtil.
package com.zenmevan.basemodule.util;

import android.content.Context;

public class DisplayUtil {

    public static float dip2px(Context context, int dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
