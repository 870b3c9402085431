/*
 * Builds the common request envelope every control interface sends: api, clientId and ver, plus a
 * data entry when a payload is given, serialized by GsonUtil.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.GsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IBasicControl {
    /**
     * 构建json
     *
     * @param api
     * @param obj
     * @return
     */
    default String buildPubJson(String api, Object obj) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("api", api);
        params.put("clientId", String.valueOf(EvtenorHomeClient.getInstance().getUserId()));//客户端用户ID
        // These five APIs get ver "1002"; every other api gets "1001".
        if ("queryDevBind".equals(api) || "addDevBind".equals(api) ||
                "deleteDevBind".equals(api) || "updateDevBind".equals(api) || "svrDevSkillGroup".equals(api)) {
            params.put("ver", "1002");
        } else {
            params.put("ver", "1001");
        }
        // A null payload leaves the data key out entirely.
        if (obj != null) {
            params.put("data", obj);
        }
        return GsonUtil.toJson(params);
    }
}
