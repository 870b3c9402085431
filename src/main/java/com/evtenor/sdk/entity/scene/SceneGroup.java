/*
 * Describes a scene group record and flattens all thirteen of its fields to a Parcel: id, name,
 * scene count, house id, type, version, creator and updater data, username, a selection flag and a
 * sort position. writeToParcel and the Parcel constructor walk the fields in the same fixed order,
 * which must stay in step between the two, and the boolean travels as a single byte. Two
 * convenience constructors fill only id, name and scene count, and optionally the flag, leaving
 * the other fields null or zero.
 */
package com.evtenor.sdk.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneGroup implements Parcelable {

    private String createdBy;
    private String createdTime;
    private int groupId;
    private String groupListVersion;
    private String groupName;
    private int houseId;
    private int sceneNum;
    private String type;
    private String updatedBy;
    private String updatedTime;
    private String username;
    private boolean isSelect;
    /**
     * Ordering key, written last in the parcel after the selection byte.
     */
    private int sort;


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * All fields start null, 0 or false, and callers fill them through the setters.
     */
    public SceneGroup() {
    }

    /**
     * Builds a partial group in which fields other than the four given keep their defaults. For
     * example, houseId is 0 and createdBy is null until they are set.
     */
    public SceneGroup(int groupId, String groupName, int sceneNum, boolean isSelect) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.sceneNum = sceneNum;
        this.isSelect = isSelect;
    }

    /**
     * Same as the four-argument form, but isSelect keeps its default of false.
     */
    public SceneGroup(int groupId, String groupName, int sceneNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.sceneNum = sceneNum;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Adding a field means putting
     * its read and its write at the same position in both methods; otherwise every later value
     * shifts.
     */
    protected SceneGroup(Parcel in) {
        createdBy = in.readString();
        createdTime = in.readString();
        groupId = in.readInt();
        groupListVersion = in.readString();
        groupName = in.readString();
        houseId = in.readInt();
        sceneNum = in.readInt();
        type = in.readString();
        updatedBy = in.readString();
        updatedTime = in.readString();
        username = in.readString();
        // Any nonzero byte counts as true, while writeToParcel only ever emits 1 or 0.
        isSelect = in.readByte() != 0;
        sort = in.readInt();
    }

    public static final Creator<SceneGroup> CREATOR = new Creator<SceneGroup>() {
        @Override
        public SceneGroup createFromParcel(Parcel in) {
            return new SceneGroup(in);
        }

        @Override
        public SceneGroup[] newArray(int size) {
            return new SceneGroup[size];
        }
    };

    /**
     * The field order here defines the parcel layout: createdBy, createdTime, groupId,
     * groupListVersion, groupName, houseId, sceneNum, type, updatedBy, updatedTime, username,
     * isSelect, sort.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdBy);
        dest.writeString(createdTime);
        dest.writeInt(groupId);
        dest.writeString(groupListVersion);
        dest.writeString(groupName);
        dest.writeInt(houseId);
        dest.writeInt(sceneNum);
        dest.writeString(type);
        dest.writeString(updatedBy);
        dest.writeString(updatedTime);
        dest.writeString(username);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupListVersion() {
        return groupListVersion;
    }

    public void setGroupListVersion(String groupListVersion) {
        this.groupListVersion = groupListVersion;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        // Lists every field, including the selection flag, with strings in single quotes; a null
        // string prints as 'null'.
        return "SceneGroup{" +
                "createdBy='" + createdBy + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", groupId=" + groupId +
                ", groupListVersion='" + groupListVersion + '\'' +
                ", groupName='" + groupName + '\'' +
                ", houseId=" + houseId +
                ", sceneNum=" + sceneNum +
                ", type='" + type + '\'' +
                ", updatedBy='" + updatedBy + '\'' +
                ", updatedTime='" + updatedTime + '\'' +
                ", username='" + username + '\'' +
                ", isSelect=" + isSelect +
                ", sort=" + sort +
                '}';
    }
}
