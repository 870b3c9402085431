/*
 * Device-type codes held as four-character strings. Gateway models use "EE" followed by two
 * digits, and every other device uses four decimal digits such as "0101" or "1203". The class is
 * final and holds only String constants, so it keeps no state and needs no call order.
 */
package com.evtenor.sdk.constant;

/**
 * Every value in this class is distinct, so each can be a case label in the same switch; as
 * compile-time constants they are also inlined into reading classes. Keep the codes as strings,
 * because the leading zeros belong to the code: Integer.parseInt would turn "0101" into 101 and
 * would throw on "EE01". SMART_SWEEPER and UNDERFLOOR_HEATING also exist in Common with other
 * values. If both classes are statically imported on demand, using the simple name is ambiguous
 * and does not compile, so qualify it as DeviceType.SMART_SWEEPER.
 */
public final class DeviceType {

    //网关
    /** 大底座 */
    public static final String GATEWAY_BASE = "EE01";
    /** 大底座(附) */
    public static final String GATEWAY_BASE_SUB = "EE02";
    /** 中控屏 */
    public static final String GATEWAY_SCREEN = "EE03";
    /** 中控屏(附) */
    public static final String GATEWAY_SCREEN_SUB = "EE04";
    /** 中控屏 Air */
    public static final String GATEWAY_SCREEN_AIR = "EE05";
    /** 中控屏 Air(附) */
    public static final String GATEWAY_SCREEN_SUB_AIR = "EE06";
    /** 中控屏 Pro */
    public static final String GATEWAY_SCREEN_PRO = "EE07";
    /** 中控屏 Pro(附) */
    public static final String GATEWAY_SCREEN_SUB_PRO = "EE08";
    /** 七寸中控屏 */
    public static final String GATEWAY_SCREEN_SEVEN= "EE09";
    /** 七寸中控屏(附) */
    public static final String GATEWAY_SCREEN_SEVEN_SUB= "EE10";
    /** 十寸中控屏 */
    public static final String GATEWAY_SCREEN_TEN = "EE11";
    /** 十寸中控屏(附) */
    public static final String GATEWAY_SCREEN_TEN_SUB = "EE12";
    /** WiFi网关 */
    public static final String GATEWAY_WIFI = "EE13";
    /** WiFi网关(附) */
    public static final String GATEWAY_WIFI_SUB = "EE14";
    /** AMAmini */
    public static final String GATEWAY_AMA = "EE15";
    /** AMAmini(附) */
    public static final String GATEWAY_AMA_SUB = "EE16";
    /** 大底座 Pro */
    public static final String GATEWAY_BASE_PRO = "EE17";
    /** 大底座Pro(附) */
    public static final String GATEWAY_BASE_PRO_SUB = "EE18";
    /** 房车中控屏 */
    public static final String GATEWAY_HOUSE_CAR = "EE19";
    /** 医疗网关 */
    public static final String HOSPITAL_GATEWAY = "EE21";
    /** 医疗网关(附) */
    public static final String HOSPITAL_GATEWAY_SUB = "EE22";

    /************************* 设备 ******************************/


    /** 一氧化碳报警设备 */
    public static final String CO_ALARM = "0207";
    /** 烟感报警设备 */
    public static final String SMOKE_ALARM = "0201";

    /**  学习音箱 */
    public static final    String    STUDY_SPEAK    =   "0608";
    /** 离线语音 */
    public static final    String    OFFLINE_VOICE    =   "0610";
    /** 学习型空调 */
    public static final    String    AIR_CONDITIONER_STUDY    =   "0609";
    /**通用人体存在传感器**/
    public static final    String    HUMAN_PRESENCE_SENSOR_COMMON    =   "0404";

    /** 视觉系统 */
    public static final String VISUAL_INTERCOM = "0116";
    /** AMAmini 音箱 */
    public static final String AMA_MINI = "0120";
    /** 离线音箱(旧) */
    public static final String OFFLINE_SPEAKERS_OLD = "0601";
    /** 离线音箱(新) */
    public static final String OFFLINE_SPEAKERS_NEW = "0605";
    /** 空调(旧) */
    public static final String AIR_CONDITIONER_OLD = "0602";
    /** 空调(新) */
    public static final String AIR_CONDITIONER_NEW = "0604";
    /** 四路继电器 */
    public static final String FOUR_SWITCH = "0104";
    /** 中央空调 */
    public static final String CENTRAL_AIR_CONDITIONER = "0803";
    /** 新风 */
    public static final String NEW_WINDY = "0801";
    /** 三路继电器 */
    public static final String THREE_SWITCH = "0103";
    /** 音乐(ZigBee) */
    public static final String MUSIC = "0603";
    /** 音乐(ZigBee)(APP 端区别的多房间) */
    public static final String MUSIC_ZIGBEE = "0614";
    /** 六路继电器 */
    public static final String SIX_SWITCH = "0106";
    /** 双路继电器 */
    public static final String DOUBLE_SWITCH = "0102";
    /** 中控面板(H) */
    public static final String H_CENTER_PANEL = "0613";
    /** 中控面板 */
    public static final String CENTER_PANEL = "0606";
    /** 智能镜 */
    public static final String MIRROR = "0607";
    /** 电子锁 */
    public static final String DOOR_LOCK = "0701";
    /** 温湿度传感器 */
    public static final String TEMPERATURE_HUMIDITY_SENSOR = "0401";
    /** 人体传感器 */
    public static final String HUMAN_PRESENCE_SENSOR = "0402";
    /** 人体感应器 */
    public static final String BODY_SENSOR = "0204";
    /** 激光测距传感器 QSERL3 */
    public static final String LASER_DISTANCE_SENSOR = "0403";
    /** 高级人体传感器 */
    public static final String MAX_BODY_SENSOR = "0405";
    /** 人在摔倒检测器 */
    public static final String FALL_SENSOR = "0406";
    /** 场景开关 */
    public static final String SCENE_SWITCH = "0111";
    /** 场景开关(四路) */
    public static final String SCENE_SWITCH_FOUR_KEY = "0117";
    /** 场景开关(十二路) */
    public static final String SCENE_SWITCH_TWE = "0121";
    /** 单路继电器 */
    public static final String SINGLE_SWITCH = "0101";
    /** 调光模块 */
    public static final String DIMMER_MODULE = "0113";
    /** 变色模块 */
    public static final String CCT_RGB_MODULE = "0133";
    /** 调亮模块 */
    public static final String LIGHT_MODULE = "0115";
    /** 光敏模块 */
    public static final String BRIGHTNESS_MODULE = "0130";
    /** 阀门开关 */
    public static final String VALVE_SWITCH = "0114";
    /** 窗帘开关 */
    public static final String CURTAIN_SWITCH = "0108";
    /** 百分比窗帘开关 */
    public static final String PERCENT_CURTAIN_SWITCH = "0109";
    /** 墙插 */
    public static final String WALL_SOCKET = "0107";
    /** 开窗器 */
    public static final String OPEN_THE_WINDOW = "0112";
    /** 门窗传感器 */
    public static final String DOOR_WINDOW_SENSOR = "0205";
    /** CAN模块 */
    public static final String CAN_MODULE = "0903";
    /** 调色灯 */
    public static final String CCT_MODULE = "0131";
    /** RGB调色灯 */
    public static final String RGB_MODULE = "0132";
    /** HSV调色灯 */
    public static final String HSV_MODULE = "0134";
    /** 小智语音 */
    public static final String XIAO_ZHI_VOICE = "0615";
    /** 智能扫地机 */
    public static final String SMART_SWEEPER = "1203";
    /** 地暖*/
    public static final String UNDERFLOOR_HEATING = "0802";
    /** VRV 空调*/
    public static final String VRV_AIR_CONDITIONER = "0804";
    /** 静电贴三路 */
    public static final String STICKER_THREE = "0143";
    /** 珠帘窗帘 */
    public static final String BEAD_CURTAIN = "0147";
    /** 梦幻帘窗帘 */
    public static final String DREAMLIKE_CURTAIN = "0118";
    /** 静电贴六路 */
    public static final String STICKER_SIX = "0146";
    /**  窗帘 */
    public static final String CURTAIN_LOW = "0148";
    /** 设备文件夹 */
    public static final String DEVICE_FOLDER = "1401";
    /** 空气净化器 */
    public static final String AIR_CLEANER = "1202";
    /** 水浸报警 */
    public static final String FLOOD_ALARM = "0203";
    /** 燃气报警 */
    public static final String GAS_ALARM = "0202";
    /** 风扇灯 */
    public static final String FAN_LIGHT = "0149";
    /** 紧急报警按钮 */
    public static final String EMERGENCY_PUSH_BUTTON = "0206";
    /** 计量墙插 */
    public static final String WALL_SOCKET_POWER = "0119";
    /** NVR */
    public static final String NVR = "1101";
    /** 监控设备 单线 */
    public static final String MONITOR_DEVICE_ONE = "1102";
    /** 监控设备 电池 */
    public static final String MONITOR_DEVICE_BATTERY = "1103";
    /** 功放 */
    public static final String POWER_AMPLIFIER = "1001";
    /** 智能晾衣架 */
    public static final String SMART_CLOTHES_DRYER = "1201";
    /** 电池组 */
    public static final String BATTERY_GROUP = "0904";
    /** 智能空开 */
    public static final String SMART_AIR_SWITCH = "1301";
    /** 智能空开新款 */
    public static final String SMART_AIR_SWITCH_NEW = "1302";
    /** 水箱*/
    public static final String WATER_TANK = "0905";
}
