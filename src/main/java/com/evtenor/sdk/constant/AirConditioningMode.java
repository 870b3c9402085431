package com.evtenor.sdk.constant;

/**
 * 空调模式
 */
public enum AirConditioningMode {

    /** 自动 */
    AUTOMATIC,
    /** 制冷 */
    REFRIGERATION,
    /** 制热 */
    HEATING,
    /** 除湿 */
    DEHUMIDIFICATION,
    /** 送风 */
    AIR_SUPPLY
}
