/*
 * Parcelable device entry carrying identifiers, status strings, a devFlag int, a list of
 * DeviceCondition, an ActionDescribe and a Spirit report. The Parcel constructor and writeToParcel
 * form a matched pair that reads fields in exactly the order they are written. Adding, removing or
 * reordering a field therefore means changing both together. Nested values go through their own
 * Parcel code: the list through DeviceCondition.CREATOR, and the two single objects through
 * writeParcelable and readParcelable. equals and hashCode look at only a subset of the fields, so
 * instances that differ in the rest still count as the same.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.entity.scene.Spirit;

import java.util.List;
import java.util.Objects;

public class DeviceCmd implements Parcelable {
    private String devId;
    private String sleep;
    private String pushMsg;
    private String devStatus;
    private String songName;
    private String conditionAll;
    /**
     * Primitive, so it is 0 when never set, and it is written as an int rather than a string.
     */
    private int devFlag;
    private String securityMode;
    private String securityId;
    private String effectTime;
    private String type;
    private List<DeviceCondition> devCondition;
    private ActionDescribe actionDesc;
    /**
     * Must be Parcelable, because writeToParcel passes it to writeParcelable.
     */
    private Spirit aiReport;


    public DeviceCmd() {
    }

    protected DeviceCmd(Parcel in) {
        devId = in.readString();
        sleep = in.readString();
        pushMsg = in.readString();
        devStatus = in.readString();
        songName = in.readString();
        conditionAll = in.readString();
        devFlag = in.readInt();
        securityMode = in.readString();
        securityId = in.readString();
        effectTime = in.readString();
        type = in.readString();
        // Rebuilt element by element with DeviceCondition.CREATOR; a list written as null comes
        // back null, not empty.
        devCondition = in.createTypedArrayList(DeviceCondition.CREATOR);
        // The class's own loader lets the framework find the stored class by name; a null written
        // by writeParcelable reads back as null.
        actionDesc = in.readParcelable(ActionDescribe.class.getClassLoader());
        aiReport = in.readParcelable(Spirit.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild a
     * DeviceCmd and newArray for typed arrays.
     */
    public static final Creator<DeviceCmd> CREATOR = new Creator<DeviceCmd>() {
        @Override
        public DeviceCmd createFromParcel(Parcel in) {
            return new DeviceCmd(in);
        }

        @Override
        public DeviceCmd[] newArray(int size) {
            return new DeviceCmd[size];
        }
    };

    public Spirit getAIReport() {
        return aiReport;
    }

    public void setAIReport(Spirit AIReport) {
        aiReport = AIReport;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    public String getConditionAll() {
        return conditionAll;
    }

    public void setConditionAll(String conditionAll) {
        this.conditionAll = conditionAll;
    }

    public int getDevFlag() {
        return devFlag;
    }

    public void setDevFlag(int devFlag) {
        this.devFlag = devFlag;
    }

    public String getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(String securityMode) {
        this.securityMode = securityMode;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ActionDescribe getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(ActionDescribe actionDesc) {
        this.actionDesc = actionDesc;
    }

    public List<DeviceCondition> getDevCondition() {
        return devCondition;
    }

    public void setDevCondition(List<DeviceCondition> devCondition) {
        this.devCondition = devCondition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof DeviceCmd)) return false;
        DeviceCmd cmd = (DeviceCmd) o;
        // True only if devId, sleep, devStatus, conditionAll, effectTime, type and devCondition
        // all match. pushMsg, songName, devFlag, securityMode, securityId, actionDesc and aiReport
        // are ignored, so two commands that differ only in songName are equal.
        return (!Objects.equals(getDevId(), cmd.getDevId()) ||
                !Objects.equals(getSleep(), cmd.getSleep()) ||
                !Objects.equals(getDevStatus(), cmd.getDevStatus()) ||
                !Objects.equals(getConditionAll(), cmd.getConditionAll()) ||
                !Objects.equals(getEffectTime(), cmd.getEffectTime()) ||
                !Objects.equals(getType(), cmd.getType()) ||
                !Objects.equals(getDevCondition(), cmd.getDevCondition()))?false:true ;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects get equal hash
        // codes; the list contributes through the hashes of its elements.
        return Objects.hash(getDevId(), getSleep(), getDevStatus(), getConditionAll(), getEffectTime(), getType(), getDevCondition());
    }

    @Override
    public String toString() {
        // Lists every field except aiReport; the list and actionDesc appear through their own
        // toString.
        return "DeviceCmd{" +
                "devId='" + devId + '\'' +
                ", sleep='" + sleep + '\'' +
                ", pushMsg='" + pushMsg + '\'' +
                ", devStatus='" + devStatus + '\'' +
                ", songName='" + songName + '\'' +
                ", conditionAll='" + conditionAll + '\'' +
                ", devFlag=" + devFlag +
                ", securityMode='" + securityMode + '\'' +
                ", securityId='" + securityId + '\'' +
                ", effectTime='" + effectTime + '\'' +
                ", type='" + type + '\'' +
                ", devCondition=" + devCondition +
                ", actionDesc=" + actionDesc +
                '}';
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this write order identical to the Parcel constructor's read order, because a Parcel
        // stores values by position, not by name.
        dest.writeString(devId);
        dest.writeString(sleep);
        dest.writeString(pushMsg);
        dest.writeString(devStatus);
        dest.writeString(songName);
        dest.writeString(conditionAll);
        dest.writeInt(devFlag);
        dest.writeString(securityMode);
        dest.writeString(securityId);
        dest.writeString(effectTime);
        dest.writeString(type);
        dest.writeTypedList(devCondition);
        dest.writeParcelable(actionDesc, flags);
        dest.writeParcelable(aiReport,flags);
    }
}
