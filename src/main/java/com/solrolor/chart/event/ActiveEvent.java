/*
 * Plain event object pairing an activation code with its device MAC string.
 */
package com.solrolor.chart.event;

/**
 * @Desc: 激活事件
 */
public class ActiveEvent {

    public String code;
    public String mac;

    public ActiveEvent(String code, String mac) {
        this.code = code;
        this.mac = mac;
    }
}
