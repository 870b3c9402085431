/*
 * Holds the if-part of an automation (a conditionAll string, an optional timing, a list of device
 * conditions and a list of MeetAICondition entries) with parcel support and value equality. The
 * field order is the same in writeToParcel and the Parcel constructor, and equals and hashCode use
 * all four fields.
 */
package com.evtenor.sdk.entity.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.entity.device.DeviceCondition;

import java.util.List;
import java.util.Objects;

public class IfConditionInfo implements Parcelable {

    /**
     * if条件满足条件
     */
    private String conditionAll;
    /**
     * 时间条件
     */
    private TimingInfo timing;
    /**
     * 设备条件list
     */
    private List<DeviceCondition> devConditionList;
    /**
     * 气象条件集合
     */
    private List<MeetAICondition> metConditions;

    public IfConditionInfo() {

    }

    public List<MeetAICondition> getMetConditions() {
        return metConditions;
    }

    public void setMetConditions(List<MeetAICondition> metConditions) {
        this.metConditions = metConditions;
    }

    public String getConditionAll() {
        return conditionAll;
    }

    public void setConditionAll(String conditionAll) {
        this.conditionAll = conditionAll;
    }

    public TimingInfo getTiming() {
        return timing;
    }

    public void setTiming(TimingInfo timing) {
        this.timing = timing;
    }

    public List<DeviceCondition> getDevConditionList() {
        return devConditionList;
    }

    public void setDevConditionList(List<DeviceCondition> devConditionList) {
        this.devConditionList = devConditionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conditionAll);
        // timing is written with its class name, or as a null marker if unset so that it reads
        // back as null. The two lists that follow use typed-list encoding, with no class name per
        // element.
        dest.writeParcelable(this.timing, flags);
        dest.writeTypedList(this.devConditionList);
        dest.writeTypedList(this.metConditions);
    }

    /**
     * Reads the string, then timing, then the device list, then the MeetAICondition list. Swapping
     * the two list reads would hand device data to the wrong CREATOR.
     */
    protected IfConditionInfo(Parcel in) {
        this.conditionAll = in.readString();
        this.timing = in.readParcelable(TimingInfo.class.getClassLoader());
        this.devConditionList = in.createTypedArrayList(DeviceCondition.CREATOR);
        this.metConditions = in.createTypedArrayList(MeetAICondition.CREATOR);
    }

    public static final Parcelable.Creator<IfConditionInfo> CREATOR = new Parcelable.Creator<IfConditionInfo>() {
        @Override
        public IfConditionInfo createFromParcel(Parcel source) {
            return new IfConditionInfo(source);
        }

        @Override
        public IfConditionInfo[] newArray(int size) {
            return new IfConditionInfo[size];
        }
    };

    @Override
    public String toString() {
        return "IfConditionInfo{" +
                "conditionAll='" + conditionAll + '\'' +
                ", timing=" + timing +
                ", devConditionList=" + devConditionList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IfConditionInfo)) return false;
        IfConditionInfo that = (IfConditionInfo) o;
        // All four fields must match. Both lists compare element by element in order, and timing
        // uses TimingInfo's own equals.
        return Objects.equals(getConditionAll(), that.getConditionAll()) && Objects.equals(getTiming(), that.getTiming()) && Objects.equals(getDevConditionList(), that.getDevConditionList()) && Objects.equals(getMetConditions(), that.getMetConditions());
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects always hash alike.
        return Objects.hash(getConditionAll(), getTiming(), getDevConditionList(), getMetConditions());
    }
}
