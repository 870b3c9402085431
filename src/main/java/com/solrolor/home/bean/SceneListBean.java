/*
 * Wraps a list of SceneInfo so it can travel through a Parcel, for example inside an Intent.
 * writeToParcel writes the list as a typed list, and the Parcel constructor reads it back with
 * SceneInfo.CREATOR. Both sides handle this one field, so they stay in step only while they change
 * together.
 */
package com.solrolor.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.entity.scene.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 场景列表
 */
public class SceneListBean implements Parcelable {
    public List<SceneInfo> sceneList;

    public SceneListBean(List<SceneInfo> scenes) {
        this.sceneList = new ArrayList<>();
        // Keeps the caller's list object itself; the ArrayList from the line above is replaced at
        // once, so passing null leaves sceneList null.
        this.sceneList = scenes;
    }


    protected SceneListBean(Parcel in) {
        sceneList = new ArrayList<>();
        // createTypedArrayList gives null when a null list was written, so sceneList can be null
        // after unparceling.
        sceneList = in.createTypedArrayList(SceneInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sceneList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneListBean> CREATOR = new Creator<SceneListBean>() {
        @Override
        public SceneListBean createFromParcel(Parcel source) {
            return new SceneListBean(source);
        }

        @Override
        public SceneListBean[] newArray(int size) {
            return new SceneListBean[size];
        }
    };
}
