/*
 * Serializable bundle of schedule settings: an int timingState plus week, start and end action,
 * and start and end time, all held as strings. SocketParams and StudySpeakTimingParam each embed
 * one. Nothing here parses or checks a field, so any format rules belong to the code that fills or
 * reads them.
 */
package com.evtenor.sdk.entity.charge;

import java.io.Serializable;

public class TimingParam implements Serializable {
    private static final long serialVersionUID = -2621062742796767949L;
    /**
     * Defaults to 0 when never set, while the string fields default to null.
     */
    private int timingState;
    private String week;
    private String startAction;
    private String endAction;
    private String startTime;
    private String endTime;

    public int getTimingState() {
        return timingState;
    }

    public void setTimingState(int timingState) {
        this.timingState = timingState;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getEndAction() {
        return endAction;
    }

    public void setEndAction(String endAction) {
        this.endAction = endAction;
    }

    public String getStartAction() {
        return startAction;
    }

    public void setStartAction(String startAction) {
        this.startAction = startAction;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
