/*
 * Shared SDK constants: string keys such as "soundSet" or "curtainReverse", default status codes
 * written as hex-digit strings, a date-time pattern in the form that java.text.SimpleDateFormat
 * and java.time.format.DateTimeFormatter accept, and a few small int limits. The class has no
 * methods and no mutable state, and every member is a public static final field set from a
 * literal, so reads need no setup and no call order.
 */
package com.evtenor.sdk.constant;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it
 * and those classes must be recompiled after a value changes. The hex-digit status strings have
 * different lengths: AC_DEFAULT_STATUS has 16 characters, NEW_WIND 24, SMART_SWEEPER 30 and
 * CCT_NEW_STATUS 40. Code that handles them cannot assume one fixed width. PARAMS_TYPE_ZERO,
 * PARAMS_TYPE_ONE and PARAMS_TYPE_TWE map parameter counts directly to the ints 0, 1 and 2.
 */
public class Common {

    /** 设备上传类型 */
    public static final String DEVICE_FLAG = "QWA";

    /** SDK通用日期格式 */
    public static final String DATE_FORMATE = "yyyy-MM-dd HH:mm:ss";

    /** 默认日志条数 */
    public static final int LOG_NUMBER = 20;

    /** 新风默认状态码 */
    public static final String NEW_WIND = "a80100000a14000002000000";

    /** 场景快照状态码前缀 */
    public static final String SCENE_ICON_FLAG = "APP_";

    /** 参数类型 0 个参数*/
    public static final int PARAMS_TYPE_ZERO = 0;

    /** 参数类型 1 个参数*/
    public static final int PARAMS_TYPE_ONE = 1;

    /** 参数类型 2 个参数*/
    public static final int PARAMS_TYPE_TWE = 2;

    /** 群组代表设备id */
    public static final String GROUP_DEVICE_ID = "qw_group";

    /** 开关机默认上传时间 */
    public static final int UPLOADING_TIME = 30;

    /** 内容限制最大字符长度 */
    public static final int CONTENT_LIMIT_MAX = 40;

    /** 跳转主页标识 */
    public static final String SWITCH_HOME = "switch_home";

    /** 通知刷新音乐播放标识 */
    public static final String PLAY_MUSIC_FROM_SCENE = "play_music_from_scene";

    /** 唯一标识 */
    public static final String UNIQUE_ID = "uniqueId";

    /** 智扫状态码 */
    public static final String SMART_SWEEPER = "010100000100000000000000000000";

    /** 采暖默认状态码 */
    public static final String UNDERFLOOR_HEATING = "b001000009ce07d000000000";

    /** 恒温器默认状态码 */
    public static final String TEMPERATURE_CONTROL = "bc0100000ab4064002030000";

    /** 空调默认状态码 */
    public static final String AC_DEFAULT_STATUS = "010000001a00fe01";

    /** 空调按钮音效 */
    public static final String AC_FEEDBACK = "soundSet";

    /** 灯光默认状态码 */
    public static final String LIGHT_DEFAULT_STATUS = "0032323200ffffff32013203";

    /** cct默认状态码 */
    public static final String CCT_DEFAULT_STATUS = "0132323200ffffff32003201";

    /** cct默认初始状态码 */
    public static final String CCT_NEW_STATUS = "010000000064006400009a000000006400000000";

    /** rgb默认状态码 */
    public static final String RGB_DEFAULT_STATUS = "0032323201ffffff32003202";

    /** hsv默认状态码 */
    public static final String HSV_STATUS = "020000000064006400009a000000006400000000";

    /** 窗帘方向*/
    public static final String CURTAIN_REVERSE = "curtainReverse";

    /** 音乐总分区 */
    public static final String ROOMS = "rooms";

    /** 音乐预览图片 */
    public static final String IMG_VD = "imgVD";

    /** 色温操作方向 */
    public static final String CCT_SWITCH_DIRECTION = "swapColorTemp";

    /** rgb效果 */
    public static final String CCT_RGB_EFFECT = "gradientLevel";

    /** 变色灯状态记忆 */
    public static final String CCT_RGB_MEMORY = "lightStateSet";

    /** 变色灯上电状态 */
    public static final String POWER_STATE_SET = "powerStateSet";

    /** 插座上电状态 */
    public static final String POWER_STATE_SET_OF_SOCKET = "powerMemory";

    /** 设备描述 */
    public static final String AI_HELP ="deviceDescription";

    /** 音乐按钮音效 */
    public static final String MUSIC_AI_VOLUME = "aiVolumeSet";

    /** 音乐曲库自动归类分类标志 */
    public static final String MUSIC_CLASSIFY_FLAG="musicCategoryFlag";

    /** 音乐曲库自动归类分类时间 */
    public static final String MUSIC_CLASSIFY_TIME="musicCategoryTime";

    /** 背光灯亮度 */
    public static final String BACKGROUND_LIGHT = "backLightSet";

    /** 窗帘全行程参数 */
    public static final String CURTAIN_SET_DISTANCE = "setCurtainTrip";

    /** 窗帘清除全行程参数 */
    public static final String CURTAIN_CLEAR = "delCurtainTrip";

    /** 窗帘拉合方式 */
    public static final String CURTAIN_STYLE = "curtainStyle";

    /** 语音控制设置 */
    public static final String CENTER_PANEL_CONTROL = "voiceCtrlLimit";

    /** 与GPT聊天功能设置 */
    public static final String CENTER_PANEL_CHART_GPT = "chatGPTLimit";

    /** 人体升级跑值 */
    public static final String BODY_RUN_VALUE = "motionTriggerLimit" ;

    /** 人体升级跑值档位 */
    public static final String BODY_RUN_GEAR  = "motionTriggerGear" ;

    /** 人体升级跑值距离 */
    public static final String BODY_RUN_DISTANCE = "motionTriggerDistance"  ;

    /** 人体静默值 */
    public static final String BODY_SILENCE_VALUE  = "existJudgeLimit"   ;

    /** 人体静默值档位  */
    public static final String BODY_SILENCE_GEAR  = "existPerceiveGear"  ;

    /** 人体静默值距离   */
    public static final String BODY_SILENCE_DISTANCE = "existPerceiveDistance"  ;

    /** 人体进入无人状态时间 */
    public static final String BODY_SET_NO_MEN = "enterNobodyTime"  ;

    /** 人体设置自主学习 */
    public static final String BODY_SET_STUDY  = "setSelfStudy"  ;

    /** 人体自动上传数据时间 */
    public static final String BODY_MONITOR_UPLOADING  = "dataReportTime"  ;

    /** 人体初始化 */
    public static final String BODY_MONITOR_RESET  = "reset" ;

    /** 人体速度 */
    public static final String BODY_MONITOR_SPEED  = "speedLimit"  ;

    /** 人体存在能量值 */
    public static final String BODY_MONITOR_ENERGY  = "energyLimit" ;

    /** 人体检测区域 */
    public static final String BODY_MONITOR_AREA  = "detectionArea" ;

    /** 人体敏感度 */
    public static final String BODY_MONITOR_SENSITIVITY  = "humanSensitive" ;

    /** 人在摔倒检测的灵敏度 */
    public static final String FALL_SENSOR_SENSITIVITY = "fallSensitiveSet";

    /** 安装高度 */
    public static final String FALL_SENSOR_INSTALL_HEIGHT = "highSet";

    /** 摔倒阈值 */
    public static final String FALL_SENSOR_SCOPE = "fallThresholdSet";

    /** 预警区域 */
    public static final String FALL_SENSOR_ALARM_AREA = "alarmAreaParamSet";

    /** 能耗计量电量 */
    public static final String AIR_POWER = "powerLimit";

    /** 能耗计量运行限温 */
    public static final String AIR_TEMPERATURE = "tempLimit";

    /** 能耗计温度保护 */
    public static final String AIR_SWITCH_TEMPERATURE_PROTECT = "tempProtect";

    /** 功率保护 */
    public static final String AIR_SWITCH_POWER_PROTECT = "powerProtect";

    /** 错误状态码 */
    public static final String ERROR_STATUS = "0000000000000000000000000000000000000000";
}
