/*
 * Listener with two hooks, one for connection errors and one for publish errors.
 */
package com.evtenor.sdk.mqtt;

public interface OnMqttErrorListener {
    /**
     * 连接异常
     */
    void onConnectException();

    /**
     * 发送异常
     */
    void onPublishException();
}
