/*
 * Builds a Box describing this app from stored preferences and the client's user name, and picks
 * an area's country name in the current app language.
 */
package com.solrolor.home.utils;

import android.text.TextUtils;

import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.model.Area;

public class BoxUtils {

    public static Box appBox() {
        Box box = new Box();
        box.deviceSn = SPUtils.getInstance().getXZDeviceMac();
        box.note = EvtenorHomeClient.getInstance().getUserName();
        box.status = 1;
        return box;
    }

    public static String getCountryName(Area area) {
        // Only the stored value's prefix is compared. A value starting with zh_HK selects the
        // traditional name, while an empty or unmatched value such as en_US falls back to the
        // English name.
        String language = SPUtils.getInstance().getCurrentLanguageAndCountry();
        //0=English 1=简体中文 2=繁體中文 3=العربية
        int langId = 0;
        if (!TextUtils.isEmpty(language)) {
            if (language.startsWith("zh_CN")) {
                langId = 1;
            } else if (language.startsWith("zh_HK")) {
                langId = 2;
            } else if (language.startsWith("ar_SA")) {
                langId = 3;
            }
        }
        String countryName;
        if (langId == 1) {
            countryName = area.getCountryName();
        } else if (langId == 2) {
            countryName = area.getCountryNameTw();
        } else if (langId == 3) {
            countryName = area.getCountryNameAr();
        } else {
            countryName = area.getCountryNameEn();
        }
        return countryName;
    }
}
