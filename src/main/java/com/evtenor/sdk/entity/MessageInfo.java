/*
 * Plain data holder for one invitation, with getters and setters and no validation, so unset ints
 * stay 0 and unset strings stay null.
 */
package com.evtenor.sdk.entity;

/**
 * An invitation message, the source of an addUser request.
 */
public class MessageInfo {

    private int msgId;
    private String adminName;
    private String memberName;
    /**
     * The three int ids default to 0 when never set, which a caller cannot tell apart from a real
     * id of 0.
     */
    private int shareHouseId;
    private int shareUserId;
    private int userId;

    /**
     * Leaves every field at its default; values arrive only through the setters.
     */
    public MessageInfo() {

    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getShareHouseId() {
        return shareHouseId;
    }

    public void setShareHouseId(int shareHouseId) {
        this.shareHouseId = shareHouseId;
    }

    public int getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(int shareUserId) {
        this.shareUserId = shareUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
