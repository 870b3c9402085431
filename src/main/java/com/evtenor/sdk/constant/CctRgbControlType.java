package com.evtenor.sdk.constant;

/**
 * 变色灯控制模式
 */
public enum CctRgbControlType {

    /**
     * HSV control has no constant of its own and comes under RGB.
     */
    CCT,//cct控制
    RGB//rgb/hsv控制
}
