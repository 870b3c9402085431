/*
 * Plain event pairing an integer type with text; the empty constructor leaves 0 and null.
 */
package com.solrolor.chart.event;

/**
 * @Desc: 语音事件
 */
public class ChartEvent {

    public int type;
    public String content;

    public ChartEvent() {
    }

    public ChartEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
