/*
 * Default methods that page through log records by category or clear them. Query methods nest a
 * filter map under params, next to pageNum and pageSize. Clear methods put the same fields flat at
 * the top level, and each query/clear pair uses the same type code. Apart from queryOTALog and
 * queryMainGatewayLog, they read the house from SPUtils at call time, so changing the selected
 * house changes which logs are read or cleared.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志控制
 */
public interface ILogControl extends IBasicControl {
    default void queryOTALog(int pageNum, int pageSize, int houseId) {
        Map<String, Object> filter = new LinkedHashMap<>();
        // This is the only method here that takes the house id as an argument. It filters on the
        // house id alone and has no clear counterpart.
        filter.put("houseId", houseId);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDeviceOtaLogPageList", params));
    }

    default void queryMainGatewayLog(String gatewayMac, int pageNum, int pageSize){
        Map<String, Object> filter = new LinkedHashMap<>();
        // The filter is the gateway MAC alone, with no house id.
        filter.put("gatewayMac", gatewayMac);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryGatewayLogPageList", params));
    }

    default void querySceneLog(int pageNum, int pageSize) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // Type codes pair the queryLogPageList and deleteLog methods: scene uses 01, auto uses 02,
        // device uses 04, scene edit uses 06 and access uses 08.
        filter.put("type", "01");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLogPageList", params));
    }

    default void clearSceneLog() {
        // There is no paging here. The whole category for the selected house is sent for deletion
        // in one request.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "01");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteLog", params));
    }

    default void queryAutoLog(int pageNum, int pageSize) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("houseId", SPUtils.getInstance().getSelectHouseId());
        filter.put("type", "02");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLogPageList", params));
    }

    default void clearAutoLog() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "02");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteLog", params));
    }

    default void querySceneEditLog(int pageNum, int pageSize) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("houseId", SPUtils.getInstance().getSelectHouseId());
        filter.put("type", "06");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLogPageList", params));
    }

    default void clearSceneEditLog() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "06");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteLog", params));
    }

    default void queryAccessLog(int pageNum, int pageSize) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("houseId", SPUtils.getInstance().getSelectHouseId());
        filter.put("type", "08");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLogPageList", params));
    }

    default void clearAccessLog() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "08");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteLog", params));
    }

    default void queryDeviceLog(String devId, int pageNum, int pageSize) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("houseId", SPUtils.getInstance().getSelectHouseId());
        filter.put("type", "04");
        // Device logs add devId to the house and type filter, so one device's entries are
        // selected.
        filter.put("devId", devId);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLogPageList", params));
    }

    default void clearDeviceLog(String devId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "04");
        params.put("devId", devId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteLog", params));
    }

    default void querySecurityDeviceLog(String devId, int pageNum, int pageSize) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // Security logs use their own request pair and reuse type codes: 02 here and 01 in
        // querySecurityWarnLog. A type code alone therefore does not identify a category without
        // the request name.
        filter.put("type", "02");
        filter.put("devId", devId);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("querySecurityLogPageList", params));
    }

    default void clearSecurityDeviceLog(String devId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "02");
        // devId is at the top level here, matching the flat layout of the other clear methods.
        params.put("devId", devId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteSecurityLog", params));
    }

    default void querySecurityWarnLog(int pageNum, int pageSize) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("houseId", SPUtils.getInstance().getSelectHouseId());
        filter.put("type", "01");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("params", filter);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("querySecurityLogPageList", params));
    }

    default void clearSecurityWarnLog() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "01");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteSecurityLog", params));
    }
}
