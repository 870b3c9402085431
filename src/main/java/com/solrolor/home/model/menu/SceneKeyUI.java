/*
 * Parcelable binding of a key to a scene id with a display name and a light flag. It is written to
 * and read back from an Android Parcel field by field, and CREATOR rebuilds instances from that
 * stream.
 */
package com.solrolor.home.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneKeyUI implements Parcelable {
    public String name;
    public boolean light;
    public String key;
    public String sceneId;

    public SceneKeyUI() {
    }

    public SceneKeyUI(String key, String name) {
        this.name = name;
        this.key = key;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other shifts every later field.
     */
    protected SceneKeyUI(Parcel in) {
        name = in.readString();
        light = in.readByte() != 0;
        key = in.readString();
        sceneId = in.readString();
    }

    public static final Creator<SceneKeyUI> CREATOR = new Creator<SceneKeyUI>() {
        @Override
        public SceneKeyUI createFromParcel(Parcel in) {
            return new SceneKeyUI(in);
        }

        @Override
        public SceneKeyUI[] newArray(int size) {
            return new SceneKeyUI[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The boolean is sent as one byte, 1 for true, and reading treats any non-zero byte as
        // true.
        dest.writeByte((byte) (light ? 1 : 0));
        dest.writeString(key);
        dest.writeString(sceneId);
    }
}
