/*
 * Wraps a list of SceneInfo objects so the list can cross a Parcel as one Parcelable, with each
 * element written and rebuilt by SceneInfo's own parcel methods.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SceneInfoListBean implements Parcelable {

    private List<SceneInfo> sceneInfos;

    public List<SceneInfo> getSceneInfos() {
        return sceneInfos;
    }

    public void setSceneInfos(List<SceneInfo> sceneInfos) {
        this.sceneInfos = sceneInfos;
    }

    /**
     * sceneInfos stays null until it is set.
     */
    public SceneInfoListBean() {
    }

    /**
     * Returns null for a list written as null and an empty list for an empty one; the elements
     * come from SceneInfo.CREATOR.
     */
    protected SceneInfoListBean(Parcel in) {
        sceneInfos = in.createTypedArrayList(SceneInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sceneInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneInfoListBean> CREATOR = new Creator<SceneInfoListBean>() {
        @Override
        public SceneInfoListBean createFromParcel(Parcel in) {
            return new SceneInfoListBean(in);
        }

        @Override
        public SceneInfoListBean[] newArray(int size) {
            return new SceneInfoListBean[size];
        }
    };

}
