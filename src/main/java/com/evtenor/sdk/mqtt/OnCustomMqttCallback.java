/*
 * Listener mirroring Paho's client callbacks: connect completion with a reconnect flag and server
 * URI, connection loss, message arrival, and delivery completion.
 */
package com.evtenor.sdk.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface OnCustomMqttCallback {

    void connectComplete(boolean reconnect, String serverURI);

    void connectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message);

    void deliveryComplete(IMqttDeliveryToken token);
}
