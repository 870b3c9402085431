package com.solrolor.chart.constant;

/**
 * 常量
 */
public class Common {

    // 判断是否已激活
    public final static String JUDGE_ACTIVE = "https://api.tenclass.net/xiaozhi/ota/";
    // 激活接口
    public final static String ACTIVE_DEVICE = "https://api.tenclass.net/xiaozhi/ota/activate/";
}
