/*
 * Holds a user's token, name, id, email and password, and moves them through a Parcel.
 */
package com.solrolor.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {

    public String token;
    public String username;
    public long userId;
    public String email;
    public String pwd;

    /**
     * The write order is token, username, userId, email, pwd. The Parcel constructor must read in
     * this same order, so a new field has to go in the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.username);
        dest.writeLong(this.userId);
        dest.writeString(this.email);
        dest.writeString(this.pwd);
    }

    /**
     * Leaves all strings null and userId at 0.
     */
    public UserBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A mismatch would put values into the
     * wrong fields or misread the long.
     */
    protected UserBean(Parcel in) {
        this.token = in.readString();
        this.username = in.readString();
        this.userId = in.readLong();
        this.email = in.readString();
        this.pwd = in.readString();
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    @Override
    public String toString() {
        return "UserBean{" +
                "token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", userId=" + userId +
                ", email='" + email + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
