package com.evtenor.sdk.constant;

/**
 * Reordering these constants changes their ordinal() values and the order of values().
 */
public enum AutoThenControlType {
    /** 设备控制 */
    DEV_CONTROL,
    /** 场景应用 */
    SCENE,
    /** 解除安防设备 */
    DISARM_SECURITY_DEVICES,
    /** 切换安防模式 */
    SWITCH_SECURITY_MODE,
    /** 推送通知 */
    PUSH_NOTIFICATIONS;
}
