package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A screen box that AI pictures are sent to: deviceSn is its MAC or serial, note its label, and
 * status 1 means it is in use.
 */
public class Box implements Parcelable {

    public String deviceSn;
    public String note;
    public int status;

    public Box() {

    }

    protected Box(Parcel in) {
        deviceSn = in.readString();
        note = in.readString();
        status = in.readInt();
    }

    public static final Creator<Box> CREATOR = new Creator<Box>() {
        @Override
        public Box createFromParcel(Parcel in) {
            return new Box(in);
        }

        @Override
        public Box[] newArray(int size) {
            return new Box[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(note);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
