/*
 * Default methods for paging the user's message list and for sending a member invite for the
 * currently selected house. Both build a parameter map and pass buildPubJson's output to
 * EvtenorHomeClient's sendMessage.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息控制
 */
public interface IMessageControl extends IBasicControl {
    /**
     * 查询消息列表
     *
     * @param pageNum 页数码
     */
    default void queryMessage(int pageNum) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("pageNum", pageNum);
        // Page size is fixed at 20, so callers choose only the page number.
        params.put("pageSize", 20);
        Map<String, Object> paramsInfo = new LinkedHashMap<>();
        paramsInfo.put("type", 1);
        // userId is sent as a String inside the nested map, while the user name sits at the top
        // level.
        paramsInfo.put("userId", String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        params.put("params", paramsInfo);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryMsgPageList", params));
    }

    /**
     * 给用户发送添加成员消息
     *
     * @param userName 用户账号
     */
    default void sendAddUserMessage(String userName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // type "2" and isAgree "0" are fixed strings. memberName is the account being invited,
        // while username is the sender taken from EvtenorHomeClient.
        params.put("type", "2");
        params.put("isAgree", "0");
        params.put("memberName", userName);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("sendAddMemberMsg", params));
    }
}
