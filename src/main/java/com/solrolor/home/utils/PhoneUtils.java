/*
 * Helpers read device facts (the Wi-Fi network name, the model, the OS release) and open store or
 * web pages for downloading an app. The network lookup uses the application context from
 * ContextProvider, so it needs no caller context. The launch methods need an Activity and swallow
 * any failure to start the intent. toAppMarketForDownload picks a store by ROM checks and
 * delegates to launchAppDetail, or to launchCommonAppDetail when no ROM matches.
 */
package com.solrolor.home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zenmevan.setup.step.ContextProvider;
import com.evtenor.sdk.utils.RomUtils;

import timber.log.Timber;

public class PhoneUtils {

    public static String getConnectedWifiName() {
        // 未连接wifi时返回空字符串
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // Only an active, connected Wi-Fi network is examined; mobile data or no network falls
        // through to "".
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {

                if (info.getExtraInfo() != null) {
                    // Network names arrive wrapped in double quotes, so every quote is stripped. A
                    // name that is empty or contains "unknown" is rejected, and the WifiManager
                    // SSID is tried next with the same filtering.
                    String infoName = info.getExtraInfo().replace("\"", "");
                    Timber.e("infoName:%s", infoName);

                    if (!TextUtils.isEmpty(infoName) && !infoName.contains("unknown")) {
                        return infoName;
                    }
                }

                WifiInfo connectionInfo = ((WifiManager) ContextProvider.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (connectionInfo != null) {
                    String ssid = connectionInfo.getSSID().replace("\"", "");
                    Timber.e("wifiName:%s", ssid);

                    if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown")) {
                        return ssid;
                    }
                }
            }
        }

        return "";
    }

    /**
     * @return 机型
     */
    public static String getModel() {
        String model = android.os.Build.MODEL;
        // The regex removes every whitespace character, not only the ends, so "My Phone 5" becomes
        // "MyPhone5".
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    /**
     * @return SDK版本名称
     */
    public static String getSDKVersionName() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static void launchCommonAppDetail(Activity activity) {
        try {
            String web = "https://app-download.example/s/app";
            Uri uri = Uri.parse(web);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception from startActivity, such as no app able to open the link, is caught
            // and only printed, so the caller sees nothing happen.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动到应用商店app详情界面
     */
    public static void launchAppDetail(Activity activity, String packageName, String marketPackage) {
        try {
            // An empty package name returns before any intent is built.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With a store package set, only that app may handle the market URI, and if it is not
            // installed startActivity throws and the catch swallows it. Without one, any app
            // registered for market links may answer.
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 到应用商店下载app
     */
    public static void toAppMarketForDownload(Activity activity, String packageName) {
        // Checks run in this order and the first matching ROM wins, each with a fixed store
        // package. The final fallback ignores packageName and opens a fixed web download page.
        if (RomUtils.isHuawei()) {  // 检测是否是华为设备
            launchAppDetail(activity, packageName, "com.huawei.appmarket");
        } else if (RomUtils.isXiaomi()) { // 检测是否是小米设备
            launchAppDetail(activity, packageName, "com.xiaomi.market");
        } else if (RomUtils.isOppo()) { // 检测是否是OPPO设备
            launchAppDetail(activity, packageName, "com.oppo.market");
        } else if (RomUtils.isOneplus()) { // 检测是否是一加设备
            launchAppDetail(activity, packageName, "com.heytap.market"); // oppo 应用商店
        } else if (RomUtils.isVivo()) { // 检测是否是vivo设备
            launchAppDetail(activity, packageName, "com.bbk.appstore");
        } else {
            launchCommonAppDetail(activity);
        }
    }

}
