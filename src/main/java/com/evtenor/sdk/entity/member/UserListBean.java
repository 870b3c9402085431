/*
 * Wraps a list of UserInfo so the whole member list can be parceled in one step, each element
 * going through UserInfo.CREATOR.
 */
package com.evtenor.sdk.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable wrapper around a list of UserInfo, stored in MMKV.
 */
public class UserListBean implements Parcelable {

    private List<UserInfo> users;

    public UserListBean() {

    }

    /**
     * createTypedArrayList reads the count that writeTypedList wrote and rebuilds each UserInfo,
     * nested UserDTO included; a list written as null comes back null.
     */
    protected UserListBean(Parcel in) {
        users = in.createTypedArrayList(UserInfo.CREATOR);
    }

    public static final Creator<UserListBean> CREATOR = new Creator<UserListBean>() {
        @Override
        public UserListBean createFromParcel(Parcel in) {
            return new UserListBean(in);
        }

        @Override
        public UserListBean[] newArray(int size) {
            return new UserListBean[size];
        }
    };

    /**
     * Writes the size and then each element, the layout the parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }
}
