/*
 * Device network state with two values; OFFLINE has ordinal 0.
 */
package com.evtenor.sdk.constant;

public enum DeviceNetStatus {
    OFFLINE,
    ONLINE
}
