/*
 * Holds the and-part of an automation (a conditionAll string, an effect time and a list of device
 * conditions) with parcel support and value equality. writeToParcel and the Parcel constructor
 * keep the same field order. equals and hashCode use the same three fields, so equal objects hash
 * alike.
 */
package com.evtenor.sdk.entity.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.entity.device.DeviceCondition;

import java.util.List;
import java.util.Objects;

public class AndConditionInfo implements Parcelable {

    private String conditionAll;
    private String effectTime;
    /**
     * Device condition list
     */
    private List<DeviceCondition> devConditionList;

    public AndConditionInfo() {
    }

    public String getConditionAll() {
        return conditionAll;
    }

    public void setConditionAll(String conditionAll) {
        this.conditionAll = conditionAll;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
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
        dest.writeString(this.effectTime);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList then
        // returns null, so a null list stays null across the parcel instead of becoming empty.
        dest.writeTypedList(this.devConditionList);
    }

    protected AndConditionInfo(Parcel in) {
        this.conditionAll = in.readString();
        this.effectTime = in.readString();
        // Needs DeviceCondition.CREATOR because a typed list stores no class name for each
        // element.
        this.devConditionList = in.createTypedArrayList(DeviceCondition.CREATOR);
    }

    public static final Creator<AndConditionInfo> CREATOR = new Creator<AndConditionInfo>() {
        @Override
        public AndConditionInfo createFromParcel(Parcel source) {
            return new AndConditionInfo(source);
        }

        @Override
        public AndConditionInfo[] newArray(int size) {
            return new AndConditionInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AndConditionInfo{" +
                "conditionAll='" + conditionAll + '\'' +
                ", effectTime='" + effectTime + '\'' +
                ", devConditionList=" + devConditionList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AndConditionInfo)) return false;
        AndConditionInfo that = (AndConditionInfo) o;
        // List equality is element by element in order, so the same device conditions in a
        // different order make two objects unequal. Each element comparison relies on
        // DeviceCondition's own equals.
        return Objects.equals(getConditionAll(), that.getConditionAll()) && Objects.equals(getEffectTime(), that.getEffectTime()) && Objects.equals(getDevConditionList(), that.getDevConditionList());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getConditionAll(), getEffectTime(), getDevConditionList());
    }
}
