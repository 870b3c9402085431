/*
 * Message and request type names used by the SDK, each a camelCase string such as "addRoom" or
 * "svrDevControl". They are grouped by feature: AI, gateway, devices, rooms and houses, scenes,
 * security, voice commands, infrared, automation, music and scene panels. The class is final and
 * holds only public static final String fields, so it has no state and imposes no call order.
 */
package com.evtenor.sdk.constant;

/**
 * Values are compile-time constants, so they are inlined into readers and can serve as switch case
 * labels. Not all values are distinct: CLEAR_LOG and DELETE_LOG both hold "deleteLog", so a switch
 * can list that string only once, and both names stand for the same message. Request and
 * *_RESPONSE constants carry different strings; for example, MUSIC_PLAY_LIST is "svrGetMusicList"
 * and MUSIC_PLAY_LIST_RESPONSE is "requestPlayList", so the two must not be swapped. String.equals
 * is case-sensitive and exact, so "AICreateScene" and "xzAICreateScene" never match each other.
 */
public final class DeviceApi {

    /** AI对话 */
    public static final String AI_CONVERSATION = "GenerateSceneReq";

    /** AI创建场景 */
    public static final String XZ_CREATE_SCENE = "xzAICreateScene";

    /** AI创建场景 */
    public static final String AI_CREATE_SCENE = "AICreateScene";

    /** AI文案生成 */
    public static final String AI_NARRATIVE_WRITE = "AiNarrativeWrite";

    /** AI场景图片 */
    public static final String AI_SCENE_IMAGE = "AiSceneImage";

    /** 获取设备信息 */
    public static final String XZ_DEVICE_INFO = "getXZDeviceInfo";

    /** 查询设备在线状态 */
    public static final String QUERY_DEVICE_STATUS = "queryDeviceStatus";

    /**设备控制*/
    public static final    String    AI_CONTROL_DEVICES    =   "appControlDevices";

/** 查询AI智控设备类型 */
public static final String AI_GET_ALL_DEVICES = "appGetDeviceListReq";

/** 批量移动设备 */
public static final String BATCH_MOVE_DEVICE = "batchMoveDevice";

    /** 网关上线通知 */
    public static final String GATEWAY_STATUS = "svrGwStatus";

    /** 网关发送给app的信息 */
    public static final String GATEWAY_MSG = "svrGwMsg";

    /** 网关设备信息 */
    public static final String GATEWAY_DEV_INFO = "gwDevInfo";

    /** 网关设备状态 */
    public static final String GATEWAY_DEV_STATUE = "gwDevStatus";

    /** 网关发送给app的AI数据信息 */
    public static final String AI_GATEWAY_MSG = "gwAIPush";

    /** 请求app设备信息 */
    public static final String SVR_QUERY_DEV_INFO = "svrQueryDevInfo";

    /** 恢复协调器配置 */
    public static final String COORDINATOR_RECOVERY = "svrCoordinatorParam";

    /** 安防匹配成功上传id */
    public static final String SVR_SECURITY_OPEN = "svrSecurityOpen";

    /** 灯光网关撤离安防 */
    public static final String SVR_SECURITY_DEV_OPEN = "svrSecurityDevOpen";

    /** App心跳 */
    public static final String APP_PING = "appPing";

    /** App鉴权 */
    public static final String APP_AUTHENTICATION = "appAuthentication";

    /** 授权连接socket */
    public static final String AUTHENTICATION_SOCKET = "gwAuthenticationRet";

    /** 获取设备属性 */
    public static final String GET_DEVICE_DATA = "getDeviceData";

    /** 更新设备属性 */
    public static final String UPDATE_DEVICE_ATTRIBUTE = "svrDevAttributeSet";

    /** 设备透传 */
    public static final String SVR_DEV_CONTROL = "svrDevControl";

    /** 清除日志 */
    public static final String CLEAR_LOG = "deleteLog";

    /** 设备下发 */
    public static final String SVR_DEV_SET = "svrDevParameterSet";

    /** 设备要素下发 */
    public static final String SVR_DEV_PERSONAL_ATTR = "svrDevPersonalAttr";

    /** 查询未绑定的协调器 */
    public static final String QUERY_USER_UUID = "queryDevUuidByUserId";

    /** 用户绑定网关 */
    public static final String BOUND_GATEWAY = "boundGateway";

    /** 扫码添加设备 */
    public static final String SCAN_TO_DEVICE = "scanAndAddDevice";

    /** 解绑设备 */
    public static final String UNBOUND_DEVICE = "unboundDevice";

    /** 查询设备信息 */
    public static final String GET_DEVICE_SCAN = "getDeviceByDeviceSN";

    /** 升级网关信息 */
    public static final String GATEWAY_UPGRADE = "svrSoftwareUpgrade";

    /** 查询MSG */
    public static final String QUERY_MSG = "queryMsgPageList";

    /** 网关错误信息 */
    public static final String GW_ERROR_MSG = "gwErrorMsg";

    /** 更新网关推送标志 */
    public static final String GATEWAY_PUSH = "updateGatewayPushFlag";

    /** 远程开锁 */
    public static final String LOCK_REMOTE = "svrRemoteUnlock";

    /** 更新设备 */
    public static final String UPDATE_DEVICE = "updateDevice";

    /** 修改用户 */
    public static final String UPDATE_USER = "updateUser";

    /** 添加空调情景 */
    public static final String ADD_AC_SCENE = "addACScene";

    /** 获取无线开关情景或者其它附加属性 */
    public static final String GET_DEVICE_SCENE = "getDeviceScene";

    /** 删除空调情景 */
    public static final String DELETE_AC_SCENE = "deleteACScene";

    /** 修改空调情景 */
    public static final String UPDATE_AC_SCENE = "updateACScene";

    /** 查询空调情景 */
    public static final String QUERY_AC_SCENE = "queryACScene";

    /** 绑定双牛单牛 */
    public static final String ADD_DEV_BIND = "addDevBind";

    /** 修改双牛单牛 */
    public static final String UPDATE_DEV_BIND = "updateDevBind";

    /** 删除双牛单牛 */
    public static final String DELETE_DEV_BIND = "deleteDevBind";

    /** 查询双牛单牛 */
    public static final String QUERY_DEV_BIND = "queryDevBind";

    /** 场景执行 */
    public static final String SCENE_EXEC = "svrSceExec";

    /** 添加房间 */
    public static final String ADD_ROOM = "addRoom";

    /** 修改房间 */
    public static final String UPDATE_ROOM = "updateRoom";

    /** 删除房间 */
    public static final String DELETE_ROOM = "deleteRoom";

    /** 添加房屋 */
    public static final String ADD_HOUSE = "addHouse";

    /** 修改房屋 */
    public static final String UPDATE_HOUSE = "updateHouse";

    /** 删除房屋 */
    public static final String DELETE_HOUSE = "deleteHouse";

    /** 查询房间 */
    public static final String QUERY_ROOM = "queryRoom";

    /** 查询房屋 */
    public static final String QUERY_HOUSE = "queryHouse";

    /** 查询房屋成员 */
    public static final String QUERY_HOUSE_MEMBER = "houseMemberList";

    /** 查询设备  */
    public static final String QUERY_DEVICE = "queryDevice";

    /**  查询情景*/
    public static final String QUERY_SCENE = "queryScene";

    /** 添加情景 */
    public static final String ADD_SCENE = "addScene";

    /** 删除情景 */
    public static final String DELETE_SCENE = "deleteScene";

    /** 修改情景 */
    public static final String UPDATE_SCENE = "updateScene";

    /** 查询安防布防某模式下布防的设备 */
    public static final String QUERY_SECURITY = "querySecurity";

    /** 添加安防 */
    public static final String ADD_SECURITY = "addSecurity";

    /** 删除安防 */
    public static final String DELETE_SECURITY = "deleteSecurity";

    /** 修改安防 */
    public static final String UPDATE_SECURITY = "updateSecurity";

    /** 查询麦克风识别内容分页 */
    public static final String QUERY_VOICE_COMMAND = "queryVoiceCommand";

    /** 查询空调麦克风识别内容 */
    public static final String QUERY_AC_VOICE_COMMAND = "queryACVoiceCommand";

    /** 添加麦克风识别内容 */
    public static final String ADD_VOICE_COMMAND = "addVoiceCommand";

    /** 添加空调麦克风识别内容 */
    public static final String ADD_AC_VOICE_COMMAND = "addACVoiceCommand";

    /** 修改麦克风识别内容 */
    public static final String UPDATE_VOICE_COMMAND = "updateVoiceCommand";

    /** 修改空调麦克风识别内容 */
    public static final String UPDATE_AC_VOICE_COMMAND = "updateACVoiceCommand";

    /** 删除麦克风识别内容 */
    public static final String DELETE_VOICE_COMMAND = "deleteVoiceCommand";

    /** 删除空调麦克风识别内容 */
    public static final String DELETE_AC_VOICE_COMMAND = "deleteACVoiceCommand";

    /** 查询安防记录分页 */
    public static final String QUERY_SECURITY_LOG = "querySecurityLogPageList";

    /** 删除安防记录 */
    public static final String DELETE_SECURITY_LOG = "deleteSecurityLog";

    /** 查询用户所拥有的网关 */
    public static final String QUERY_USER_GATEWAY = "queryUserGateway";

    /** 删除用户网关 */
    public static final String DELETE_USER_GATEWAY = "deleteUserGateway";

    /** 查询设备温湿度日志分页 */
    public static final String QUERY_TEMP_HUM = "queryTempHumList";

    /** 查询最近情景执行日志 */
    public static final String QUERY_SCENE_LOG = "queryLastSceneLog";

    /** 查询设备日志分页 */
    public static final String QUERY_LOG = "queryLogPageList";

    /** 查询门锁白名单 */
    public static final String QUERY_LOCK_ALIAS = "queryLockAlias";

    /** 添加门锁白名单 */
    public static final String ADD_LOCK_ALIAS  = "addLockAlias";

    /** 查询APP最新版本 */
    public static final String QUERY_APP_LAST_VERSION = "queryLatestVersion";

    /** 添加房屋成员 */
    public static final String ADD_MEMBER = "addMember";

    /** 删除房屋成员 */
    public static final String DELETE_MEMBER = "deleteMember";

    /** 发送添加房屋成员消息 */
    public static final String SEND_ADD_MEMBER_MSG = "sendAddMemberMsg";

    /** 修改房屋成员 */
    public static final String UPDATE_MEMBER = "updateMember";

    /** 查询网关最新升级 */
    public static final String QUERY_GATEWAY_UPGRADE = "queryLatestUpgrade";

    /** 查询设备OTA进度 */
    public static final String OTA_SCHEDULE = "svrGetDevOTAStep";

    /** 查询网关日志分页 */
    public static final String QUERY_GATEWAY_LOG = "queryGatewayLogPageList";

    /** 查询网关对应新模块  设备替换 */
    public static final String DEVICE_REPLACE = "queryNewDevice";

    /** 查询设备固件日志分页 */
    public static final String QUERY_DEVICE_OTA_LOG = "queryDeviceOtaLogPageList";

    /** 查询设备固件文件 */
    public static final String QUERY_DEVICE_OTA_FILE = "queryDeviceOtaFile";

    /** 更换设备 */
    public static final String DEVICE_INSTEAD = "insteadDevice";

    /** 意见反馈 */
    public static final String FEEDBACK = "uploadFeedback";

    /** 红外学习 */
    public static final String TV_STUDY = "svrInfraredStudy";

    /** 红外控制 */
    public static final String TV_CONTROL = "svrInfraredControl";

    /** 绑定电视按键 */
    public static final String BIND_TV_BTN = "bindTVBtn";

    /** 修改电视按键名字 */
    public static final String UPDATE_TV_KEY = "updateTVBtnName";

    /** 获取所有电视列表信息 */
    public static final String GET_TV_LIST = "getTVList";

    /** 获取按键列表 */
    public static final String GET_VC_LIST = "getVCList";

    /** 设备动作使能 */
    public static final String DEV_ADD_ENABLE = "devAddEnable";

    /** 获取安防模式下禁用动作开关 */
    public static final String GET_SECURITY_DEV_ENABLE = "getSecurityDevEnable";

    /** 设备动作使能应答 */
    public static final String DEV_ADD_ENABLE_ACK = "devAddEnableAck";

    /** 删除日志 */
    public static final String DELETE_LOG = "deleteLog";

    /** 查询空调自主学习指令列表 */
    public static final String GET_SELF_STUDY_VOICE_LIST = "getSelfStudyVoiceList";

    /** 添加一条空调自主学习指令到麦克风 */
    public static final String ADD_SELF_STUDY_VOICE_CMD = "addSelfStudyVoiceCmd";

    /** 删除一条空调自主学习指令 */
    public static final String DELETE_SELF_STUDY_VOICE_CMD = "deleteSelfStudyVoiceCmd";

    /** 修改一条空调自主学习指令 */
    public static final String UPDATE_SELF_STUDY_VOICE_CMD = "updateSelfStudyVoiceCmd";

    /** 查询一条空调自主学习指令 */
    public static final String QUERY_SELF_STUDY_VOICE_CMD = "querySelfStudyVoiceCmd";

    /** 设备技能分组 */
    public static final String SKILL_GROUP = "svrDevSkillGroup";

    /** 匹配空调 */
    public static final String MATCH_AC = "svrMatchAC";

    /** 请求默认图标 */
    public static final String SCENE_ICON = "getIconByType";

    /** 添加自动化 */
    public static final String ADD_AUTOMATION = "addAutomation";

    /** 修改自动化 */
    public static final String UPDATE_AUTOMATION = "updateAutomation";

    /** 查询自动化 */
    public static final String QUERY_AUTOMATION = "queryAutomation";

    /** 删除自动化 */
    public static final String DELETE_AUTOMATION = "deleteAutomation";

    /** 创建场景分组 */
    public static final String SCENE_GROUP_ADD = "addGroup";

    /** 场景分组修改 */
    public static final String SCENE_GROUP_UPDATE = "updateGroup";

    /** 查询场景分组 */
    public static final String SCENE_GROUP_QUERY = "queryGroup";

    /** 删除场景分组 */
    public static final String SCENE_GROUP_DELETE = "deleteGroup";

    /** 创建设备文件夹 */
    public static final String CREATE_DEVICE_FOLDER = "createDeviceFolder";

    /** 批量删除设备 */
    public static final String BATCH_DELETE_DEVICE = "batchDeleteDevice";

    /** 批量移动分组 */
    public static final String SCENE_GROUP_BATCH = "batchMoveGroup";

    /** 批量删除场景 */
    public static final String BATCH_DELETE_SCENE = "batchDeleteScene";

    /** 音乐获取设备组列表 */
    public static final String MUSIC_GET_DIR_LIST = "appGetDirList";

    /** 音乐获取设备组列表返回 */
    public static final String MUSIC_GET_DIR_LIST_RESPONSE = "svrGetDirList";

    /** 音乐获取设备列表 */
    public static final String GET_MUSIC_DEVICES = "getDeviceRelation";

    /** 绑定设备到音乐设备组 */
    public static final String ADD_MUSIC_DEVICES = "addDeviceRelation";

    /** 获取dir下的列表 */
    public static final String MUSIC_DIR_MUSIC_LIST = "appGetDirMusicList";

    /** 更新场景排序 */
    public static final String SCENE_GROUP_UPDATE_SORT = "updateSort";

    /** 创建场景时，场景快照后对画面进行补值 */
    public static final String SCENE_SNAPSHOT = "sceneSnapshot";

    /** 控制设备音乐 */
    public static final String MUSIC_CONTROL = "svrControlMusic";

    /** 请求播放状态 */
    public static final String MUSIC_PLAY_STATE = "requestPlayerState";

    /** 获取音乐列表 控制 */
    public static final String MUSIC_PLAY_LIST = "svrGetMusicList";

    /** 获取音乐列表 */
    public static final String MUSIC_PLAY_LIST_RESPONSE = "requestPlayList";

    /** 分页请求音乐列表 */
    public static final String GET_SONG_LIST = "getSongPageList";

    /** 请求全部音乐列表 */
    public static final String GET_SONG_LIST_ALL = "getSongList";

    /** 删除音乐 */
    public static final String DELETE_SONG = "appDeleteMusic";

    /** 获取歌单 */
    public static final String GET_ZIGBEE_MUSIC_SONG_MENU = "appGetMusicGroup";

    /** 修改歌单 */
    public static final String UPDATE_ZIGBEE_MUSIC_SONG_MENU = "appUpdateMusicGroup";

    /** 添加歌单 */
    public static final String ADD_ZIGBEE_MUSIC_SONG_MENU = "appAddMusicGroup";

    /** 删除歌单 */
    public static final String DELETE_ZIGBEE_MUSIC_SONG_MENU = "appDelMusicGroup";

    /** 添加设备情景 */
    public static final String ADD_DEVICE_SCENE = "addDeviceScene";

    /** 场景开关复制 */
    public static final String COPY_SCENE = "copyFunc";

    /** 根据设备类型获取设备图标 */
    public static final String GET_DEVICE_ICON = "getDeviceIconByDevType";

    /** 获取用户自定义数据 */
    public static final String GET_USER_CUSTOM_DATA = "getUserCustomData";

    /** 添加用户自定义数据 */
    public static final String ADD_USER_CUSTOM_DATA = "addUserCustomData";

    /** 场景面板获取 */
    public static final String QUERY_SCENE_PANEL = "queryScenePanel";

    /** 场景面板删除一个按键 */
    public static final String DELETE_SCENE_PANEL = "deleteScenePanelButton";

    /** 场景面板绑定情景开关 */
    public static final String BOUND_SCENE_PANEL = "boundScenePanelButton";

    /** 场景面板修改 */
    public static final String UPDATE_SCENE_PANEL = "updateSceneButton";

    /** 添加情景别名 */
    public static final String ADD_SCENE_ALIAS = "addSceneAlias";

    /** 删除情景别名 */
    public static final String DELETE_SCENE_ALIAS = "deleteSceneAlias";

    /** 查询情景别名 */
    public static final String QUERY_SCENE_ALIAS = "querySceneAlias";

    /** 绑定设备 */
    public static final String BOUND_DEVICE = "boundDevice";

    /** 设备信息 */
    public static final String SVR_DEVICE_INFO = "svrDevInfo";
}
