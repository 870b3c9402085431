/*
 * Sets attributes on a body-sensing device through the svrDevAttributeSet request. Each setter
 * nests a two-entry map of uniqueId and one named setting inside a params map with devId and a
 * numeric type. It then wraps the result with buildPubJson and sends it through EvtenorHomeClient.
 * Numeric settings become lowercase hex strings whose minimum width depends on the setting, while
 * the self-study and alarm area values pass through as text. The heartbeat and reset calls use
 * type 1 and the other setters use type 2.
 */
package com.evtenor.sdk.mqtt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 人体感应控制
 */
public interface IBodyControl extends IBasicControl {
    /**
     * 设置心跳包上传
     *
     * @param devId              设备ID
     */
    default void setBodyHeartBeat(String devId) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0008");
        // The report time is fixed rather than taken from a parameter: 30 formatted with %04x
        // gives "001e".
        deviceAttr.put("dataReportTime", String.format("%04x",30));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        // Type 1 is shared only with setBodyReset; the other setters send type 2.
        params.put("type", 1);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置运动触发档位
     *
     * @param devId              设备ID
     * @param motionTriggerGear  运动触发档位
     */
    default void setBodyRunGear(String devId, int motionTriggerGear) {
        // Builds the same nested shape as every setter here: an attribute map for the setting and
        // an outer map naming the device and type.
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0023");
        // %02x sets only a minimum width: 5 becomes "05", but 300 becomes "12c", and -1 becomes
        // "ffffffff" in two's complement, so only 0..255 yields exactly two digits.
        deviceAttr.put("motionTriggerGear", String.format("%02x",motionTriggerGear));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        // buildPubJson wraps params as the data section with ver "1001", since svrDevAttributeSet
        // is not among its "1002" apis.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置运动触发阈值
     *
     * @param devId              设备ID
     * @param motionTriggerLimit 运动触发阈值
     */
    default void setBodyRunValue(String devId, int motionTriggerLimit) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0028");
        // Same two-digit hex rule as the run gear: 16 is sent as "10".
        deviceAttr.put("motionTriggerLimit", String.format("%02x",motionTriggerLimit));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置存在感知档位
     *
     * @param devId              设备ID
     * @param existPerceiveGear  存在感知档位
     */
    default void setBodySilenceGear(String devId, int existPerceiveGear) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0025");
        // Formatted like the other one-byte settings; 0 is sent as "00".
        deviceAttr.put("existPerceiveGear", String.format("%02x",existPerceiveGear));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置存在判断阈值
     *
     * @param devId              设备ID
     * @param existenceJudgement 存在判断阈值
     */
    default void setBodySilenceValue(String devId, int existenceJudgement) {
        // Same shape as setBodySilenceGear; only the uniqueId and the key differ.
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0027");
        // The parameter is sent under the key existJudgeLimit, not under its own name.
        deviceAttr.put("existJudgeLimit", String.format("%02x",existenceJudgement));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置无人时间
     *
     * @param devId         设备ID
     * @param enterNobodyTime 无人时间
     */
    default void setBodyNoMen(String devId, int enterNobodyTime) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0030");
        // Eight hex digits for a wider value: 120 becomes "00000078"; negative values still fill
        // all eight digits in two's complement.
        deviceAttr.put("enterNobodyTime", String.format("%08x",enterNobodyTime));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置自学习
     *
     * @param devId         设备ID
     * @param setSelfStudy 0: 关闭自学习 1: 开启自学习
     */
    default void setBodyStudy(String devId,String setSelfStudy ) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0029");
        // Sent verbatim with no formatting, so the caller supplies the exact text.
        deviceAttr.put("setSelfStudy", setSelfStudy);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置安装高度cm
     *
     * @param devId     设备id
     * @param highSet   安装高度
     */
    default void setBodyHeight(String devId ,int highSet ) {
        // Width four is used for height and fall threshold, eight for nobody time, and two for the
        // remaining numeric settings.
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0041");
        // Four hex digits: a height of 250 becomes "00fa"; values above 65535 produce more than
        // four digits.
        deviceAttr.put("highSet", String.format("%04x",highSet));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置计算跌倒必要的身高
     *
     * @param devId           设备id
     * @param fallThresholdSet 计算跌倒必要的身高
     */
    default void setBodyFallScope(String devId ,int fallThresholdSet) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0042");
        // Same four-digit formatting as setBodyHeight, e.g. 180 becomes "00b4".
        deviceAttr.put("fallThresholdSet", String.format("%04x",fallThresholdSet));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置跌倒灵敏度
     *
     * @param devId              设备ID
     * @param downSensitive 跌倒灵敏度
     */
    default void setBodySensitive(String devId,int downSensitive ) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0043");
        // The parameter downSensitive goes out under the key fallSensitiveSet as two hex digits.
        deviceAttr.put("fallSensitiveSet", String.format("%02x",downSensitive));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置跌倒告警范围（点位）
     *
     * @param devId              设备ID
     * @param alarmAreaParamSet 跌倒告警点位JSON
     */
    default void setBodyAlarm(String devId,String alarmAreaParamSet ) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0044");
        // The point data is placed in params as a raw string and is not parsed or re-encoded here.
        deviceAttr.put("alarmAreaParamSet", alarmAreaParamSet);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置人体敏感度
     *
     * @param devId              设备ID
     * @param humanSensitive 人体敏感度
     */
    default void setBodySensitiveOfNormal(String devId,int humanSensitive ) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0007");
        // Two hex digits, e.g. 10 becomes "0a".
        deviceAttr.put("humanSensitive", String.format("%02x",humanSensitive));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置计算人体速度使用的时间片
     *
     * @param devId              设备ID
     * @param speedLimit 人体速度使用的时间片
     */
    default void setBodySpeed(String devId,int speedLimit ) {
        // Each setter creates fresh maps on every call, so no state is shared between requests.
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0013");
        // Time-slice values use the same two-digit hex form; 20 becomes "14".
        deviceAttr.put("speedLimit", String.format("%02x",speedLimit));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置计算人体能量使用的时间片
     *
     * @param devId              设备ID
     * @param energyLimit 人体能量使用的时间片
     */
    default void setBodyEnergy(String devId,int energyLimit) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0014");
        // Same format as speedLimit: 200 becomes "c8".
        deviceAttr.put("energyLimit", String.format("%02x",energyLimit));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置探测区域
     *
     * @param devId              设备ID
     * @param detectionArea 探测区域
     */
    default void setBodyArea(String devId,int detectionArea) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0006");
        // The area value is sent as two hex digits, e.g. 3 becomes "03".
        deviceAttr.put("detectionArea", String.format("%02x",detectionArea));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 重置模块
     *
     * @param devId              设备ID
     */
    default void setBodyReset(String devId ) {
        Map<String, Object> deviceAttr = new LinkedHashMap<>();
        deviceAttr.put("uniqueId", "0015");
        // The reset flag is fixed at "01"; the caller supplies only the device.
        deviceAttr.put("reset", "01");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 1);
        params.put("params", deviceAttr);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }
}
