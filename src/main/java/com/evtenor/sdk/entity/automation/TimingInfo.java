/*
 * Holds the timing settings of an automation as four strings: a time, an effective date, an
 * interval and a type. Their format is not checked here. Instances are built empty and filled
 * through setters, or rebuilt from a Parcel through CREATOR. The Parcel constructor and
 * writeToParcel share one field order, and equals and hashCode both cover all four fields.
 */
package com.evtenor.sdk.entity.automation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class TimingInfo implements Parcelable {

    /**
     * 定时时间
     */
    private String customTime;

    /**
     * 生效日期
     */
    private String effectTime;
    /**
     * 间隔时间
     */
    private String intervals;

    /**
     * 定时类型
     */
    private String type;


    public TimingInfo() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; a string written as null
     * comes back as null.
     */
    protected TimingInfo(Parcel in) {
        customTime = in.readString();
        effectTime = in.readString();
        intervals = in.readString();
        type = in.readString();
    }

    /**
     * Android uses this public static field, by its name CREATOR, to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<TimingInfo> CREATOR = new Creator<TimingInfo>() {
        @Override
        public TimingInfo createFromParcel(Parcel in) {
            return new TimingInfo(in);
        }

        @Override
        public TimingInfo[] newArray(int size) {
            return new TimingInfo[size];
        }
    };

    /**
     * 获取定时时间
     */
    public String getCustomTime() {
        return customTime;
    }

    /**
     * 设置定时时间
     *
     * @param customTime 定时时间
     */
    public void setCustomTime(String customTime) {
        this.customTime = customTime;
    }

    /**
     * 获取生效日期
     */
    public String getEffectTime() {
        return effectTime;
    }

    /**
     * 设置生效日期
     *
     * @param effectTime 生效时间
     */
    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    /**
     * 获取间隔时间
     */
    public String getIntervals() {
        return intervals;
    }

    /**
     * 设置间隔时间
     *
     * @param intervals 间隔时间
     */
    public void setIntervals(String intervals) {
        this.intervals = intervals;
    }

    /**
     * 获取定时类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置定时类型
     *
     * @param type 定时类型
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TimingInfo{" +
                "customTime='" + customTime + '\'' +
                ", effectTime='" + effectTime + '\'' +
                ", intervals='" + intervals + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * If this order changes without the same change in the Parcel constructor, values swap between
     * fields. For example, moving effectTime first would put the stored date into customTime on
     * reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customTime);
        dest.writeString(effectTime);
        dest.writeString(intervals);
        dest.writeString(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimingInfo)) return false;
        TimingInfo that = (TimingInfo) o;
        // Equal only when all four strings match. Objects.equals counts two nulls as a match, so
        // two empty instances are equal.
        return !(!Objects.equals(getCustomTime(), that.getCustomTime()) ||
                !Objects.equals(getEffectTime(), that.getEffectTime()) ||
                !Objects.equals(getIntervals(), that.getIntervals()) ||
                !Objects.equals(getType(), that.getType()));
    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, so equal instances get equal hashes.
        return Objects.hash(getCustomTime(), getEffectTime(), getIntervals(), getType());
    }
}
