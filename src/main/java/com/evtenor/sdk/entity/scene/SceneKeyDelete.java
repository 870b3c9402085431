/*
 * Holds just a button identifier and a scene id, both strings, and parcels them in that order. It
 * is the smallest of the button-scene records, without the name or flags of SceneKeyBind and
 * SceneKey.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneKeyDelete implements Parcelable {

    private String button;
    private String sceId;

    public SceneKeyDelete() {
    }

    /**
     * Reads button, then sceId. Either may be null, since writeString and readString carry null
     * through.
     */
    protected SceneKeyDelete(Parcel in) {
        button = in.readString();
        sceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(button);
        dest.writeString(sceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneKeyDelete> CREATOR = new Creator<SceneKeyDelete>() {
        @Override
        public SceneKeyDelete createFromParcel(Parcel in) {
            return new SceneKeyDelete(in);
        }

        @Override
        public SceneKeyDelete[] newArray(int size) {
            return new SceneKeyDelete[size];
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
}
