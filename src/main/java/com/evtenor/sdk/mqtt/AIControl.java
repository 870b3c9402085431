/*
 * Builds AI-related requests for the home client and sends them over its messaging channel. Each
 * default method fills an insertion-ordered map with house, user and request fields. It wraps the
 * map with buildPubJson from IBasicControl under a fixed api name and passes the resulting string
 * to EvtenorHomeClient.sendMessage. The user comes from EvtenorHomeClient and the access token
 * from SPUtils, and both are read at call time. Nothing here waits for or reads a reply.
 */
package com.evtenor.sdk.mqtt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.model.AIContent;
import com.nortaza.home.http.model.MusicVolume;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public interface AIControl extends IBasicControl {

    /**
     * AI 一键生成场景
     *
     * @param houseId     当前选择的房子id
     * @param chatHistory
     */
    default void AIGenerateScene(int houseId, List<AIContent> chatHistory) {
        // LinkedHashMap keeps keys in insertion order, so the payload lists houseId, userId, token
        // and chat_history in that order.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("houseId", houseId);
        data.put("userId", EvtenorHomeClient.getInstance().getUserId());
        data.put("token", SPUtils.getInstance().getAccessToken());
        data.put("chat_history", chatHistory);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("GenerateSceneReq", data));
    }

    /**
     * AI 获取当前房间所有设备状态
     *
     * @param houseId     当前选择的房子id
     * @param roomId
     * @param roomName
     * @param chatHistory
     */
    default void AIGetALlDevices(String houseId, String roomId, String roomName, List<AIContent> chatHistory, List<MusicVolume> volume) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("houseId", houseId);
        data.put("roomId", roomId);
        data.put("roomName", roomName);
        // Unlike AIGenerateScene, userId is converted to a String here, and houseId is sent as the
        // String the caller gave.
        data.put("userId", String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        data.put("token", SPUtils.getInstance().getAccessToken());
        data.put("chat_history", chatHistory);
        data.put("volume",volume);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appGetDeviceListReq", data));
    }

    /**
     * AI 控制设备
     *
     * @param houseId    当前选择的房子id
     * @param deviceInfo 设备列表
     */
    default void AIControlDevices(String houseId, JSONArray deviceInfo) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("houseId", houseId);
        data.put("userId", String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        data.put("device_info", deviceInfo);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appControlDevices", data));
    }


    /**
     * Sends the caller's object as the data section exactly as given; no houseId, userId or token
     * is added.
     */
    default void AIControlDevices(JSONObject data) {
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appControlDevices", data));
    }

    default void AIControlDevices(String houseId, String data) {
        // Malformed text makes parseObject throw before anything is sent; the parsed object is
        // then extended with userId and HouseId, overwriting any keys of the same name.
        JSONObject json = JSON.parseObject(data);
        json.put("userId", String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        json.put("HouseId", houseId);
        // The data reaches buildPubJson as pretty-printed JSON text rather than as an object, and
        // the whole envelope is logged at error level before sending.
        String str = JSON.toJSONString(json, true);
        String result = buildPubJson("appControlDevices", str);
        Timber.e("result:%s", result);
        EvtenorHomeClient.getInstance().sendMessage(result);
    }

    /**
     * AI创建场景
     *
     * @param houseId  当前选择的房子id
     * @param sceName  场景名
     * @param bgImgUrl 场景图片url
     * @param remark   备注
     */
    default void AICreateScene(int houseId, String sceName, String bgImgUrl, String remark) {
        Map<String, Object> createSceneData = new LinkedHashMap<>();
        createSceneData.put("houseId", houseId);
        createSceneData.put("username", EvtenorHomeClient.getInstance().getUserName());
        createSceneData.put("sceName", sceName);
        createSceneData.put("bgImgUrl", bgImgUrl);
        createSceneData.put("remark", remark);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("AICreateScene", createSceneData));
    }
}
