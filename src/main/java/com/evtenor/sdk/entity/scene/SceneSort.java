/*
 * Pairs a scene id with a sort position and parcels the two ints, sceId first, then sort.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 情景排序
 */
public class SceneSort implements Parcelable {


    /**
     * sceId : 0
     * sort : 0
     */

    private int sceId;
    private int sort;

    /**
     * Apart from the Parcel constructor, this is the only constructor, so both ints are always
     * supplied. For example, new SceneSort(12, 3) writes 12 and then 3 to a parcel.
     */
    public SceneSort(int sceId, int sort) {
        this.sceId = sceId;
        this.sort = sort;
    }

    /**
     * Reads sceId before sort to mirror writeToParcel.
     */
    protected SceneSort(Parcel in) {
        sceId = in.readInt();
        sort = in.readInt();
    }

    public static final Creator<SceneSort> CREATOR = new Creator<SceneSort>() {
        @Override
        public SceneSort createFromParcel(Parcel in) {
            return new SceneSort(in);
        }

        @Override
        public SceneSort[] newArray(int size) {
            return new SceneSort[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sceId);
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSceId() {
        return sceId;
    }

    public void setSceId(int sceId) {
        this.sceId = sceId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
