/*
 * Holds one alias entry, a numeric id paired with a text alias, and moves it through an Android
 * Parcel. The parcel constructor reads the two values in exactly the order writeToParcel writes
 * them: the id first, then the text.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

public class Alias implements Parcelable {

    private int sceAliasId;
    private String sceAlias;

    public Alias() {
    }

    /**
     * The int must be read before the string to mirror writeToParcel; swapping them would misread
     * the stream.
     */
    protected Alias(Parcel in) {
        sceAliasId = in.readInt();
        sceAlias = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sceAliasId);
        dest.writeString(sceAlias);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<Alias> CREATOR = new Creator<Alias>() {
        @Override
        public Alias createFromParcel(Parcel in) {
            return new Alias(in);
        }

        @Override
        public Alias[] newArray(int size) {
            return new Alias[size];
        }
    };

    public int getSceAliasId() {
        return sceAliasId;
    }

    public void setSceAliasId(int sceAliasId) {
        this.sceAliasId = sceAliasId;
    }

    public String getSceAlias() {
        return sceAlias;
    }

    public void setSceAlias(String sceAlias) {
        this.sceAlias = sceAlias;
    }
}
