/*
 * Four fan speeds, encoded by DeviceUtil as the codes "00" to "03".
 */
package com.evtenor.sdk.constant;

public enum WindSpeed {
    /**
     * 电风扇风速控制：自动
     */
    AUTO,
    /**
     * 电风扇风速控制：高风
     */
    HIGH,
    /**
     * 电风扇风速控制：中风
     */
    MEDIUM,
    /**
     * 电风扇风速控制：低风
     */
    LOW
}
