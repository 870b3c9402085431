/*
 * Static, volatile device and client ids that HeaderInterceptor reads on each request.
 */
package com.solrolor.chart.model;

/**
 * @Desc: 请求头存储
 */
public class HeaderStore {

    public static volatile String mac;
    public static volatile String uuid;
    private HeaderStore() {}
}
