package com.solrolor.home.model;

/**
 * 温湿度记录
 * <p>
 * One reading of a temperature and humidity sensor. Both readings stay strings as the server sends
 * them. Records sort by recordTime, oldest first.
 */
public class TempHumRecord implements Comparable<TempHumRecord> {

    private String temperature;
    private String humidity;
    /**
     * Time of the reading in milliseconds.
     */
    private long recordTime;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public int compareTo(TempHumRecord o) {
        return Long.compare(recordTime, o.recordTime);
    }
}
