/*
 * Wraps a list of SceneGroup objects so the whole list can go through a Parcel as one Parcelable.
 * Its only state is the list, which is written with writeTypedList and rebuilt element by element
 * through SceneGroup.CREATOR.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SceneGroupListBean implements Parcelable {

    private List<SceneGroup> sceneGroups;

    public List<SceneGroup> getSceneGroups() {
        return sceneGroups;
    }

    public void setSceneGroups(List<SceneGroup> sceneGroups) {
        this.sceneGroups = sceneGroups;
    }

    protected SceneGroupListBean(Parcel in) {
        this.sceneGroups = in.createTypedArrayList(SceneGroup.CREATOR);
    }

    public static final Creator<SceneGroupListBean> CREATOR = new Creator<SceneGroupListBean>() {
        @Override
        public SceneGroupListBean createFromParcel(Parcel in) {
            return new SceneGroupListBean(in);
        }

        @Override
        public SceneGroupListBean[] newArray(int size) {
            return new SceneGroupListBean[size];
        }
    };

    /**
     * Leaves sceneGroups null until setSceneGroups is called; parcelling it before then writes a
     * null-list marker.
     */
    public SceneGroupListBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.sceneGroups);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
