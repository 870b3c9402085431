/*
 * Sends automation list, add, update and delete requests for the current user. Each operation
 * comes in two overloads. The callback overload first registers the callback with CallbackManager
 * under the RequestApi name and then sends under that same name. The plain overload sends under a
 * literal api name without registering anything. The user name comes from EvtenorHomeClient, and
 * the house and list version, where not passed in, come from SPUtils.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.callback.AddAutomationCallback;
import com.evtenor.sdk.callback.CallbackManager;
import com.evtenor.sdk.callback.DeleteAutomationCallback;
import com.evtenor.sdk.callback.GetAutomationCallback;
import com.evtenor.sdk.callback.UpdateAutomationCallback;
import com.evtenor.sdk.constant.RequestApi;
import com.evtenor.sdk.entity.automation.AutomationInfo;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自动化
 */
public interface IAutomationControl extends IBasicControl {
    /**
     * 获取自动化列表
     *
     * @param houseId  家庭ID
     * @param callback
     */
    default void queryAutomation(int houseId, GetAutomationCallback callback) {
        // The callback is stored before the message leaves, so it is already in place by the time
        // a reply could come back.
        CallbackManager.getInstance().addCallback(RequestApi.API_QUERY_AUTOMATION.getName(), callback);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("houseId", houseId);
        data.put("username",  EvtenorHomeClient.getInstance().getUserName());
        // Version 0 is sent here regardless of any stored version, unlike the no-argument
        // queryAutomation.
        data.put("automationListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_QUERY_AUTOMATION.getName(), data));
    }

    /**
     * 获取自动化列表
     */
    default void queryAutomation() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("houseId", SPUtils.getInstance().getSelectHouseId());
        data.put("username",  EvtenorHomeClient.getInstance().getUserName());
        // Sends the stored list version from SPUtils, whereas queryAllAutomation below always
        // sends 0 for the same house.
        data.put("automationListVersion", SPUtils.getInstance().getAutomationListVersion());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryAutomation", data));
    }

    /**
     * 拉取当前家庭下的所有自动化
     */
    default void queryAllAutomation() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("houseId", SPUtils.getInstance().getSelectHouseId());
        data.put("username",  EvtenorHomeClient.getInstance().getUserName());
        data.put("automationListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryAutomation", data));
    }

    /**
     * 添加自动化
     * @param data      自动化信息
     * @param callback
     */
    default void addAutomation(AutomationInfo data, AddAutomationCallback callback) {
        // A null argument sends nothing and leaves the callback unregistered.
        if(data != null) {
            // Mutates the caller's object: its username is overwritten with the client's current
            // user name before it is serialized as the data section.
            data.setUsername( EvtenorHomeClient.getInstance().getUserName());
            CallbackManager.getInstance().addCallback(RequestApi.API_ADD_AUTOMATION.getName(), callback);
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_ADD_AUTOMATION.getName(), data));
        }
    }

    /**
     * 添加自动化
     * @param data  自动化信息
     */
    default void addAutomation(AutomationInfo data) {
        if(data != null) {
            data.setUsername( EvtenorHomeClient.getInstance().getUserName());
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addAutomation", data));
        }
    }

    /**
     * 更新自动化
     * @param data      自动化信息
     * @param callback
     */
    default void updateAutomation(AutomationInfo data, UpdateAutomationCallback callback) {
        // Same null guard and username overwrite as addAutomation.
        if(data != null) {
            data.setUsername( EvtenorHomeClient.getInstance().getUserName());
            CallbackManager.getInstance().addCallback(RequestApi.API_UPDATE_AUTOMATION.getName(), callback);
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_UPDATE_AUTOMATION.getName(), data));
        }
    }

    /**
     * 更新自动化
     * @param data 自动化信息
     */
    default void updateAutomation(AutomationInfo data) {
        if(data != null) {
            data.setUsername( EvtenorHomeClient.getInstance().getUserName());
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateAutomation", data));
        }
    }

    /**
     * 删除自动化
     * @param id        自动化id
     * @param callback
     */
    default void deleteAutomation(int id, DeleteAutomationCallback callback) {
        // Registered unconditionally; the request carries only username and automationId, with no
        // house.
        CallbackManager.getInstance().addCallback(RequestApi.API_DELETE_AUTOMATION.getName(), callback);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username",  EvtenorHomeClient.getInstance().getUserName());
        data.put("automationId", id);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DELETE_AUTOMATION.getName(), data));
    }

    /**
     * 删除自动化
     * @param id 自动化id
     */
    default void deleteAutomation(int id) {
        // Same body as the callback overload, but sent under the literal "deleteAutomation" name
        // with no callback registered.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username",  EvtenorHomeClient.getInstance().getUserName());
        data.put("automationId", id);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteAutomation", data));
    }
}
