package com.evtenor.sdk.constant;

public enum CurtainStatus {
    OPEN,    // 窗帘打开（全开）
    /**
     * PAUSE stands for any state other than fully open or fully closed.
     */
    PAUSE,   // 窗帘不清楚状态
    CLOSE    // 窗帘关闭（全关）
}
