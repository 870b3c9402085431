/*
 * Describes one button entry with five fields: button and buttonName strings, two int flags and a
 * scene id. Here the scene id is carried as a String, unlike the int scene ids in SceneInfo and
 * SceneSort. The five fields go through a Parcel in declaration order, with strings and ints
 * interleaved.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneKey implements Parcelable {

    private String button;
    private String buttonName;
    /**
     * isOneBinding and isShow are plain ints; the code gives them no fixed range, so any value
     * round-trips unchanged.
     */
    private int isOneBinding;
    private int isShow;
    private String sceId;

    public SceneKey() {
    }

    /**
     * The order string, string, int, int, string must match writeToParcel; a mismatch would read
     * string data as ints.
     */
    protected SceneKey(Parcel in) {
        button = in.readString();
        buttonName = in.readString();
        isOneBinding = in.readInt();
        isShow = in.readInt();
        sceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(button);
        dest.writeString(buttonName);
        dest.writeInt(isOneBinding);
        dest.writeInt(isShow);
        dest.writeString(sceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneKey> CREATOR = new Creator<SceneKey>() {
        @Override
        public SceneKey createFromParcel(Parcel in) {
            return new SceneKey(in);
        }

        @Override
        public SceneKey[] newArray(int size) {
            return new SceneKey[size];
        }
    };

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getIsOneBinding() {
        return isOneBinding;
    }

    public void setIsOneBinding(int isOneBinding) {
        this.isOneBinding = isOneBinding;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getSceId() {
        return sceId;
    }

    public void setSceId(String sceId) {
        this.sceId = sceId;
    }
}
