package com.evtenor.sdk.mqtt;

/**
 * Connection state of the client; there is no separate failed state.
 */
public enum ConnectStatus {
    DISCONNECT,//已断开连接
    CONNECTING,//连接中
    CONNECTED//已连接
}
