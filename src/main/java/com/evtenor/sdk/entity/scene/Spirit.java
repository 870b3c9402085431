/*
 * Parcelable value object carrying a device id, a content string and a flag for whether a response
 * came back. Equality covers all three fields, so instances can serve as keys in hash-based
 * collections.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Spirit implements Parcelable {
    private String devId;
    private String content;
    private boolean hasResp;

    public Spirit() {
    }

    /**
     * Mirrors the order in writeToParcel: two strings, then one byte, where any non-zero byte
     * becomes true.
     */
    protected Spirit(Parcel in) {
        devId = in.readString();
        content = in.readString();
        hasResp = in.readByte() != 0;
    }

    public static final Creator<Spirit> CREATOR = new Creator<Spirit>() {
        @Override
        public Spirit createFromParcel(Parcel in) {
            return new Spirit(in);
        }

        @Override
        public Spirit[] newArray(int size) {
            return new Spirit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devId);
        dest.writeString(content);
        // The flag is stored as byte 1 for true and 0 for false, which is the form the Parcel
        // constructor expects.
        dest.writeByte((byte) (hasResp ? 1 : 0));
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasResp() {
        return hasResp;
    }

    public void setHasResp(boolean hasResp) {
        this.hasResp = hasResp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Spirit)) return false;
        Spirit spirit = (Spirit) o;
        // Objects.equals lets a null devId or content match another null. hashCode hashes the same
        // three fields, so equal objects share a hash.
        return isHasResp() == spirit.isHasResp() &&
                Objects.equals(getDevId(), spirit.getDevId()) &&
                Objects.equals(getContent(), spirit.getContent());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDevId(), getContent(), isHasResp());
    }
}
