/*
 * Pairs a lock user number with an alias, both as strings, and moves them through a Parcel in the
 * order number then alias, an order that writeToParcel and the Parcel constructor must share.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门锁用户别名配置
 */
public class LockAlia implements Parcelable {

    private String lockUserNo;
    private String lockAlias;

    public LockAlia() {
    }

    /**
     * Either string may be null; writeString and readString keep a null across the round trip.
     */
    protected LockAlia(Parcel in) {
        this.lockUserNo = in.readString();
        this.lockAlias = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lockUserNo);
        dest.writeString(this.lockAlias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLockUserNo() {
        return lockUserNo;
    }

    public void setLockUserNo(String lockUserNo) {
        this.lockUserNo = lockUserNo;
    }

    public String getLockAlias() {
        return lockAlias;
    }

    public void setLockAlias(String lockAlias) {
        this.lockAlias = lockAlias;
    }

    /**
     * CREATOR is the static field Parcel looks up to rebuild LockAlia instances and arrays.
     */
    public static final Creator<LockAlia> CREATOR = new Creator<LockAlia>() {
        @Override
        public LockAlia createFromParcel(Parcel source) {
            return new LockAlia(source);
        }

        @Override
        public LockAlia[] newArray(int size) {
            return new LockAlia[size];
        }
    };
}
