package com.evtenor.sdk.callback;

/**
 * Result of one MQTT connect attempt. EvtenorHomeClient calls exactly one of these and then
 * forgets the callback.
 */
public interface ConnectStatusCallback {

    void onConnectSuccess();

    /**
     * The attempt failed or the connection was lost, with no reason code.
     */
    void onConnectFail();

    /**
     * The attempt failed with the MqttException reason code.
     */
    void onConnectFail(int status);
}
