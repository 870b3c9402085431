/*
 * Default methods for gateway tasks: device search, gateway queries and deletion, push flags,
 * adding a device from a scanned code, firmware upgrades and house status. Each builds an
 * insertion-ordered parameter map, wraps it with buildPubJson under a request name, and passes the
 * result to the EvtenorHomeClient singleton's sendMessage. User name or id comes from
 * EvtenorHomeClient, and the selected house and language come from SPUtils, read at call time.
 * Device search is the only flow with shared state. startSearchDevices stores a callback in
 * CallbackManager under the search API name before sending, and stopSearchDevices removes it after
 * sending, so the two calls must be paired.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.callback.CallbackManager;
import com.evtenor.sdk.callback.SearchDeviceCallback;
import com.evtenor.sdk.constant.RequestApi;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IGatewayControl extends IBasicControl {
    /**
     * 广播搜索设备
     */
    default void startSearchDevices(String gatewayMac, SearchDeviceCallback searchDeviceCallback) {
        // The callback is registered before the request is handed off, so it is in place under the
        // search API name for any reply keyed by that name. Every gateway uses this same key.
        CallbackManager.getInstance().addCallback(RequestApi.API_GATEWAY_SEARCH_DEV.getName(), searchDeviceCallback);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("gatewayMac", gatewayMac);
        // Start sends "01" and stopSearchDevices sends "00" under the same request name; this flag
        // is what tells the two apart. The language is fixed to en_US here, while scanToDevice and
        // getDeviceInfoBySN read it from SPUtils.
        params.put("networkStatus", "01");
        params.put("language", "en_US");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_GATEWAY_SEARCH_DEV.getName(), params));
    }

    default void stopSearchDevices(String gatewayMac) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("gatewayMac", gatewayMac);
        params.put("networkStatus", "00");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_GATEWAY_SEARCH_DEV.getName(), params));
        // The callback is dropped only after the stop request is passed to sendMessage. Removing
        // it frees the key for the next startSearchDevices call.
        CallbackManager.getInstance().removeCallback(RequestApi.API_GATEWAY_SEARCH_DEV.getName());
    }


    /**
     * 查询用户关联的网关
     */
    default void queryUserGateway() {
        // This method takes no arguments. It reads the user id, the house selected in SPUtils and
        // the user type from GatewayManager, so all three must be set before calling.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", EvtenorHomeClient.getInstance().getUserId());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("userType", GatewayManager.getInstance().getUserType());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryUserGateway", params));
    }

    /**
     * 删除网关
     */
    default void deleteUserGateway(int houseId) {
        // Only the user id and house id are sent, with no gateway MAC, so this request is scoped
        // by house. This method and queryUserGateway identify the user by id; the methods after
        // them use the user name.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", EvtenorHomeClient.getInstance().getUserId());
        params.put("houseId", houseId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteUserGateway", params));
    }

    default void coordinatorRecovery(int houseId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", houseId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrCoordinatorParam", params));
    }

    /**
     * status is copied into pushFlag without any check. gatewaySetPushEnable passes 1 and
     * gatewaySetPushDisable passes 0.
     */
    default void gatewaySetPush(String gatewayMac, int status, int houseId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", houseId);
        params.put("gatewayMac", gatewayMac);
        params.put("pushFlag", status);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateGatewayPushFlag", params));
    }

    default void gatewaySetPushEnable(String gatewayMac, int houseId) {
        gatewaySetPush(gatewayMac, 1, houseId);
    }

    default void gatewaySetPushDisable(String gatewayMac, int houseId) {
        gatewaySetPush(gatewayMac, 0, houseId);
    }

    default void scanToDevice(String scanCode, String mac) {
        Map<String, Object> params = new LinkedHashMap<>();
        // The scanned code is sent as deviceSn. scanToDeviceFromSubGateway sends the same
        // scanAndAddDevice request with an extra cgwMac, so scans through a sub-gateway must use
        // that method.
        params.put("deviceSn", scanCode);
        params.put("language", SPUtils.getInstance().getCurrentLanguageAndCountry());
        params.put("gwMac", mac);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("scanAndAddDevice", params));
    }

    default void scanToDeviceFromSubGateway(String scanCode, String gwMac, String cgwMac) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("deviceSn", scanCode);
        params.put("language", SPUtils.getInstance().getCurrentLanguageAndCountry());
        params.put("gwMac", gwMac);
        params.put("cgwMac", cgwMac);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("scanAndAddDevice", params));
    }

    default void getDeviceInfoBySN(String sn) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("deviceSn", sn);
        params.put("language", SPUtils.getInstance().getCurrentLanguageAndCountry());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceByDeviceSN", params));
    }

    default void queryLatestUpgrade(String currentVersion, String deviceTypeId, String deviceId, String model) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devType", deviceTypeId);
        params.put("version", currentVersion);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("devMac", deviceId);
        // Here the selected house id is converted to a String, whereas the other methods put house
        // ids in as ints. The map order also differs from the parameter order: devType comes
        // first, then version.
        params.put("houseId", String.valueOf(SPUtils.getInstance().getSelectHouseId()));
        params.put("model", model);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLatestUpgrade", params));
    }

    default void gatewayUpgrade(String deviceTypeId, String deviceId, String version, String model) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devType", deviceTypeId);
        params.put("devMac", deviceId);
        params.put("version", version);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("model", model);
        // gatewayUpgrade and deviceOTA both send svrSoftwareUpgrade. deviceOTA differs only by the
        // toUpgradeMacs array placed in the map.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrSoftwareUpgrade", params));
    }

    default void deviceOTA(String deviceTypeId, String gwDeviceMac, String version, String model, String[] toUpgradeMacs) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devType", deviceTypeId);
        params.put("devMac", gwDeviceMac);
        params.put("version", version);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("model", model);
        // The array reference is stored directly in the map, so how it is encoded is decided by
        // buildPubJson.
        params.put("toUpgradeMacs", toUpgradeMacs);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrSoftwareUpgrade", params));
    }


    default void changeUserHouseStatus(int houseId) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Like coordinatorRecovery and deleteUserGateway, this method takes the house id from the
        // caller rather than from SPUtils.
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", houseId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("changeUserHouseStatus", params));
    }
}
