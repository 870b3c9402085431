/*
 * Carries one push notification: its text, a type string, a numeric house id and a device id.
 * Plain accessors store values without checks, so any field may stay null or 0.
 */
package com.solrolor.home.model.push;

public class PushMsg {
    private String pushMsgContent;
    private String pushType;
    private int houseId;
    private String devId;

    public String getPushMsgContent() {
        return pushMsgContent;
    }

    public void setPushMsgContent(String pushMsgContent) {
        this.pushMsgContent = pushMsgContent;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
