/*
 * Sends security-mode requests in the same way as the other control interfaces. Each default
 * method fills a LinkedHashMap, wraps it with buildPubJson under a command name, and passes it to
 * sendMessage on the client singleton. The mode list query, add, update and delete all carry the
 * selected house id from SPUtils and the user name. The no-argument querySecurity reads the stored
 * mode version and delegates to the int overload.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.entity.security.DevSecurity;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:安防相关的控制
 */
public interface ISecurityControl extends IBasicControl{

    /**
     * Sends the given version under securityModeVersion. The no-argument overload supplies the
     * version stored in SPUtils.
     */
    default void querySecurity(int version){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username",  EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId",  SPUtils.getInstance().getSelectHouseId());
        params.put("securityModeVersion", version);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("querySecurity",params));
    }

    default void querySecurity(){
        querySecurity(SPUtils.getInstance().getSecurityModeVersion());
    }

    /**
     *  添加安防模式
     * @param securityName  名字
     * @param securityType  安防模式   1 撤防  2 居家  3 外出
     * @param countdown     倒计时
     * @param securityDevList  安防模式下的设备集合
     */
    default void addSecurity(String securityName, String securityType, int countdown, List<DevSecurity> securityDevList){
        // securityType is a String, so the documented codes 1, 2 and 3 must be passed as text. The
        // device list goes into the request as the given List.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username",  EvtenorHomeClient.getInstance().getUserName());
        params.put("securityName", securityName);
        params.put("securityType", securityType);
        params.put("countdown", countdown);
        params.put("securityDevList", securityDevList);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addSecurity",params));
    }

    /**
     * 修改安防模式
     * @param securityName  名字
     * @param securityType  安防模式   1 撤防  2 居家  3 外出
     * @param countdown     倒计时
     * @param securityDevList  安防模式下的设备集合
     * @param securityId  模式的id
     */
    default void updateSecurity(String securityName, String securityType, int countdown, List<DevSecurity> securityDevList, String securityId){
        // Carries the same fields as addSecurity plus securityId, which is last among the
        // parameters but is put into the map right after username.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username",  EvtenorHomeClient.getInstance().getUserName());
        params.put("securityId", securityId);
        params.put("securityName", securityName);
        params.put("securityType", securityType);
        params.put("countdown", countdown);
        params.put("securityDevList", securityDevList);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateSecurity",params));
    }

    default void deleteSecurity(String securityId){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username",  EvtenorHomeClient.getInstance().getUserName());
        params.put("securityId", securityId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteSecurity",params));
    }

    /**
     * 查询安防下的设备
     */
    default void getSecurityDevEnable(){
        // Sends only the selected house id, with no user name.
        Map<String, Object> params    = new LinkedHashMap<>();
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getSecurityDevEnable",params));
    }

    /**
     * 安防设置，设置模式
     * @param securityId
     */
    default void svrSecurityOpen(String securityId){
        // The id argument goes out under the key securityMode, so the mode to switch to is named
        // by its id.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("securityMode", securityId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrSecurityOpen",params));
    }

    /**
     *  安防开启和关闭某个用电设备
     * @param devId
     * @param open   是否开启 1 开启 0 关闭
     */
    default void svrSecurityDevOpen(String devId,String open){
        // Addresses the device by id alone. open is a String, so the documented 1 or 0 is passed
        // as text.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId",devId);
        params.put("open", open);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrSecurityDevOpen",params));
    }


}
