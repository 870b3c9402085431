/*
 * Static checks that decide whether a feature or an OTA update applies by comparing gateway and
 * coordinator firmware version strings. Coordinator versions are hex strings whose first six
 * characters hold three one-byte fields. compareMusic turns these into dotted decimal with
 * parseCoordinatorVersion and orders them with compareVersions, while the light checks compare the
 * 12-character strings directly. The two OTA checks read the current gateway from GatewayManager
 * and return false when there is none or its version cannot be parsed.
 */
package com.solrolor.home.utils;

import android.text.TextUtils;

import com.evtenor.sdk.manager.GatewayManager;

import timber.log.Timber;

public class VersionControl {


    /**
     * 协调器版本低于 2506010a0000 时音乐模块不可用，版本号为空或过短时视为可用
     */
    public static boolean compareMusic(String version){
        // Starts true, so a null string or one of six characters or fewer leaves the music module
        // available.
        boolean isVersion = true;
        if (version != null && version.length() > 6) {
            // Traced through the code, "2506010a0000" becomes "37.6.1" (0x25, 0x06, 0x01). A
            // device version "2505ff0a0000" becomes "37.5.255", compares lower and returns false.
            String minVersion = parseCoordinatorVersion("2506010a0000");
            String deviceVersion = parseCoordinatorVersion(version);
            int res = compareVersions(deviceVersion, minVersion);
            if (res < 0) {
                isVersion = false;
            }
        }
        return isVersion;
    }


    public static int compareByLight(String version) {
        // Both strings are 12 hex digits, so case-insensitive lexicographic order matches numeric
        // order. The result is a character difference, so only its sign matters. Invalid input
        // returns -1, the same answer as an older version.
        if (!TextUtils.isEmpty(version) && version.length() == 12) {
            return version.compareToIgnoreCase("2410310a0000");
        }
        return -1;
    }


    /**
     * 与 2506050a0000 比较，版本号为空或长度不是12时返回 -1
     */
    public static int compareByLightToSwitch(String version) {
        if (!TextUtils.isEmpty(version) && version.length() == 12) {
            return version.compareToIgnoreCase("2506050a0000");
        }
        return -1;
    }

    //判断当前网关的协调器版本是否大于等于 66066
    public static boolean compareCoordinatorVersionToOTA(){
        if(GatewayManager.getInstance().getGateway() != null){
            return compareCoordinatorVersion(GatewayManager.getInstance().getGateway().getCoordinatorProgramVer(),66066);
        }
        return false;
    }
    //判断协调器版本（取前6位十六进制）是否大于等于 target
    public static boolean compareCoordinatorVersion(String  version,int target){
        try {
           if(!TextUtils.isEmpty(version)){
               int versionNumber=0;
               // With 12 or more characters only the first six hex digits count, so "010212..."
               // gives 0x010212 = 66066 and passes the OTA check. Shorter strings are parsed
               // whole.
               if(version.length()>=12){
                   versionNumber=Integer.parseInt(version.substring(0,6),16);
               }else {
                   versionNumber=Integer.parseInt(version,16);
               }
               if(versionNumber>=target){
                   return true;
               }
           }
        }catch (Exception e){
            Timber.e("compareCoordinatorVersion---%s",e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
    //判断当前网关版本去掉点后是否大于等于 101300
    public static boolean  compareGatewayVersionToOTA(){
        if(GatewayManager.getInstance().getGateway() != null){
            return compareGatewayVersion(GatewayManager.getInstance().getGateway().getGwProgramVer(),101300);
        }
        return false;
    }
    //判断网关版本去掉点后的数值是否大于等于 minVersion
    public static boolean  compareGatewayVersion(String  version,int minVersion){
        try {
            if(!TextUtils.isEmpty(version)){
                int versionNumber=0;
                // The dots are dropped and the digits read as one decimal number, so "10.13.00"
                // gives 101300 and passes the OTA threshold. Any non-digit throws and yields
                // false.
                versionNumber=Integer.parseInt(version.replace(".",""));
                if(versionNumber<minVersion){
                    return false;
                }else {
                    return true;
                }
            }
        }catch (Exception e){
            Timber.e("compareGatewayVersion---%s",e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 比较两个版本号的大小
     * @return 如果version1大于version2，返回正数；如果version1小于version2，返回负数；如果相等，返回0
     */
    public static int compareVersions(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 0; // 如果有任何一个版本号为空，则认为两个版本号相等
        }
        // Segments compare as numbers and missing ones count as 0, so "1.2" equals "1.2.0" and
        // "1.10" ranks above "1.9". A non-numeric segment throws NumberFormatException to the
        // caller.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        int maxLength = Math.max(parts1.length, parts2.length);

        for (int i = 0; i < maxLength; i++) {
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

            if (v1 != v2) {
                return Integer.compare(v1, v2);
            }
        }

        return 0;
    }

    public static String parseCoordinatorVersion(String version){
        String result = "";
        // Null or too-short input returns the empty string, which compareVersions treats as equal
        // to any version.
        if(version != null && version.length() >= 6){
            result =  Integer.parseInt(version.substring(0,2),16)
                    +"."+ Integer.parseInt(version.substring(2,4),16)
                    +"."+ Integer.parseInt(version.substring(4,6),16);
        }
        return result;
    }

}
