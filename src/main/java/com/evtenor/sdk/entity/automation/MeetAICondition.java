/*
 * Carries one automation condition in four fields and can cross Android component boundaries as a
 * Parcel. The parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * type, devId, devStatus, condition.
 */
package com.evtenor.sdk.entity.automation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An automation condition written out as text for the AI: type 1 is a device condition with
 * devId and devStatus, type 2 the timing; condition holds the readable text.
 */
public class MeetAICondition implements Parcelable {

    private int type;
    private String devId;
    private String devStatus;
    private String condition;

    public MeetAICondition() {

    }

    /**
     * Must mirror writeToParcel field by field; reordering or adding a field on one side only
     * shifts every later read and corrupts the rebuilt object.
     */
    protected MeetAICondition(Parcel in) {
        type = in.readInt();
        devId = in.readString();
        devStatus = in.readString();
        condition = in.readString();
    }

    /**
     * Required by Parcelable: Android looks up this static field by name to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<MeetAICondition> CREATOR = new Creator<MeetAICondition>() {
        @Override
        public MeetAICondition createFromParcel(Parcel in) {
            return new MeetAICondition(in);
        }

        @Override
        public MeetAICondition[] newArray(int size) {
            return new MeetAICondition[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(devId);
        dest.writeString(devStatus);
        dest.writeString(condition);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
