/*
 * Groups the Alias entries that belong to one scene id and carries them through a Parcel as a
 * single object. The nested list is written with writeTypedList and rebuilt with
 * createTypedArrayList using Alias.CREATOR, so each element goes through Alias's own parcel
 * methods.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SceneAlias implements Parcelable {

    private int sceId;
    private List<Alias> sceAliasList;

    public SceneAlias() {
    }

    protected SceneAlias(Parcel in) {
        sceId = in.readInt();
        // A list that was null when written comes back as null, not empty, and an empty list comes
        // back empty.
        sceAliasList = in.createTypedArrayList(Alias.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sceId);
        dest.writeTypedList(sceAliasList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneAlias> CREATOR = new Creator<SceneAlias>() {
        @Override
        public SceneAlias createFromParcel(Parcel in) {
            return new SceneAlias(in);
        }

        @Override
        public SceneAlias[] newArray(int size) {
            return new SceneAlias[size];
        }
    };

    public int getSceId() {
        return sceId;
    }

    public void setSceId(int sceId) {
        this.sceId = sceId;
    }

    public List<Alias> getSceAliasList() {
        return sceAliasList;
    }

    public void setSceAliasList(List<Alias> sceAliasList) {
        this.sceAliasList = sceAliasList;
    }
}
