package com.solrolor.home.chart;

/**
 * One point of a line chart: the time it belongs to, the date label shown for it and its value.
 */
public class IncomeBean {

    /**
     * Time of the point in milliseconds.
     */
    private long time;
    /**
     * Date label, for example "07/21".
     */
    private String dateLabel;
    private double value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
