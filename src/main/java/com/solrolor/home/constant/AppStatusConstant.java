package com.solrolor.home.constant;

/**
 * App状态常量类
 */
public class AppStatusConstant {
    /**
     * 正常
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 应用被强制被干掉
     */
    public static final int STATUS_FORCE_KILLED = 6;

}
