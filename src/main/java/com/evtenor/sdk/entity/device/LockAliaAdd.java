/*
 * Gathers the values for adding a lock user alias: the house id, a username, the target device id,
 * and the lock user number and alias that LockAlia also holds. Every field is a string, houseId
 * included, although DeviceInfo keeps houseId as an Integer, so moving it between the two needs a
 * conversion. writeToParcel and the Parcel constructor share one order, houseId, username, devId,
 * lockUserNo, lockAlias, and must be edited together.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加门锁用户别名配置
 */
public class LockAliaAdd implements Parcelable {

    private String houseId;
    private String username;
    private String devId;
    private String lockUserNo;
    private String lockAlias;

    public LockAliaAdd() {
    }

    /**
     * Each readString consumes the next string that writeToParcel wrote, so a field skipped here
     * would shift every later value into the wrong field.
     */
    protected LockAliaAdd(Parcel in) {
        this.houseId = in.readString();
        this.username = in.readString();
        this.devId = in.readString();
        this.lockUserNo = in.readString();
        this.lockAlias = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.houseId);
        dest.writeString(this.username);
        dest.writeString(this.devId);
        dest.writeString(this.lockUserNo);
        dest.writeString(this.lockAlias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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

    public static final Creator<LockAliaAdd> CREATOR = new Creator<LockAliaAdd>() {
        @Override
        public LockAliaAdd createFromParcel(Parcel source) {
            return new LockAliaAdd(source);
        }

        @Override
        public LockAliaAdd[] newArray(int size) {
            return new LockAliaAdd[size];
        }
    };
}
