// Stand-in for JCore's cn.jiguang.api.utils.JCollectionAuth (the JPush/JCore SDK is not served by Maven Central):
// records whether the user allowed the SDK to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }
}
