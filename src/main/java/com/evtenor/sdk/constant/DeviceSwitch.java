package com.evtenor.sdk.constant;

/**
 * 设备开关
 */
public enum DeviceSwitch {

    /** 打开 */
    TURN_ON,
    /** 关闭 */
    TURN_OFF
}
