/*
 * Holds three strings for one channel entry with no checks; channelNum and btnNum are kept as
 * text, so any leading zeros survive unchanged.
 */
package com.evtenor.sdk.entity.ac;

/**
 * One TV channel and the remote button bound to it.
 */
public class TVShow {

    private String channelNum;
    private String btnNum;
    private String channelName;

    /**
     * Every field starts null until its setter runs.
     */
    public TVShow() {

    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getBtnNum() {
        return btnNum;
    }

    public void setBtnNum(String btnNum) {
        this.btnNum = btnNum;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
