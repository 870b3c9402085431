/*
 * Sends voice-command requests in the same way as the other control interfaces. Each default
 * method fills a LinkedHashMap, wraps it with buildPubJson under a command name, and hands it to
 * sendMessage on the client singleton. Two methods use the queryVoiceCommand command: one takes a
 * caller-chosen type and sends the version as speakVer, the other fixes type at 6 and sends the
 * version as offlineVoiceListVer. Update and delete address an existing command by vcId.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述: 语音相关的控制
 */
public interface ISpeakControl extends IBasicControl{

    /**
     * 获取语音命令列表
     * @param voiceOrAcType  0 语音   1 智能遥控
     * @param vcListVersion  版本号
     */
    default void getVCList(int voiceOrAcType, int vcListVersion){
        // Only the two arguments are sent. Unlike the other methods here, it adds no house id or
        // user name.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("voiceOrAcType", voiceOrAcType);
        map.put("vcListVersion", vcListVersion);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getVCList",map));
    }

    /**
     * type : 说明：6->获取扬声器命令列表
     * @param voiceDevId 语音网关ID
     * @param version   离线语音命令版本
     */
    default void queryVoiceCommandOfVirtual(String voiceDevId, int version){
        // Fixes type to the String 6 and sends the version under offlineVoiceListVer, where
        // queryVoiceCommand uses speakVer.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username",EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "6");
        params.put("voiceDevId", voiceDevId);
        params.put("offlineVoiceListVer", version);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryVoiceCommand",params));
    }

    /**
     * 获取语音命令列表
     * @param type         说明：1->获取在线语音命令列表 ，2->获取离线语音命令列表 ，3->获取发光命令列表
     * @param voiceDevId
     * @param version      语音命令版本号 0 => 获取所有  ;  getSpeakVer
     */
    default void queryVoiceCommand(String type, String voiceDevId, int version){
        // type is a String, so the documented values 1, 2 and 3 go out as text. The version is the
        // caller's, not read from SPUtils.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username",EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", type);
        params.put("voiceDevId", voiceDevId);
        params.put("speakVer", version);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryVoiceCommand",params));
    }

    /**
     * 添加语音命令
     * @param voiceDevId
     * @param regionId     分区id
     * @param type         1->在线语音 2->离线语音 3->in板语音
     */
    default void addVoiceCommand(String voiceDevId, String regionId, String type, String cmdId, String cmdType, String cmdWord, String devId, String cmdContent){
        // Every argument is sent as given, with no defaults or checks. cmdContent is put before
        // devId, so the map order differs from the parameter order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("voiceDevId", voiceDevId);
        params.put("regionId", regionId);
        params.put("type", type);
        params.put("cmdId", cmdId);
        params.put("cmdType", cmdType);
        params.put("cmdWord", cmdWord);
        params.put("cmdContent", cmdContent);
        params.put("devId", devId);

        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addVoiceCommand",params));
    }

    /**
     * 修改语音命令
     * @param vcId
     * @param regionId     分区id(在添加在线语音和离线语音的时候没填分区,那就传0)
     * @param cmdType      语音命令类型（rm->“遥控器”，cm->“情景联动”，"key"->“按键”）
     */
    default void updateVoiceCommand(int vcId, String regionId, String cmdId, String cmdType, String cmdWord, String devId, String cmdContent){
        // Identifies the command by vcId, and the request carries neither type nor voiceDevId.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("vcId", vcId);
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("regionId", regionId);
        params.put("cmdId", cmdId);
        params.put("cmdType", cmdType);
        params.put("cmdWord", cmdWord);
        params.put("cmdContent", cmdContent);
        params.put("devId", devId);

        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateVoiceCommand",params));
    }

    default void deleteVoiceCommand(int vcId){
        // Deletes by vcId with the user name, and no house id is sent.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("vcId", vcId);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteVoiceCommand",params));
    }

}
