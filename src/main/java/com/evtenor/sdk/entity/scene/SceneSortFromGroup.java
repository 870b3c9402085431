/*
 * Parcelable holder pairing a scene id with its position inside a group and an overall sort value,
 * so the three ints can pass between Android components. writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneSortFromGroup implements Parcelable {
    private int sceId;
    //分组排序
    private int groupSort;
    //排序
    private int sort;

    public SceneSortFromGroup() {
    }

    /**
     * Leaves sort at its default 0, so it must be set separately with setSort.
     */
    public SceneSortFromGroup(int sceId, int groupSort) {
        this.sceId = sceId;
        this.groupSort = groupSort;
    }

    /**
     * Reads sceId, groupSort and sort in exactly the order writeToParcel writes them. Adding a
     * field means changing both methods together, or later values shift into the wrong fields.
     */
    protected SceneSortFromGroup(Parcel in) {
        sceId = in.readInt();
        groupSort = in.readInt();
        sort = in.readInt();
    }

    public static final Creator<SceneSortFromGroup> CREATOR = new Creator<SceneSortFromGroup>() {
        @Override
        public SceneSortFromGroup createFromParcel(Parcel in) {
            return new SceneSortFromGroup(in);
        }

        @Override
        public SceneSortFromGroup[] newArray(int size) {
            return new SceneSortFromGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sceId);
        dest.writeInt(groupSort);
        dest.writeInt(sort);
    }

    public int getSceId() {
        return sceId;
    }

    public void setSceId(int sceId) {
        this.sceId = sceId;
    }

    public int getGroupSort() {
        return groupSort;
    }

    public void setGroupSort(int groupSort) {
        this.groupSort = groupSort;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
