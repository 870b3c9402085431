package com.evtenor.sdk.constant;

/**
 * 单按钮操作
 */
public enum DeviceAction {

    /** 打开 */
    TURN_ON,
    /** 关闭 */
    TURN_OFF

}
