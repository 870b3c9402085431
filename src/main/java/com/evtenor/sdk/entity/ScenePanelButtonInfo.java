/*
 * Holds one button of a scene panel (its key, display name, a binding flag, a visibility flag and
 * a scene id) and carries it across Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the five fields in the same order, because a Parcel is read back
 * by position, not by name.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScenePanelButtonInfo implements Parcelable {

    private String button;
    private String buttonName;
    /**
     * This defaults to 0 and isShow defaults to 1 when the no-arg or two-argument constructor is
     * used. Only the five-argument constructor and the Parcel constructor set other values.
     */
    private int isOneBinding = 0;
    private int isShow = 1;
    private String sceId;

    public ScenePanelButtonInfo() {

    }

    public ScenePanelButtonInfo(String button, String buttonName) {
        this.button = button;
        this.buttonName = buttonName;
    }

    public String getButton() {
        return button;
    }

    /**
     * This is the only public constructor that sets sceId and overrides the flag defaults. button
     * has no setter, so it is fixed once built.
     */
    public ScenePanelButtonInfo(String button, String buttonName, int isOneBinding, int isShow, String sceId) {
        this.button = button;
        this.buttonName = buttonName;
        this.isOneBinding = isOneBinding;
        this.isShow = isShow;
        this.sceId = sceId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    /**
     * The value is stored as an int but exposed as an Integer. The matching setters unbox their
     * argument, so passing null throws a NullPointerException.
     */
    public Integer getIsOneBinding() {
        return isOneBinding;
    }

    public void setIsOneBinding(Integer isOneBinding) {
        this.isOneBinding = isOneBinding;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }

    public String getSceId() {
        return sceId;
    }

    public void setSceId(String sceId) {
        this.sceId = sceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is string, string, int, int, string, and the Parcel constructor reads in
        // the same sequence. Reordering either side alone shifts every later field.
        dest.writeString(this.button);
        dest.writeString(this.buttonName);
        dest.writeInt(this.isOneBinding);
        dest.writeInt(this.isShow);
        dest.writeString(this.sceId);
    }

    protected ScenePanelButtonInfo(Parcel in) {
        this.button = in.readString();
        this.buttonName = in.readString();
        this.isOneBinding = in.readInt();
        this.isShow = in.readInt();
        this.sceId = in.readString();
    }

    public static final Parcelable.Creator<ScenePanelButtonInfo> CREATOR = new Parcelable.Creator<ScenePanelButtonInfo>() {
        @Override
        public ScenePanelButtonInfo createFromParcel(Parcel source) {
            return new ScenePanelButtonInfo(source);
        }

        @Override
        public ScenePanelButtonInfo[] newArray(int size) {
            return new ScenePanelButtonInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ScenePanelButtonInfo{" +
                "button='" + button + '\'' +
                ", buttonName='" + buttonName + '\'' +
                ", isOneBinding=" + isOneBinding +
                ", isShow=" + isShow +
                ", sceId='" + sceId + '\'' +
                '}';
    }
}
