/*
 * Parcelable wrapper around a single condition string, used as the element type of
 * ActionDescribe's conditions list. The Parcel constructor reads back the one string that
 * writeToParcel writes. equals and hashCode depend only on that string, so two instances with the
 * same condition, or both null, are equal and hash alike.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 设备条件 附带条件
 */
public class ConditionsDescribe implements Parcelable {
    private String condition;
    public ConditionsDescribe() {
    }


    protected ConditionsDescribe(Parcel in) {
        condition = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(condition);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConditionsDescribe)) return false;
        ConditionsDescribe describe = (ConditionsDescribe) o;
        return Objects.equals(getCondition(), describe.getCondition());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCondition());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers such as createTypedArrayList in ActionDescribe use this to rebuild each
     * instance.
     */
    public static final Creator<ConditionsDescribe> CREATOR = new Creator<ConditionsDescribe>() {
        @Override
        public ConditionsDescribe createFromParcel(Parcel in) {
            return new ConditionsDescribe(in);
        }

        @Override
        public ConditionsDescribe[] newArray(int size) {
            return new ConditionsDescribe[size];
        }
    };

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
