/*
 * Package-private callback contract for MQTT connection loss, message arrival, delivery completion
 * and action results. Action outcomes carry an int basicId, and the failure callback is overloaded
 * for a token-based case and an exception-only case.
 */
package com.evtenor.sdk.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

interface IMqttCallBack {
    /**
     * 连接断开回调
     */
    void connectionLost(Throwable throwable);

    /**
     * 消息到达回调
     */
    void messageArrived(String topic, MqttMessage message);

    /**
     * 成功发布消息回调
     */
    void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken);

    /**
     * 操作成功回调
     */
    void onActionSuccess(int basicId, IMqttToken token);

    /**
     * 操作失败回调
     */
    void onActionFailure(int basicId, IMqttToken token, Throwable throwable);

    /**
     * 操作异常回调
     */
    void onActionFailure(int basicId, Exception exception);
}
