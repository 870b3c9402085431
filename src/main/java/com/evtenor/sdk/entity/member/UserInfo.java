/*
 * Carries one house member and nests that member's account as UserDTO; both are Parcelable, so the
 * member travels through a Parcel as one object with the account written as a nested Parcelable.
 * The outer and inner classes each keep their own fixed read and write order.
 */
package com.evtenor.sdk.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a house. type is the member's role: 1 administrator, 2 member, 3 temporary
 * administrator and 4 temporary member, the temporary ones until expireTime (epoch milliseconds).
 * user holds the account.
 */
public class UserInfo implements Parcelable {

    private int type;
    private int houseId;
    /**
     * A primitive long that reads 0 when never set; the class does not check it against type.
     */
    private long expireTime;
    /**
     * Null unless set; a null user still round-trips through the parcel.
     */
    private UserDTO user;

    public UserInfo() {

    }

    /**
     * Reads type, houseId, expireTime, then user, the order writeToParcel writes them.
     * readParcelable needs UserDTO's class loader to find UserDTO.CREATOR, and returns null when a
     * null user was written.
     */
    protected UserInfo(Parcel in) {
        type = in.readInt();
        houseId = in.readInt();
        expireTime = in.readLong();
        user = in.readParcelable(UserDTO.class.getClassLoader());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * writeParcelable stores UserDTO's class name before its fields, which lets readParcelable
     * pick the right CREATOR on the way back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(houseId);
        dest.writeLong(expireTime);
        dest.writeParcelable(user, flags);
    }

    /**
     * Returns 0: neither this class nor UserDTO holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    /**
     * The member's account: id, login name and nickname.
     */
    public static class UserDTO implements Parcelable {

        private int userId;
        private String username;
        private String nickName;

        public UserDTO() {

        }

        /**
         * Must match UserDTO.writeToParcel exactly: userId, then username, then nickName.
         */
        protected UserDTO(Parcel in) {
            userId = in.readInt();
            username = in.readString();
            nickName = in.readString();
        }

        /**
         * Used by readParcelable in the outer class, which finds it through the class name that
         * writeParcelable wrote.
         */
        public static final Creator<UserDTO> CREATOR = new Creator<UserDTO>() {
            @Override
            public UserDTO createFromParcel(Parcel in) {
                return new UserDTO(in);
            }

            @Override
            public UserDTO[] newArray(int size) {
                return new UserDTO[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(userId);
            dest.writeString(username);
            dest.writeString(nickName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
