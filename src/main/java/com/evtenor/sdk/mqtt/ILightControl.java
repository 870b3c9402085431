/*
 * Default methods that set per-light attributes through a single request, svrDevAttributeSet. Each
 * request has type 2 and a nested params map that holds a fixed uniqueId plus one hex-string
 * value. Three wrappers fix the speed value, and a separate method requests the skill group for a
 * bound device.
 */
package com.evtenor.sdk.mqtt;

import java.util.LinkedHashMap;
import java.util.Map;

public interface ILightControl extends IBasicControl {
    /**
     * 设置掉电记忆
     * @param devId 设备id
     * @param hex 00为关闭 01为打开
     */
    default void setLightMemory(String devId, String hex) {
        // The inner map carries the attribute selector uniqueId and its value. It is nested under
        // params, so the outer map holds devId, type and params in that order.
        Map<String, Object> paramsInfo = new LinkedHashMap<>();
        paramsInfo.put("uniqueId", "0045");
        paramsInfo.put("lightStateSet", hex);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", paramsInfo);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 设置灯光的速度
     * @param devId devId
     * @param hex 00：正常速度 01：极速 02：慢速
     */
    default void setLightSpeed(String devId, String hex) {
        Map<String, Object> paramsInfo = new LinkedHashMap<>();
        // hex is passed through without checks. setNormalSpeedOfLight, setFastSpeedOfLight and
        // setLowSpeedOfLight pass "00", "01" and "02" respectively.
        paramsInfo.put("uniqueId", "0010");
        paramsInfo.put("gradientLevel", hex);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", paramsInfo);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    /**
     * 切换灯光冷暖调转
     * @param devId devId
     * @param hex 00冷暖不调换，01冷暖调换
     */
    default void setLightSwitchDirection(String devId, String hex) {
        Map<String, Object> paramsInfo = new LinkedHashMap<>();
        paramsInfo.put("uniqueId", "0046");
        paramsInfo.put("swapColorTemp", hex);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId", devId);
        params.put("type", 2);
        params.put("params", paramsInfo);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", params));
    }

    default void setNormalSpeedOfLight(String id) {
        setLightSpeed(id, "00");
    }

    default void setFastSpeedOfLight(String id) {
        setLightSpeed(id, "01");
    }

    default void setLowSpeedOfLight(String id) {
        setLightSpeed(id, "02");
    }

    /**
     * 同步技能组
     */
    default void synchronousSkillGroup(String devBindId) {
        Map<String, Object> params = new LinkedHashMap<>();
        // This method is keyed by devBindId rather than devId, and it sends no type or nested map.
        params.put("devBindId", devBindId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevSkillGroup", params));
    }
}
