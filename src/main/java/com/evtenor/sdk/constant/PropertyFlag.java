/*
 * Four-digit string codes that name the device property a parameter command targets, grouped by
 * device kind. The class holds only static constants, so it works as a namespace. Values are
 * compared as text, so leading zeros matter. No two constants share a value, but declaration order
 * does not follow numeric order.
 */
package com.evtenor.sdk.constant;

public final class PropertyFlag {
    /*
     * 空调设备
     */
    /*空调条温度设置*/
    public static final String AIR_TEMPERATURE = "0001";
    /*空调开关*/
    public static final String AIR_POWER = "0002";
    /*空调总开关温度的控制**/
    public static final String AIR_SWITCH_TEMPERATURE_PROTECT = "0018";
    /*空调开关功率的控制**/
    public static final String AIR_SWITCH_POWER_PROTECT = "0019";

    /*
     * 窗帘设备
     */
    /*窗帘模块反向*/
    public static final String CURTAIN_MODULE_REVERSE = "0012";
    /*窗帘电机反向*/
    public static final String CURTAIN_REVERSE = "0003";
    /*清除最高最低点*/
    public static final String CURTAIN_CLEAR = "0004";
    /*窗帘样板*/
    public static final String CURTAIN_STYLE = "0005";
    /*开关帘行程设置*/
    public static final String CURTAIN_SET_DISTANCE = "0017";

    /*
     * 感应微波设备
     */
    /*感应微波监测区域*/
    public static final String BODY_MONITOR_AREA = "0006";
    /*感应微波监测灵敏度*/
    public static final String BODY_MONITOR_SENSITIVITY = "0007";
    /*感应微波监测上报*/
    public static final String BODY_MONITOR_UPLOADING = "0008";
    /*感应微波监测速率*/
    public static final String BODY_MONITOR_SPEED = "0013";
    /*感应微波身体监测能量*/
    public static final String BODY_MONITOR_ENERGY = "0014";
    /*感应微波复位*/
    public static final String BODY_MONITOR_RESET = "0015";

    /*
     * 激光感应定位设备
     */
    /*激光感应状态*/
    public static final String LASER = "0009";


    /*开启环境光拾音器*/
    public static final String ENABLE_MICROPHONE = "0011";
    /**
     * Declared after ENABLE_MICROPHONE although its code "0010" is numerically lower.
     */
    public static final String CCT_RGB_EFFECT = "0010";

    /*
     * 人体指令
     */
    public static final String SAVE_STATE = "0016";
    /**
     * The run and silence settings form gear, distance and value triples from "0023" to "0028".
     * The silence value "0027" is declared after the run value "0028", so match these by value,
     * not by position.
     */
    public static final String BODY_SET_RUN_GEAR = "0023";
    public static final String BODY_SET_RUN_DISTANCE = "0024";
    public static final String BODY_SET_SILENCE_GEAR = "0025";
    public static final String BODY_SET_SILENCE_DISTANCE = "0026";
    public static final String BODY_SET_RUN_VALUE = "0028";
    public static final String BODY_SET_SILENCE_VALUE = "0027";
    public static final String BODY_SET_STUDY = "0029";
    public static final String BODY_SET_NO_MEN = "0030";

    /**
     * Sits between the body codes and AC_FEEDBACK "0033". "0032" is declared further down.
     */
    public static final String POWER_STATE_SET = "0031";
    //空调反馈
    public static final String AC_FEEDBACK = "0033";
    /*
     * 跨境灯设备
     * 背景灯设置
     */
    public static final String BACKGROUND_LIGHT = "0032";
    /*
     * 上电模式
     */
    public static final String CCT_RGB_MEMORY = "0045";
    /*
     * 跨境灯设备联动参数
     * 开关方向
     */
    public static final String CCT_SWITCH_DIRECTION = "0046";
    /**
     * The fall sensor codes cover "0041" to "0044" but are declared out of numeric order.
     */
    public static final String FALL_SENSOR_SENSITIVITY = "0043";
    public static final String FALL_SENSOR_ALARM_AREA = "0044";
    public static final String FALL_SENSOR_SCOPE = "0042";
    public static final String FALL_SENSOR_INSTALL_HEIGHT = "0041";
}
