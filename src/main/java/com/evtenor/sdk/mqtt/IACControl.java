/*
 * Sends requests for the infrared module of an air-conditioning device: reading and renaming its
 * stored TV keys, binding channels, firing a key, and switching pairing mode. Every method builds
 * an ordered map, wraps it with buildPubJson under a fixed api name and hands it to
 * EvtenorHomeClient.sendMessage without waiting for a reply. The two read requests and
 * updateTVName take the house from the selected house stored in SPUtils, while bindTVBtn takes it
 * as an argument. The three pairing shortcuts all route through svrMatchAC with a fixed two-digit
 * code.
 */
package com.evtenor.sdk.mqtt;

import com.alibaba.fastjson.JSON;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.ac.TVChannel;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 空调
 */
public interface IACControl extends IBasicControl {
    /**
     * 读取空调模块中所有TV名以及TV按键名
     *
     * @param devId 设备ID
     */
    default void getBindKeyOfAC(String devId) {
        Map<String, Object> tvListQuery = new LinkedHashMap<>();
        tvListQuery.put("devId", devId);
        // getTVList serves both reads: type "2" with tvSetListVer asks for the TV key list,
        // whereas getBindShowOfAC sends type "1" with tvShowListVer.
        tvListQuery.put("type", "2");
        tvListQuery.put("houseId", SPUtils.getInstance().getSelectHouseId());
        tvListQuery.put("username", EvtenorHomeClient.getInstance().getUserName());
        // A fixed version of 0 is sent rather than any stored version.
        tvListQuery.put("tvSetListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getTVList", tvListQuery));
    }

    /**
     * 更新电视名称
     *
     * @param devId    设备ID
     * @param tvSetId  电视列表
     * @param btnName  按键名
     */
    default void updateTVName(String devId, String tvSetId, String btnName) {
        Map<String, Object> updateTVNameData = new LinkedHashMap<>();
        updateTVNameData.put("houseId", SPUtils.getInstance().getSelectHouseId());
        updateTVNameData.put("username", EvtenorHomeClient.getInstance().getUserName());
        updateTVNameData.put("devId", devId);
        updateTVNameData.put("tvSetId", tvSetId);
        updateTVNameData.put("btnName", btnName);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateTVBtnName", updateTVNameData));
    }

    /**
     * 控制空调模块红外设备
     *
     * @param devId  设备ID
     * @param btnNum 按键ID
     */
    default void controlTV(String devId, String btnNum) {
        // Only devId and btnNum go out; no house or user name is attached.
        Map<String, Object> controlTVData = new LinkedHashMap<>();
        controlTVData.put("devId", devId);
        controlTVData.put("btnNum", btnNum);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrInfraredControl", controlTVData));
    }


    /**
     * 绑定电视按区
     *
     * @param houseId     家庭ID
     * @param devId       设备ID
     * @param channelList 通道列表
     */
    default void bindTVBtn(String houseId, String devId, List<TVChannel> channelList) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("houseId", houseId);
        data.put("username", EvtenorHomeClient.getInstance().getUserName());
        data.put("type", "1");
        data.put("devId", devId);
        data.put("channelList", channelList);
        // The map is logged as JSON at error level before it is wrapped and sent.
        XLog.e(JSON.toJSONString(data));
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("bindTVBtn", data));
    }

    /**
     * 读取空调模块按区
     *
     * @param devId 设备ID
     */
    default void getBindShowOfAC(String devId) {
        Map<String, Object> tvListQuery = new LinkedHashMap<>();
        tvListQuery.put("devId", devId);
        tvListQuery.put("type", "1");
        tvListQuery.put("houseId", SPUtils.getInstance().getSelectHouseId());
        tvListQuery.put("username", EvtenorHomeClient.getInstance().getUserName());
        // Same request shape as getBindKeyOfAC, differing only in type and in the name of the zero
        // version key.
        tvListQuery.put("tvShowListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getTVList", tvListQuery));
    }

    /**
     * 执行配对空调命令
     *
     * @param devId      设备ID
     * @param cmdContent 是否进入配对:00为退出配对，01为进入AC配对，02为进入TV配对
     */
    default void svrMatchAC(String devId, String cmdContent) {
        // cmdContent is sent as given without checking; the wrappers below pass "00", "01" or
        // "02".
        Map<String, Object> matchACData = new LinkedHashMap<>();
        matchACData.put("devId", devId);
        matchACData.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrMatchAC", matchACData));
    }

    /**
     * 透传tv按键,进入TV配对
     *
     * @param devId 设备ID
     */
    default void matchTV(String devId) {
        // TV pairing uses "02", matching the code list on svrMatchAC.
        svrMatchAC(devId, "02");
    }

    /**
     * 透传ac按键,进入AC配对
     *
     * @param devId 设备ID
     */
    default void matchAC(String devId) {
        svrMatchAC(devId, "01");
    }

    /**
     * 透传exit按键
     *
     * @param devId 设备ID
     */
    default void exitMatchAC(String devId) {
        svrMatchAC(devId, "00");
    }

}
