/*
 * Carries a button identifier, a scene id and a button name through a Parcel as three strings, in
 * the order button, sceId, buttonName. It has the fields of SceneKey without the two int flags,
 * with sceId again a String.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneKeyBind implements Parcelable {

    private String button;
    private String sceId;
    private String buttonName;

    public SceneKeyBind() {
    }

    /**
     * The order differs from SceneKey: sceId is read second, before buttonName, so the two
     * classes' parcels are not interchangeable.
     */
    protected SceneKeyBind(Parcel in) {
        button = in.readString();
        sceId = in.readString();
        buttonName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(button);
        dest.writeString(sceId);
        dest.writeString(buttonName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneKeyBind> CREATOR = new Creator<SceneKeyBind>() {
        @Override
        public SceneKeyBind createFromParcel(Parcel in) {
            return new SceneKeyBind(in);
        }

        @Override
        public SceneKeyBind[] newArray(int size) {
            return new SceneKeyBind[size];
        }
    };

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getSceId() {
        return sceId;
    }

    public void setSceId(String sceId) {
        this.sceId = sceId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
