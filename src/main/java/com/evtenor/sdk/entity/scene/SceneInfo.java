/*
 * Represents one scene and parcels it field by field. Its state covers a name; scene, house and
 * group ids; two sort keys; icon and background URL strings; type, visibility, remark and music
 * strings; a list of DeviceCmd entries and a list of Box entries. The two lists are delegated to
 * DeviceCmd.CREATOR and Box.CREATOR. It defines value equality over most of its fields, so
 * instances can be compared or used as hash keys.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.DeviceCmd;

import java.util.List;
import java.util.Objects;

public class SceneInfo implements Parcelable, Cloneable {


    private String sceName;
    private int sceId;
    private int houseId;
    private int groupSort;
    private String iconUrl;
    private int sort;
    private String sceType;
    private String isShow;
    private String remark;
    /**
     * Parcelled, but left out of equals and hashCode.
     */
    private String musicInfo;
    /**
     * Device commands of the scene. They are part of equals and hashCode, so two scenes with the
     * same commands in a different order are unequal.
     */
    private List<DeviceCmd> cmd;
    private String bgImgUrl;
    private int groupId;

    /**
     * Box entries, parcelled last but left out of equals and hashCode, so scenes that differ only
     * here compare equal.
     */
    private List<Box> imgVD;


    public List<Box> getImgVD() {
        return imgVD;
    }

    public void setImgVD(List<Box> imgVD) {
        this.imgVD = imgVD;
    }

    /**
     * Reads in writeToParcel's order, which is not the field declaration order. bgImgUrl and
     * groupId come right after groupSort, and remark and musicInfo follow the cmd list. Reordering
     * either method alone shifts every later value.
     */
    protected SceneInfo(Parcel in) {
        sceName = in.readString();
        sceId = in.readInt();
        houseId = in.readInt();
        groupSort = in.readInt();
        bgImgUrl = in.readString();
        groupId = in.readInt();
        iconUrl = in.readString();
        sort = in.readInt();
        sceType = in.readString();
        isShow = in.readString();
        // A null cmd list round-trips as null. Each element is rebuilt by DeviceCmd.CREATOR, so
        // that class's parcel layout must also stay symmetric.
        cmd = in.createTypedArrayList(DeviceCmd.CREATOR);
        remark = in.readString();
        musicInfo = in.readString();
        imgVD = in.createTypedArrayList(Box.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceName);
        dest.writeInt(sceId);
        dest.writeInt(houseId);
        dest.writeInt(groupSort);
        dest.writeString(bgImgUrl);
        dest.writeInt(groupId);
        dest.writeString(iconUrl);
        dest.writeInt(sort);
        dest.writeString(sceType);
        dest.writeString(isShow);
        dest.writeTypedList(cmd);
        dest.writeString(remark);
        dest.writeString(musicInfo);
        dest.writeTypedList(imgVD);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(String musicInfo) {
        this.musicInfo = musicInfo;
    }

    public static final Creator<SceneInfo> CREATOR = new Creator<SceneInfo>() {
        @Override
        public SceneInfo createFromParcel(Parcel in) {
            return new SceneInfo(in);
        }

        @Override
        public SceneInfo[] newArray(int size) {
            return new SceneInfo[size];
        }
    };

    public SceneInfo() {

    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSceName() {
        return sceName;
    }

    public void setSceName(String sceName) {
        this.sceName = sceName;
    }

    public int getSceId() {
        return sceId;
    }

    public void setSceId(int sceId) {
        this.sceId = sceId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getGroupSort() {
        return groupSort;
    }

    public void setGroupSort(int groupSort) {
        this.groupSort = groupSort;
    }


    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSceType() {
        return sceType;
    }

    public void setSceType(String sceType) {
        this.sceType = sceType;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public List<DeviceCmd> getCmd() {
        return cmd;
    }

    public void setCmd(List<DeviceCmd> cmd) {
        this.cmd = cmd;
    }

    /**
     * Compares the five int fields first, then the strings and the cmd list with null-safe
     * Objects.equals; musicInfo and imgVD are not compared. It uses instanceof, so a subclass
     * instance can equal a SceneInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SceneInfo)) return false;
        SceneInfo sceneInfo = (SceneInfo) o;
        return getSceId() == sceneInfo.getSceId() &&
                getHouseId() == sceneInfo.getHouseId() &&
                getGroupSort() == sceneInfo.getGroupSort() &&
                getGroupId() == sceneInfo.getGroupId() &&
                getSort() == sceneInfo.getSort() &&
                Objects.equals(getSceName(), sceneInfo.getSceName()) &&
                Objects.equals(getBgImgUrl(), sceneInfo.getBgImgUrl()) &&
                Objects.equals(getIconUrl(), sceneInfo.getIconUrl()) &&
                Objects.equals(getSceType(), sceneInfo.getSceType()) &&
                Objects.equals(getIsShow(), sceneInfo.getIsShow()) &&
                Objects.equals(getCmd(), sceneInfo.getCmd()) &&
                Objects.equals(getRemark(), sceneInfo.getRemark());
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, in a different order, so equal
        // objects keep equal hashes. Changing the field set of one method without the other breaks
        // hash-based collections.
        return Objects.hash(getSceName(), getSceId(), getHouseId(), getGroupSort(), getBgImgUrl(), getGroupId(), getIconUrl(), getSort(), getSceType(), getIsShow(), getCmd(),getRemark());
    }
}
