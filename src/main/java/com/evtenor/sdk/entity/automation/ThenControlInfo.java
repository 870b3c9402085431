/*
 * Holds the settings for one executed step of an automation as mutable fields: device values, a
 * delay, scene values, an order value, an action type, a push message, security values and a
 * nested Spirit. Callers create it empty and fill it through setters. Android rebuilds it from a
 * Parcel through CREATOR, which calls the Parcel constructor. writeToParcel and that constructor
 * must handle the fields in the same order, and equals and hashCode both cover the same twelve
 * fields.
 */
package com.evtenor.sdk.entity.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.entity.scene.Spirit;

import java.util.Objects;

/**
 * 执行的设备信息
 *
 */
public class ThenControlInfo implements Parcelable {
    /**
     * 设备ID
     */
    private String devId;
    /**
     * 设备状态
     */
    private String devStatus;
    /**
     * 设备的类型
     */
    private int devFlag;
    /**
     * 延时
     */
    private String sleep;
    /**
     * 场景ID
     */
    private String scenesId;
    /**
     * 场景类型
     */
    private int scenesFlag;
    /**
     * 排序方式
     */
    private int sortBy;
    /**
     * 执行的类型
     */
    private String type;
    /**
     * 推送的信息
     */
    private String pushMsg;

    /**
     * 安防Id
     */
    private String securityId;
    /**
     * 安防模式
     */
    private String securityMode;

    /**
     * Nested Parcelable that may be null; writeParcelable and readParcelable carry a null through
     * as null. Unlike the other fields it is left out of toString, but it is part of equals and
     * hashCode.
     */
    private Spirit aiReport;

    /**
     * Leaves every String and the Spirit null and every int 0 until setters run.
     */
    public ThenControlInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel holds no field
     * names, so a read moved or added without the matching write shifts every later value, for
     * example reading an int where a string was written.
     */
    protected ThenControlInfo(Parcel in) {
        devId = in.readString();
        devStatus = in.readString();
        devFlag = in.readInt();
        sleep = in.readString();
        scenesId = in.readString();
        scenesFlag = in.readInt();
        sortBy = in.readInt();
        type = in.readString();
        pushMsg = in.readString();
        securityId = in.readString();
        securityMode = in.readString();
        // Spirit's class loader is passed so the nested class can be found during unmarshalling.
        aiReport = in.readParcelable(Spirit.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<ThenControlInfo> CREATOR = new Creator<ThenControlInfo>() {
        @Override
        public ThenControlInfo createFromParcel(Parcel in) {
            return new ThenControlInfo(in);
        }

        @Override
        public ThenControlInfo[] newArray(int size) {
            return new ThenControlInfo[size];
        }
    };

    public Spirit getAIReport() {
        return aiReport;
    }

    /**
     * Stores the reference as given, with no copy, so later changes to that Spirit show through in
     * this object.
     */
    public void setAIReport(Spirit AIReport) {
        this.aiReport = AIReport;
    }

    /**
     * 获取设备ID
     */
    public String getDevId() {
        return this.devId;
    }

    /**
     * 设置设备ID
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * 获取设备状态
     */
    public String getDevStatus() {
        return this.devStatus;
    }

    /**
     * 设备状态
     */
    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    /**
     * 获取设备类型
     */
    public int getDevFlag() {
        return this.devFlag;
    }

    /**
     * 设置设备类型
     */
    public void setDevFlag(int devFlag) {
        this.devFlag = devFlag;
    }

    /**
     * 获取设备延时
     */
    public String getSleep() {
        return this.sleep;
    }

    /**
     * 设置设备延时
     */
    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    /**
     * 获取场景ID
     */
    public String getScenesId() {
        return this.scenesId;
    }

    /**
     * 设置场景ID
     */
    public void setScenesId(String scenesId) {
        this.scenesId = scenesId;
    }

    /**
     * 获取场景类型
     */
    public int getScenesFlag() {
        return this.scenesFlag;
    }

    /**
     * 设置场景类型
     */
    public void setScenesFlag(int scenesFlag) {
        this.scenesFlag = scenesFlag;
    }

    /**
     * 获取排序方式
     */
    public int getSortBy() {
        return this.sortBy;
    }

    /**
     * 设置排序方式
     */
    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * 获取执行的类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置执行的类型
     *
     * @param type 执行的类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取推送的信息
     */
    public String getPushMsg() {
        return pushMsg;
    }

    /**
     * 设置推送的信息
     *
     * @param pushMsg 推送的信息
     */
    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    /**
     * 获取安防Id
     */
    public String getSecurityId() {
        return securityId;
    }

    /**
     * 设置安防Id
     *
     * @param securityId 安防Id
     */
    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    /**
     * 获取安防模式
     */
    public String getSecurityMode() {
        return securityMode;
    }

    /**
     * 设置安防模式
     *
     * @param securityMode 安防模式
     */
    public void setSecurityMode(String securityMode) {
        this.securityMode = securityMode;
    }

    @Override
    public String toString() {
        // Prints every field except aiReport; a null string appears as 'null' between the quotes.
        return "ThenControlInfo{" +
                "devId='" + devId + '\'' +
                ", devStatus='" + devStatus + '\'' +
                ", devFlag=" + devFlag +
                ", sleep='" + sleep + '\'' +
                ", scenesId='" + scenesId + '\'' +
                ", scenesFlag=" + scenesFlag +
                ", sortBy=" + sortBy +
                ", type='" + type + '\'' +
                ", pushMsg='" + pushMsg + '\'' +
                ", securityId='" + securityId + '\'' +
                ", securityMode='" + securityMode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the written contents hold no file descriptors needing special
        // handling.
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor; null strings are written as
     * null and restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devId);
        dest.writeString(devStatus);
        dest.writeInt(devFlag);
        dest.writeString(sleep);
        dest.writeString(scenesId);
        dest.writeInt(scenesFlag);
        dest.writeInt(sortBy);
        dest.writeString(type);
        dest.writeString(pushMsg);
        dest.writeString(securityId);
        dest.writeString(securityMode);
        // The same flags are passed on so the nested object is written under the same write flags
        // as this one.
        dest.writeParcelable(aiReport, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and lets instances of subclasses compare against this class.
        if (!(o instanceof ThenControlInfo)) return false;
        ThenControlInfo that = (ThenControlInfo) o;
        // Negated OR chain: it returns false as soon as any one of the three ints or nine object
        // fields differs. Objects.equals treats two nulls as a match, so two freshly constructed
        // instances compare equal.
        return !(getDevFlag() != that.getDevFlag() ||
                getScenesFlag() != that.getScenesFlag() ||
                getSortBy() != that.getSortBy() ||
                !Objects.equals(getDevId(), that.getDevId()) ||
                !Objects.equals(getDevStatus(), that.getDevStatus()) ||
                !Objects.equals(getSleep(), that.getSleep()) ||
                !Objects.equals(getScenesId(), that.getScenesId()) ||
                !Objects.equals(getType(), that.getType()) ||
                !Objects.equals(getPushMsg(), that.getPushMsg()) ||
                !Objects.equals(getSecurityId(), that.getSecurityId()) ||
                !Objects.equals(getSecurityMode(), that.getSecurityMode())||
                !Objects.equals(aiReport,that.aiReport));
    }

    @Override
    public int hashCode() {
        // Uses the same twelve values as equals, so equal objects hash alike. Set the fields
        // before using an instance as a key in a hash-based collection, because any setter changes
        // the hash.
        return Objects.hash(getDevId(), getDevStatus(), getDevFlag(), getSleep(), getScenesId(), getScenesFlag(), getSortBy(), getType(), getPushMsg(), getSecurityId(), getSecurityMode(), aiReport);
    }
}
