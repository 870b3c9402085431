package com.evtenor.sdk.mqtt;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 窗帘设备控制接口
 */
public interface ICurtainControl extends IDevControl {
    /**
     * 打开窗帘
     *
     * @param devId 设备Id
     */
    default void openCurtain(String devId) {
        // Matches the openCurtainToWhere form with 100 percent (0x64).
        deviceControl(devId, "0564");
    }

    /**
     * 发送窗帘 窗帘for独立开关 到达打开位置
     * @param devId     设备id
     */
    default void openCurtainSwitch(String devId) {
        // Same command string as openBeadCurtain; only the method name differs.
        deviceControl(devId, "0101");
    }

    /**
     * 设置窗帘到达梦幻模式,梦幻曲线只支持双开
     * @param devId     设备id
     */
    default void openCurtainDream(String devId) {
        // A three-byte command, unlike the two-byte position commands; the doc above limits it to
        // double-opening curtains.
        deviceControl(devId, "016400");
    }

    /**
     * 窗帘达到指定位置
     *
     * @param devId   设备ID
     * @param curtainOpenPercent 要打开到的百分比[0,100]
     */
    default void openCurtainToWhere(String devId, int curtainOpenPercent) {
        // Percent goes out as one hex byte after 05: 50 gives "0532", 100 gives "0564". Values
        // outside 0 to 100 are not clamped.
        deviceControl(devId, String.format(Locale.getDefault(), "05%02x", curtainOpenPercent));
    }

    /**
     * 暂停窗帘
     *
     * @param devId 设备ID
     */
    default void pauseCurtain(String devId) {
        deviceControl(devId, "0200");
    }

    /**
     * 关闭窗帘
     *
     * @param devId 设备ID
     */
    default void closeCurtain(String devId) {
        // Matches the openCurtainToWhere form with 0 percent.
        deviceControl(devId, "0500");
    }

    /**
     * 发送窗帘 窗帘for独立开关 到达关闭位置
     * @param devId     设备id
     */
    default void closeCurtainSwitch(String devId) {
        // Same command string as closeBeadCurtain.
        deviceControl(devId, "0100");
    }

    /**
     * 设置窗帘到达梦幻模式,梦幻曲线只支持双开
     * @param devId     设备id
     */
    default void closeCurtainDream(String devId) {
        deviceControl(devId, "020000");
    }


    /**
     * 窗帘反向
     *
     * @param devId 设备ID
     */
    default void setCurtainReserve(String devId) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0003");
        // Always "01", so every call sends the same reverse request rather than a chosen
        // direction.
        deviceAttr.put("curtainReverse", "01");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 1);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 模组窗帘反向
     *
     * @param devId 设备ID
     * @param devPort 窗帘路数
     */
    default void setCurtainModuleReserve(String devId,String devPort) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0012");
        // devPort is sent under the curtainReverse key to pick which way of the module to reverse.
        deviceAttr.put("curtainReverse", devPort);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 1);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置窗帘的模式
     *
     * @param devId 设备ID
     * @param curtainStyle 窗帘样式 00：双开窗帘; 01：左边为轨道; 02：右边为轨道;03:单开竖杆式
     */
    default void setCurtainStyle(String devId, String curtainStyle) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0005");
        deviceAttr.put("curtainStyle", curtainStyle);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        // Style is the only attribute here sent with type 0; the others use type 1.
        params.put("type", 0);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置窗帘模式为竖杆式
     *
     * @param devId 设备ID
     */
    default void setCurtainStyleVertical(String devId) {
        setCurtainStyle(devId, "03");
    }

    /**
     * 设置窗帘模式为双开
     *
     * @param devId 设备ID
     */
    default void setCurtainStyleDouble(String devId) {
        setCurtainStyle(devId, "00");
    }

    /**
     * 设置窗帘模式为左边轨道
     *
     * @param devId 设备ID
     */
    default void setCurtainStyleLeft(String devId) {
        setCurtainStyle(devId, "01");
    }

    /**
     * 设置窗帘模式为右边轨道
     *
     * @param devId 设备ID
     */
    default void setCurtainStyleRight(String devId) {
        setCurtainStyle(devId, "02");
    }

    /**
     * 设置窗帘的行程
     *
     * @param devId 设备ID
     * @param curtainTrip 窗帘行程 00:设置行程上限  01:设置行程下限
     *                           02：删除行程上限  03：删除行程下限 04：删除整个行程
     */
    default void setCurtainDistance(String devId, String curtainTrip) {
        Map<String, Object> curtainConfig = new LinkedHashMap<>();
        curtainConfig.put("uniqueId", "0017");
        // Codes 00 to 04 are listed in the doc above, and the wrappers below pass each of them.
        curtainConfig.put("setCurtainTrip", curtainTrip);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 1);
        params.put("params", curtainConfig);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 清除窗帘的行程
     *
     * @param devId 设备ID
     */
    default void clearCurtainDistance(String devId) {
        Map<String, Object> curtainConfig = new LinkedHashMap<>();
        // Uses separate attribute 0004 rather than the 0017 trip codes; deleteCurtainDistance
        // sends code 04 through 0017 instead.
        curtainConfig.put("uniqueId", "0004");
        curtainConfig.put("delCurtainTrip", "01");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 1);
        params.put("params", curtainConfig);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置窗帘的行程上限
     *
     * @param devId 设备ID
     */
    default void setCurtainUp(String devId) {
        setCurtainDistance(devId, "00");
    }

    /**
     * 设置窗帘的行程下限
     *
     * @param devId 设备ID
     */
    default void setCurtainDown(String devId) {
        setCurtainDistance(devId, "01");
    }

    /**
     * 删除窗帘的行程上限
     *
     * @param devId 设备ID
     */
    default void deleteCurtainUp(String devId) {
        setCurtainDistance(devId, "02");
    }

    /**
     * 删除窗帘的行程下限
     *
     * @param devId 设备ID
     */
    default void deleteCurtainDown(String devId) {
        setCurtainDistance(devId, "03");
    }

    /**
     * 删除整个窗帘的行程
     *
     * @param devId 设备ID
     */
    default void deleteCurtainDistance(String devId) {
        setCurtainDistance(devId, "04");
    }

    /**
     * 打开珠帘
     *
     * @param devId 设备ID
     */
    default void openBeadCurtain(String devId) {
        // Same command as openCurtainSwitch.
        deviceControl(devId, "0101");
    }

    /**
     * 关闭珠帘
     *
     * @param devId 设备ID
     */
    default void closeBeadCurtain(String devId) {
        deviceControl(devId, "0100");
    }
}
