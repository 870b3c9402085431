// Stand-in for the camera SDK's com.zenmevan.basemodule.util.NetworkUtil.
package com.zenmevan.basemodule.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /**
     * The phone's Wi-Fi as {SSID, IPv4 address}, or null when it is not on Wi-Fi.
     */
    public static String[] getCurrentWifiConnectedInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        String address = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        return new String[]{info.getSSID().replace("\"", ""), address};
    }
}
