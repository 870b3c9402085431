/*
 * Default methods for listing, adding, updating and deleting houses. Each builds an ordered map
 * that includes the current user name and passes buildPubJson's output to sendMessage. The three
 * queries share one request name and differ in houseListVersion and in whether a callback is
 * registered. queryHouse(GetHouseCallback) and queryAllHouse send 0, while queryHouse() sends the
 * version stored in SPUtils. Add and update each have two overloads; the longer one also sends
 * district code, path and name.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.callback.CallbackManager;
import com.evtenor.sdk.callback.GetHouseCallback;
import com.evtenor.sdk.constant.RequestApi;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IHouseControl extends IBasicControl {

    /**
     * 查询全部房子，走回调！
     */
    default void queryHouse(GetHouseCallback getHouseCallback) {
        // The callback is stored under the query API name before the request goes out. No method
        // in this interface removes it.
        CallbackManager.getInstance().addCallback(RequestApi.API_QUERY_HOUSE.getName(), getHouseCallback);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        // This is fixed at 0 rather than the stored SPUtils version sent by queryHouse(), which
        // makes this request identical to queryAllHouse apart from the callback.
        params.put("houseListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_QUERY_HOUSE.getName(), params));
    }

    /**
     * 普通的查找房子接口
     */
    default void queryHouse() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        // The version is read from SPUtils at call time; this method never updates it.
        params.put("houseListVersion", SPUtils.getInstance().getHouseListVersion());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_QUERY_HOUSE.getName(), params));
    }

    default void queryAllHouse() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_QUERY_HOUSE.getName(), params));
    }

    /**
     * 无区域id的修改房子
     * @param houseId 房子id
     * @param houseName 房子名称
     * @param timeZone 时区
     */
    default void updateHouse(int houseId, String houseName, String timeZone) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", houseId);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("name", houseName);
        params.put("timezone", timeZone);
        // remark is always an empty string in both update overloads and both add overloads.
        params.put("remark", "");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateHouse", params));
    }

    /**
     * 修改房子，有区域id、区域名称等
     */
    default void updateHouse(int houseId, String name, String timeZone, String districtCode, String districtPath, String districtName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", houseId);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("name", name);
        params.put("timezone", timeZone);
        params.put("districtCode", districtCode);
        params.put("districtPath", districtPath);
        params.put("districtName", districtName);
        params.put("remark", "");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateHouse", params));
    }

    default void addHouse(String name, String timeZone) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", name);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("timezone", timeZone);
        // type is always 1 for a new house, whichever add overload is used.
        params.put("type", 1);
        params.put("remark", "");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addHouse", params));
    }

    default void addHouse(String name, String timeZone, String districtCode, String districtPath, String districtName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", name);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("timezone", timeZone);
        params.put("type", 1);
        params.put("districtCode", districtCode);
        params.put("districtPath", districtPath);
        params.put("districtName", districtName);
        params.put("remark", "");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addHouse", params));
    }

    default void deleteHouse(int houseId) {
        Map<String, Object> params = new LinkedHashMap<>();
        // The house is removed by id alone; the user name tells the server who is asking.
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", houseId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteHouse", params));
    }
}
