/*
 * Pairs each request kind with an integer id and a string name, and resolves a name back to either
 * of them. Both lookups scan values() linearly and compare names exactly. Ids run from 1 to 57 in
 * declaration order, then jump to 60. A name that matches nothing yields -1 or null.
 */
package com.evtenor.sdk.constant;

/**
 * Constant names and the string names are separate: API_QUERY_HOUSE.name() returns
 * "API_QUERY_HOUSE", while getName() returns "queryHouse".
 */
public enum RequestApi {
    /**
     * 查询房屋列表
     */
    API_QUERY_HOUSE(1, "queryHouse"),
    /**
     * 添加房屋
     */
    API_ADD_HOUSE(2, "addHouse"),
    /**
     * 修改房屋名
     */
    API_UPDATE_HOUSE(3, "updateHouse"),
    /**
     * 删除房屋
     */
    API_DELETE_HOUSE(4, "deleteHouse"),
    /**
     * 查询房间列表
     */
    API_QUERY_ROOM(5, "queryRoom"),
    /**
     * 添加房间
     */
    API_ADD_ROOM(6, "addRoom"),
    /**
     * 修改房间名
     */
    API_UPDATE_ROOM(7, "updateRoom"),
    /**
     * 删除房间
     */
    API_DELETE_ROOM(8, "deleteRoom"),
    /**
     * 绑定网关
     */
    API_BOUND_GATEWAY(9, "boundGateway"),
    /**
     * 绑定网关设备
     */
    API_BOUND_DEVICE(10, "boundDevice"),
    /**
     * 查询已绑定的网关
     */
    API_QUERY_BOUND_GATEWAY(11, "queryUserGateway"),
    /**
     * 网关上、下线服务器的反馈
     */
    API_GATEWAY_STATUS_CHANGED(12, "svrGwStatus"),
    /**
     * 向网关发送搜索设备的指令
     */
    API_GATEWAY_SEARCH_DEV(13, "devAddEnable"),
    /**
     * 向网关发送开始搜索设备，或者停止搜索设备的指令
     */
    API_GATEWAY_SEARCH_START_STOP(14, "devAddEnableAck"),
    /**
     * 查询子设备列表
     */
    API_QUERY_DEVICE(15, "queryDevice"),
    /**
     * 设备状态发生改变
     */
    API_DEVICE_STATUS_CHANGED(16, "deviceStatusChanged"),
    /**
     * 修改子设备属性
     */
    API_UPDATE_DEVICE(17, "updateDevice"),
    /**
     * 解绑子设备
     */
    API_UNBOUND_DEVICE(18, "unboundDevice"),
    /**
     * 设备控制反馈
     */
    API_DEV_CONTROL(19, "svrDevControl"),
    /**
     * 设备参数控制
     */
    API_DEV_PARAMETER_CONTROL(20, "svrDevParameterSet"),
    /**
     * 情景列表
     */
    API_QUERY_SCENE(21, "queryScene"),
    //删除情景
    API_DELETE_SCENE(22, "deleteScene"),
    //更新情景
    API_UPDATE_SCENE(23, "updateScene"),
    //添加情景
    API_ADD_SCENE(24, "addScene"),
    //执行情景
    API_EXECUTE_SCENE(25, "svrSceExec"),

    //情景面板的情景列表查询
    API_QUERY_SCENE_PANEL(26, "queryScenePanel"),
    //将设备绑定到情景面板的某个按键上
    API_BOUND_SCENE_BUTTON(27, "boundScenePanelButton"),
    //从情景面板解绑某个按键
    API_UNBOUND_SCENE_BUTTON(28, "deleteScenePanelButton"),
    //更新情景面板按键
    API_UPDATE_SCENE_BUTTON(29, "updateSceneButton"),

    //修改为匹配空调模式
    API_MATCHING_AIR_CONDITIONING(30, "svrMatchAC"),
    //设备在线状态变化
    API_DEVICE_NET_STATUS_CHANGED(31, "svrQueryDevInfo"),
    //查询消息列表
    API_QUERY_MESSAGE_LIST(32, "queryMsgPageList"),
    //查询成员列表
    API_QUERY_USER(33, "houseMemberList"),
    //添加成员
    API_ADD_USER(34, "addMember"),
    //修改成员
    API_UPDATE_USER(35, "updateMember"),
    //删除成员
    API_DELETE_USER(36, "deleteMember"),
    //发送邀请成员的消息
    API_SEND_ADD_USER_MESSAGE(37, "sendAddMemberMsg"),
    //修改用户昵称
    API_UPDATE_USER_NICK_NAME(38, "updateUser"),
    //查询自动化列表
    API_QUERY_AUTOMATION(39, "queryAutomation"),
    //删除自动化
    API_DELETE_AUTOMATION(40, "deleteAutomation"),
    //更新自动化
    API_UPDATE_AUTOMATION(41, "updateAutomation"),
    //新增自动化
    API_ADD_AUTOMATION(42, "addAutomation"),
    //查询场景别名
    API_QUERY_SCENE_ALIAS(43, "querySceneAlias"),
    //新增场景别名
    API_ADD_SCENE_ALIAS(44, "addSceneAlias"),
    //删除场景别名
    API_DELETE_SCENE_ALIAS(45, "deleteSceneAlias"),
    // 添加分组
    API_ADD_GROUP(46, "addGroup"),
    // 修改分组
    API_UPDATE_GROUP(47, "updateGroup"),
    // 删除分组
    API_DELETE_GROUP(48, "deleteGroup"),
    // 查询分组列表
    API_QUERY_GROUP(49, "queryGroup"),
    // 批量移动分组
    API_BATCH_MOVE_GROUP(50, "batchMoveGroup"),
    // 更新排序值
    API_UPDATE_SORT(51, "updateSort"),
    // 根据设备类型，查询图标
    API_GET_ICON_BY_TYPE(52, "getIconByType"),

    // 查询开关UUID
    API_QUERY_DEV_UUID(53, "queryDevUuidByUserId"),
    // 查询开关绑定关系列表
    API_QUERY_DEV_BIND(54, "queryDevBind"),
    // 新增开关绑定关系
    API_ADD_DEV_BIND(55, "addDevBind"),
    // 删除开关绑定关系
    API_DELETE_DEV_BIND(56, "deleteDevBind"),
    // 修改开关绑定关系
    API_UPDATE_DEV_BIND(57, "updateDevBind"),

    /**智能网关日志列表*/
    API_QUERY_GATEWAY_LOG(60, "queryGatewayLogPageList");

    /**
     * Numeric id of the request; it is unique across constants.
     */
    private final int value;
    /**
     * This private field does not replace Enum.name(). Only getName() reads it.
     */
    private final String name;

    RequestApi(final int value, final String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the id for a name, such as 12 for "svrGwStatus", or -1 when nothing matches.
     */
    public static int getValueByName(String name) {
        for (RequestApi api : RequestApi.values()) {
            // A null name never equals a stored name, so a null argument yields -1 rather than an
            // exception. If two constants ever shared a name, the first one declared would win.
            if (api.getName().equals(name)) {
                return api.getValue();
            }
        }
        return -1;
    }

    /**
     * Same scan as getValueByName but returns the constant, so callers must handle the null result
     * for an unknown name.
     */
    public static RequestApi getRequestApiByName(String name) {
        for (RequestApi api : RequestApi.values()) {
            if (api.getName().equals(name)) {
                return api;
            }
        }
        return null;
    }
}
