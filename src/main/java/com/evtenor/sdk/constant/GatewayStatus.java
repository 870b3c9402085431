/*
 * Two gateway connection states; OFFLINE has ordinal zero.
 */
package com.evtenor.sdk.constant;

/**网关是在线还是离线*/
public enum GatewayStatus {
    OFFLINE,ONLINE,
}
