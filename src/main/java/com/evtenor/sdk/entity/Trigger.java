/*
 * Carries whether a trigger applies all day, plus its effect time string, and passes both between
 * Android components as a Parcelable.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Trigger implements Parcelable {

    private boolean isAllDay;
    private String effectTime;

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public Trigger() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a byte: true becomes 1 and false becomes 0. The Parcel
        // constructor treats any non-zero byte as true.
        dest.writeByte(this.isAllDay ? (byte) 1 : (byte) 0);
        dest.writeString(this.effectTime);
    }

    /**
     * Must read the byte before the string, matching the write order above, or effectTime and
     * isAllDay will be misread.
     */
    protected Trigger(Parcel in) {
        this.isAllDay = in.readByte() != 0;
        this.effectTime = in.readString();
    }

    public static final Creator<Trigger> CREATOR = new Creator<Trigger>() {
        @Override
        public Trigger createFromParcel(Parcel source) {
            return new Trigger(source);
        }

        @Override
        public Trigger[] newArray(int size) {
            return new Trigger[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Trigger{" +
            "isAllDay=" + isAllDay +
            ", effectTime='" + effectTime + '\'' +
            '}';
    }

}
