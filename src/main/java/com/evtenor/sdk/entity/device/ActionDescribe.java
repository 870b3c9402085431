/*
 * Parcelable value holding an action string, a meet string and a list of ConditionsDescribe
 * entries, so it can be passed through an Android Parcel. The Parcel constructor and writeToParcel
 * must handle the fields in the same order, and the list is rebuilt through
 * ConditionsDescribe.CREATOR. equals and hashCode cover all three fields, so instances with equal
 * contents match in hash-based collections.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class ActionDescribe implements Parcelable {
    private String action;


    private String meet;

    private List<ConditionsDescribe> conditions;

    public ActionDescribe() {
    }


    protected ActionDescribe(Parcel in) {
        action = in.readString();
        meet = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // conditions survives the round trip as null.
        conditions = in.createTypedArrayList(ConditionsDescribe.CREATOR);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads
        dest.writeString(action);
        dest.writeString(meet);
        dest.writeTypedList(conditions);
    }

    public String getMeet() {
        return meet;
    }

    public void setMeet(String meet) {
        this.meet = meet;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<ConditionsDescribe> getConditions() {
        return conditions;
    }

    public void setConditions(List<ConditionsDescribe> conditions) {
        this.conditions = conditions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionDescribe)) return false;
        ActionDescribe describe = (ActionDescribe) o;
        // True only when action, meet and conditions all match; Objects.equals treats two nulls as
        // equal, and lists compare element by element in order.
        return (!Objects.equals(getAction(), describe.getAction()) ||
                !Objects.equals(getMeet(), describe.getMeet()) ||
                !Objects.equals(getConditions(), describe.getConditions())) ? false : true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAction(), getMeet(), getConditions());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionDescribe> CREATOR = new Creator<ActionDescribe>() {
        @Override
        public ActionDescribe createFromParcel(Parcel in) {
            return new ActionDescribe(in);
        }

        @Override
        public ActionDescribe[] newArray(int size) {
            return new ActionDescribe[size];
        }
    };
}
