package com.evtenor.sdk.entity.log;

/**
 * One gateway log line and its time in epoch milliseconds.
 */
public class Record {

    private String logContent;
    private long recordTime;

    public Record() {

    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }
}
