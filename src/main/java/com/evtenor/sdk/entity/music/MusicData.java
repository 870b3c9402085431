/*
 * Song entry that can pass between Android components as a Parcel. writeToParcel writes musicId,
 * title and online as a long, a string and an int, and the Parcel constructor reads them back in
 * that same order.
 */
package com.evtenor.sdk.entity.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song on a music player's play list.
 */
public class MusicData implements Parcelable {

    private long musicId;
    private String title;
    private int online;

    public MusicData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * one method but not the other shifts every later read.
     */
    protected MusicData(Parcel in) {
        musicId = in.readLong();
        title = in.readString();
        online = in.readInt();
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild MusicData from a Parcel,
     * including arrays of it through newArray.
     */
    public static final Creator<MusicData> CREATOR = new Creator<MusicData>() {
        @Override
        public MusicData createFromParcel(Parcel in) {
            return new MusicData(in);
        }

        @Override
        public MusicData[] newArray(int size) {
            return new MusicData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(musicId);
        dest.writeString(title);
        dest.writeInt(online);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
