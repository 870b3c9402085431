/*
 * Single callback reporting a topic and whether subscribing to it succeeded.
 */
package com.evtenor.sdk.mqtt;

public interface OnSubscribeCallback {

    void onSubscribe(String topic, boolean isSubSuccess);
}
