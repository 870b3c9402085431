/*
 * Wraps a list of SceneKeyList entries, each a device id with its buttons, so the two-level
 * structure travels through one Parcel. Each SceneKeyList in turn parcels its own SceneKey list.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SceneKeyListBean implements Parcelable {
    private List<SceneKeyList> sceneKeyLists;

    public SceneKeyListBean() {
    }

    /**
     * This list is rebuilt through SceneKeyList.CREATOR, which in turn uses SceneKey.CREATOR for
     * each device's buttons.
     */
    protected SceneKeyListBean(Parcel in) {
        sceneKeyLists = in.createTypedArrayList(SceneKeyList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sceneKeyLists);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneKeyListBean> CREATOR = new Creator<SceneKeyListBean>() {
        @Override
        public SceneKeyListBean createFromParcel(Parcel in) {
            return new SceneKeyListBean(in);
        }

        @Override
        public SceneKeyListBean[] newArray(int size) {
            return new SceneKeyListBean[size];
        }
    };

    public List<SceneKeyList> getSceneKeyLists() {
        return sceneKeyLists;
    }

    public void setSceneKeyLists(List<SceneKeyList> sceneKeyLists) {
        this.sceneKeyLists = sceneKeyLists;
    }
}
