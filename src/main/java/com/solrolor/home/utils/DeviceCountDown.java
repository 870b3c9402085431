/*
 * Pairs a ControlCountDown with the device it belongs to. It carries the device id, whether the
 * countdown came from a click, and a flag for showing device status, and all of these can change
 * after construction.
 */
package com.solrolor.home.utils;

public class DeviceCountDown extends ControlCountDown {

    private String devId;
    private boolean isClick;
    /**
     * Starts false because no constructor takes it, so only setShowDevStatus sets it.
     */
    private boolean showDevStatus;

    public DeviceCountDown(String devId, boolean isClick) {
        // This constructor fixes the timing at 2000 ms in all with a 1000 ms interval; the
        // four-argument form takes other timings.
        super(2000L, 1000L);
        this.devId = devId;
        this.isClick = isClick;
    }

    public DeviceCountDown(String devId, boolean isClick, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.devId = devId;
        this.isClick = isClick;
    }

    public boolean isShowDevStatus() {
        return showDevStatus;
    }

    public void setShowDevStatus(boolean showDevStatus) {
        this.showDevStatus = showDevStatus;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
