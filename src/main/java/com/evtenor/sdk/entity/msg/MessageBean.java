/*
 * Holds one message-center entry with getters and setters and no logic of its own. Which fields
 * matter depends on msgType: invitation fields such as shareHouseId and shareUsername sit beside
 * the generic msgContent, and the class never checks that they agree with the type.
 */
package com.evtenor.sdk.entity.msg;

/**
 * One message of the message center. msgType "1" to "16" picks the text; an invitation carries
 * shareUsername, and isAgree "0" means it is not accepted yet. Times are epoch milliseconds.
 */
public class MessageBean {

    private int msgId;
    /**
     * msgType and isAgree are strings, so tests must compare text, for example
     * "0".equals(isAgree); comparing with == or against the number 0 does not work.
     */
    private String msgType;
    private String msgContent;
    private String adminName;
    private String memberName;
    /**
     * The int ids default to 0 and the String fields to null when never set.
     */
    private int shareHouseId;
    private String shareHouseName;
    private int shareUserId;
    private String shareUsername;
    private int userId;
    /**
     * An unset time reads 0 rather than null, so check for 0 before formatting it as a date.
     */
    private long expireTime;
    private String isAgree;
    /**
     * Kept apart from expireTime; the class stores both as given, with no ordering check between
     * them.
     */
    private long updatedTime;

    public MessageBean() {

    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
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

    public String getShareHouseName() {
        return shareHouseName;
    }

    public void setShareHouseName(String shareHouseName) {
        this.shareHouseName = shareHouseName;
    }

    public int getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(int shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getShareUsername() {
        return shareUsername;
    }

    public void setShareUsername(String shareUsername) {
        this.shareUsername = shareUsername;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
