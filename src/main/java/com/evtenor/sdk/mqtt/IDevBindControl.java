package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.entity.bind.DeviceBind;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * device bind control
 */
public interface IDevBindControl extends IBasicControl {


    /**
     * query device binds newer than the stored list version
     */
    default void queryDevBind() {
        // A fresh LinkedHashMap keeps keys in the order they are put, so the payload fields follow
        // the order written here. House and user are read when the call is made, so the request
        // targets whichever house is selected at that moment.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("devBindListVersion", SPUtils.getInstance().getDevBindListVersion());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDevBind", content));
    }

    /**
     * query all device binds ignoring version
     */
    default void queryAllDevBind() {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        // This is the same command as queryDevBind. The only difference is the fixed version 0 in
        // place of the stored list version.
        content.put("devBindListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDevBind", content));
    }

    /**
     * add device bind
     *
     * @param devBindName device bind name
     * @param deviceBinds DeviceBind array instance
     */
    default void addDevBindOfMulti(String devBindName, DeviceBind[] deviceBinds) {

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindName", devBindName);
        // Every ...OfMulti request sends devBindType 2, every ...OfGroup request sends 4 and every
        // ...OfLink request sends 3. An add and its matching update must keep the same value.
        content.put("devBindType", 2);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // The caller's array goes into the map as is and is serialized with the rest of the
        // payload.
        content.put("devBindList", deviceBinds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addDevBind", content));
    }

    /**
     * update device bind
     *
     * @param devBindId   device bind id
     * @param devBindName device bind name
     * @param deviceBinds DeviceBind array instance
     */
    default void updateDevBindOfMulti(int devBindId, String devBindName, DeviceBind[] deviceBinds) {

        Map<String, Object> content = new LinkedHashMap<>();
        // devBindId is placed first. Apart from that, the fields match addDevBindOfMulti.
        content.put("devBindId", devBindId);
        content.put("devBindName", devBindName);
        content.put("devBindType", 2);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("devBindList", deviceBinds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevBind", content));
    }

    /**
     * add device bind
     *
     * @param devBindName    device bind name
     * @param triggerDevType trigger dev type
     * @param deviceBinds    DeviceBind array instance
     */
    default void addDevBindOfGroup(String devBindName,
                                   String triggerDevType,
                                   DeviceBind[] deviceBinds) {

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindName", devBindName);
        content.put("devBindType", 4);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // Group binds carry a trigger device type, while link binds carry triggerDevId instead.
        content.put("triggerDevType", triggerDevType);
        content.put("devBindList", deviceBinds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addDevBind", content));
    }

    /**
     * add device bind
     *
     * @param devBindName    device bind name
     * @param roomId         room id
     * @param triggerDevType trigger dev type
     * @param deviceBinds    DeviceBind array instance
     */
    default void addDevBindOfGroup(String devBindName,
                                   String roomId,
                                   String triggerDevType,
                                   DeviceBind[] deviceBinds) {

        // Two String parameters sit next to each other here, with roomId before triggerDevType.
        // Swapping them still compiles and silently sends the wrong values.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindName", devBindName);
        content.put("roomId", roomId);
        content.put("devBindType", 4);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("triggerDevType", triggerDevType);
        content.put("devBindList", deviceBinds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addDevBind", content));
    }

    /**
     * update device bind
     *
     * @param devBindId      device bind id
     * @param devBindName    device bind name
     * @param triggerDevType trigger dev type
     * @param deviceBinds    DeviceBind array instance
     */
    default void updateDevBindOfGroup(int devBindId,
                                      String devBindName,
                                      String triggerDevType,
                                      DeviceBind[] deviceBinds) {

        // The overload without roomId leaves the roomId key out of the payload entirely rather
        // than sending it empty.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindId", devBindId);
        content.put("devBindName", devBindName);
        content.put("devBindType", 4);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("triggerDevType", triggerDevType);
        content.put("devBindList", deviceBinds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevBind", content));
    }

    /**
     * update device bind
     *
     * @param devBindId      device bind id
     * @param devBindName    device bind name
     * @param roomId         room id
     * @param triggerDevType trigger dev type
     * @param deviceBinds    DeviceBind array instance
     */
    default void updateDevBindOfGroup(int devBindId,
                                      String devBindName,
                                      String roomId,
                                      String triggerDevType,
                                      DeviceBind[] deviceBinds) {

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindId", devBindId);
        content.put("devBindName", devBindName);
        content.put("roomId", roomId);
        content.put("devBindType", 4);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("triggerDevType", triggerDevType);
        content.put("devBindList", deviceBinds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevBind", content));
    }

    /**
     * add device bind
     *
     * @param devBindName  device bind name
     * @param triggerDevId trigger device id
     * @param deviceBinds  DeviceBind array instance
     */
    default void addDevBindOfLink(String devBindName, String triggerDevId, DeviceBind[] deviceBinds) {

        // A link bind names a single trigger device by its id. The matching update sends the same
        // fields plus devBindId.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindName", devBindName);
        content.put("devBindType", 3);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("triggerDevId", triggerDevId);
        content.put("devBindList", deviceBinds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addDevBind", content));

    }

    /**
     * update device bind
     *
     * @param devBindId    device bind id
     * @param devBindName  device bind name
     * @param triggerDevId trigger device id
     * @param deviceBinds  DeviceBind array instance
     */
    default void updateDevBindOfLink(int devBindId, String devBindName, String triggerDevId, DeviceBind[] deviceBinds) {

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindId", devBindId);
        content.put("devBindName", devBindName);
        content.put("devBindType", 3);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        content.put("houseId", SPUtils.getInstance().getSelectHouseId());
        content.put("triggerDevId", triggerDevId);
        content.put("devBindList", deviceBinds);

        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevBind", content));
    }

    /**
     * delete device bind
     *
     * @param devBindId device bind id
     */
    default void deleteDevBind(int devBindId) {

        // Only the id and the user are sent. Unlike the other requests in this interface, no
        // houseId or devBindType is included.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devBindId", devBindId);
        content.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteDevBind", content));
    }
}
