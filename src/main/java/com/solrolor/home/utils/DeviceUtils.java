/*
 * Static predicates that classify devices by their type code, plus a few colour helpers for
 * lights. Most checks compare the code with fixed sets using case-sensitive equals, and some sets
 * overlap: EE21 is both a main screen controller and an EE21/EE22 gateway, and 0111 is both a
 * two-way curtain type and a scene key. Some methods accept null and return false, while others
 * call equals on the argument and need a non-null value.
 */
package com.solrolor.home.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.evtenor.sdk.entity.device.DeviceInfo;

public class DeviceUtils {

    //判断是否为设备
    public static boolean isDevice(DeviceInfo deviceInfo) {
        // A record counts as a device only when its id, type and MAC are all non-empty, and a null
        // record is rejected as well.
        if (deviceInfo != null) {
            if (TextUtils.isEmpty(deviceInfo.getDevId())
                    || TextUtils.isEmpty(deviceInfo.getDevType())
                    || TextUtils.isEmpty(deviceInfo.getDevMac()))
                return false;
        } else {
            return false;
        }
        return true;
    }

    //判断是否是EE21/EE22网关
    public static boolean isHospital(String type) {
        return  !TextUtils.isEmpty(type) && ("EE21".equals(type) || "EE22".equals(type));
    }

    /**
     * 本地判断是否显示设备
     */
    public static boolean isDeviceShow(DeviceInfo deviceInfo){
        // Only the exact string "1" returns true; null, "0" and any other value return false.
        return deviceInfo != null && "1".equals(deviceInfo.getIsShow());
    }

    //判断是否是网关
    public static boolean isGateway(String type){
        // Unlike the exact-match sets below, this prefix check ignores case, so "ee05" or any
        // unlisted EE code counts as a gateway.
        return  !TextUtils.isEmpty(type) && type.toUpperCase().startsWith("EE");
    }
    //判断是否是小基座网关
    public static boolean isSubBaseGateway(String devType){
        return  devType!=null && (devType.equals("EE02")
                || devType.equals("EE14")
                || devType.equals("EE18"));
    }

    //判断是否是子网关
    public static boolean isSubGateway(String devType){
        // A sub gateway is either a small-base gateway or a large-screen secondary controller, and
        // the two sets share no code.
        return (isSubBaseGateway(devType) || isSubScreenGateway(devType));
    }
    //判断是否是大屏主控
    public static boolean isMainScreenGateway(String devType){
        return  devType!=null && (devType.equals("EE03")
                || devType.equals("EE05")
                || devType.equals("EE07")
                || devType.equals("EE09")
                || devType.equals("EE11")
                || devType.equals("EE15")
                || devType.equals("EE21"));
    }
    //判断是否是大屏副控
    public static boolean isSubScreenGateway(String devType){
        return  devType!=null && (devType.equals("EE04")
                || devType.equals("EE06")
                || devType.equals("EE08")
                || devType.equals("EE10")
                || devType.equals("EE12")
                || devType.equals("EE16")
                || devType.equals("EE22"));
    }
    //判断是否显示离线判断
    public static boolean isShowOfflineVoice(String devType){
        // Every code here is also in the main or the secondary screen set, so a true result
        // implies a screen gateway.
        return  devType!=null && (devType.equals("EE05")
                || devType.equals("EE06")
                || devType.equals("EE07")
                || devType.equals("EE08")
                || devType.equals("EE11")
                || devType.equals("EE12")
                || devType.equals("EE15")
                || devType.equals("EE16"));
    }
    //判断控制中心是否全部布防
    public static boolean isSecurityDeviceAllGuard(String devType){
        return  devType!=null && (devType.equals("0203")
                || devType.equals("0201")
                || devType.equals("0202")
                || devType.equals("0207"));
    }
    //判断是否是音频
    public static boolean isMusic(String devType){
        // devType must be non-null because equals is called on it directly.
        return devType.equals("0603")
                || devType.equals("0614");
    }
    //判断是否是Zigbee非官方音频状态
    public static boolean isZigbeeMusicStatusNormal(String devStatus){
        //0d15开头的46位状态，或0d10开头的36位状态
        return devStatus!=null && ((devStatus.length()==46 && devStatus.startsWith("0d15"))
                || (devStatus.length()==36 && devStatus.startsWith("0d10")));
    }


    //判断是否是灯
    public static boolean isLight(String devType){
        // devType must be non-null; lights are the three codes of isLightFromCCTRGB plus 0130.
        return isLightFromCCTRGB(devType) || devType.equals("0130");
    }

    public static boolean isLightFromCCTRGB(String devType){
        return devType.equals("0133")
                || devType.equals("0132")
                || devType.equals("0131");
    }

    //设置灯光效果
    public static int hsvToColor(float h, float s, float v){
        // Hue is in degrees from 0 to 360, and saturation and value run from 0 to 1, as
        // Color.HSVToColor expects; the result is an opaque ARGB int.
        return Color.HSVToColor(new float[]{h, s, v});
    }

    public static int getCCTColorValue(int cct){
        // Converts a colour temperature in kelvin to mireds, one million divided by kelvin, then
        // rounds it: 2700 gives 370 and 6500 gives 154. An input of 0 gives infinity in float
        // division, which Math.round turns into Integer.MAX_VALUE.
        return Math.round(1000000.0f/cct);
    }

    public static boolean isNewWindyFloorTemperature(String devType){
        return devType != null
                && (devType.equals("0801")
                || devType.equals("0802")
                || devType.equals("0803"));
    }

    public static boolean isAirCondition(String devType){
        return devType != null
                && (devType.equals("0604")
                || devType.equals("0602")
                || devType.equals("0609"));
    }

    public static boolean hasTV(String devType){
        // Both codes are also in isAirCondition, so when hasTV is true isAirCondition is true too.
        return devType != null
                && (devType.equals("0604")
                || devType.equals("0609"));
    }

    //判断是否有H键
    public static boolean isAirConditionH(DeviceInfo deviceInfo){
        // getDevType() must be non-null because equals is called on it. The icon-type test ignores
        // case, so "A1" and "a1" both match.
        return deviceInfo != null
                && deviceInfo.getDevType().equals("0609")
                && deviceInfo.getDevIconType()!=null
                && deviceInfo.getDevIconType().toLowerCase().startsWith("a");
    }

    //判断WiFi空调是否为三代空调
    public static boolean isAirConditionThree(DeviceInfo deviceInfo){
        return deviceInfo != null
                && deviceInfo.getDevType().equals("0609")
                && deviceInfo.getDevIconType()!=null
                && deviceInfo.getDevIconType().toLowerCase().startsWith("b");
    }

    //判断电动窗帘是否是两路窗帘
    public static boolean isCurtainTwoWay(DeviceInfo deviceInfo){
        // The type comparison here is null-safe, unlike in isAirConditionH and
        // isAirConditionThree. Code 0111 is also listed by isSceneKey.
        return deviceInfo != null
                && "0111".equals(deviceInfo.getDevType())
                && deviceInfo.getDevIconType()!=null
                && deviceInfo.getDevIconType().toLowerCase().startsWith("b");
    }

    //判断是否是组合键
    public static boolean isSceneKey(String devType){
        return "0111".equals(devType)
                || "0117".equals(devType)
                || "0143".equals(devType)
                || "0146".equals(devType);
    }

    //判断是否是开关
    public static boolean isSwitch(String devType){
        // Null or empty codes return false before any comparison.
        if (TextUtils.isEmpty(devType)) return false;
        return devType.equals("0101")
                || devType.equals("0102")
                || devType.equals("0103")
                || devType.equals("0104")
                || devType.equals("0106");
    }

    //判断是否是监控
    public static boolean isMonitorAllType(String devType){
        // Code 1101 counts only here, while isMonitorType covers 1102 and 1103.
        return  devType!=null && (devType.equals("1101") || isMonitorType(devType));
    }

    //判断是否是实际监控类型
    public static boolean isMonitorType(String devType){
        return  devType!=null && (devType.equals("1102")
                || devType.equals("1103"));
    }

    /**
     * 判断是否是虚拟设备
     */
    public static boolean isVirtualDevice(DeviceInfo deviceInfo){
        // Matches "FF" in any case, such as "ff" or "Ff".
        return deviceInfo != null && deviceInfo.getDevIconType() != null && "FF".equals(deviceInfo.getDevIconType().toUpperCase());
    }

    /**
     * 判断是否是温控面板
     */
    public static boolean isControlTemperature(String devType) {
        // Overlaps isNewWindyFloorTemperature on 0802 and 0803, adds 0804 and leaves out 0801.
        return "0802".equals(devType)
                || "0803".equals(devType)
                || "0804".equals(devType);
    }
    //获取色温值
    public static int getChromaValue(int value) {
        // A linear map with no clamping: 0 gives 2700, and 100 gives 2700 + 3300 = 6000.
        return 2700+value*33;
    }
}
