/*
 * Topic constants for the MQTT layer: one publish topic, plus three prefixes ending in a slash for
 * user, family and box topics.
 */
package com.evtenor.sdk.mqtt;

final class MqttConfig {

    public static final String PUBLISH_TOPIC = "digihome/svr/forward";
    public static final String USER_TOPIC_HEAD = "digihome/app/";
    /**
     * 设备-房屋订阅主题
     */
    public static final String FAMILY_TOPIC_HEAD = "digihome/app/family/";
    // 互联互通发送 - 设备
    public static final String BOX_TOPIC = "digihome/media/link/";

}
