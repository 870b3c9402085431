/*
 * Pairs a device id string with a list of SceneKey buttons and parcels both: the id first, then
 * the list through SceneKey.CREATOR.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SceneKeyList implements Parcelable {

    private String devId;
    /**
     * May be null. writeTypedList records null and createTypedArrayList returns null for it, so
     * callers must check before iterating.
     */
    private List<SceneKey> buttonList;

    public SceneKeyList() {
    }

    /**
     * Reads devId before the list to mirror writeToParcel.
     */
    protected SceneKeyList(Parcel in) {
        devId = in.readString();
        buttonList = in.createTypedArrayList(SceneKey.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devId);
        dest.writeTypedList(buttonList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneKeyList> CREATOR = new Creator<SceneKeyList>() {
        @Override
        public SceneKeyList createFromParcel(Parcel in) {
            return new SceneKeyList(in);
        }

        @Override
        public SceneKeyList[] newArray(int size) {
            return new SceneKeyList[size];
        }
    };

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public List<SceneKey> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<SceneKey> buttonList) {
        this.buttonList = buttonList;
    }
}
