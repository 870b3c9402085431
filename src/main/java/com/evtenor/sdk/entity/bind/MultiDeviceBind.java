/*
 * Describes one multi-control binding in a house. It holds ids for the binding, house and group,
 * the trigger device's id and type, a name, a remark, a room id, and two lists of DeviceBind
 * entries. It is carried as a Parcel, and both nested lists are written and rebuilt through
 * DeviceBind's CREATOR. MultiDeviceBindListBean parcels lists of it in the same way. equals and
 * hashCode compare every field except roomId.
 */
package com.evtenor.sdk.entity.bind;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * 设备多控绑定 实体
 *
 */
public class MultiDeviceBind implements Parcelable {
    /**
     * 多控id
     */
    private int devBindId;
    /**
     * 房屋id
     */
    private int houseId;
    /**
     * 触发器类型
     */
    private String triggerDevType;
    /**
     * 选中的设备组id
     */
    private int groupId;
    /**
     * 联动设备类型
     */
    private String devBindType;
    /**
     * 设备提示
     */
    private String remark;
    /**
     * 触发器设备id
     */
    private String triggerDevId;

    /**
     * 栏目名称
     */
    private String devBindName;

    /**
     * 选择的房间Id
     */
    private String roomId;

    /**
     * 子设备列表
     */
    private List<DeviceBind> devBindList;

    /**
     * 联动设备列表
     */
    private List<DeviceBind> linkSkillDevList;

    /**
     * Both lists start as null, so getDevBindList and getLinkSkillDevList return null until they
     * are set.
     */
    public MultiDeviceBind() {
    }

    /**
     * Reads in writeToParcel's order: ints interleaved with strings, then the two lists. Both
     * lists have the same element type, so a swapped read would raise no error and would silently
     * put the linked devices into devBindList.
     */
    protected MultiDeviceBind(Parcel in) {
        devBindId = in.readInt();
        houseId = in.readInt();
        triggerDevType = in.readString();
        groupId = in.readInt();
        devBindType = in.readString();
        remark = in.readString();
        triggerDevId = in.readString();
        devBindName = in.readString();
        roomId = in.readString();
        // createTypedArrayList builds each element with DeviceBind.CREATOR. It returns null when
        // writeTypedList was given null, so a null list comes back as null and an empty list comes
        // back as an empty ArrayList.
        devBindList = in.createTypedArrayList(DeviceBind.CREATOR);
        linkSkillDevList = in.createTypedArrayList(DeviceBind.CREATOR);

    }

    public static final Creator<MultiDeviceBind> CREATOR = new Creator<MultiDeviceBind>() {
        @Override
        public MultiDeviceBind createFromParcel(Parcel in) {
            return new MultiDeviceBind(in);
        }

        @Override
        public MultiDeviceBind[] newArray(int size) {
            return new MultiDeviceBind[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(devBindId);
        dest.writeInt(houseId);
        dest.writeString(triggerDevType);
        dest.writeInt(groupId);
        dest.writeString(devBindType);
        dest.writeString(remark);
        dest.writeString(triggerDevId);
        dest.writeString(devBindName);
        dest.writeString(roomId);
        // writeTypedList writes the size, or -1 for null, and then each element's own
        // writeToParcel output with no class name, so the reader must already know the element
        // type.
        dest.writeTypedList(devBindList);
        dest.writeTypedList(linkSkillDevList);
    }


    /**
     * 获取选择的房间Id
     */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 获取多控id
     */
    public int getDevBindId() {
        return devBindId;
    }

    /**
     * 设置多控id
     *
     * @param devBindId 多控id
     */
    public void setDevBindId(int devBindId) {
        this.devBindId = devBindId;
    }

    /**
     * 获取HouseId
     */
    public int getHouseId() {
        return houseId;
    }

    /**
     * 设置HouseId
     *
     * @param houseId HouseId
     */
    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    /**
     * 获取触发器类型
     */
    public String getTriggerDevType() {
        return triggerDevType;
    }

    /**
     * 设置触发器类型
     *
     * @param triggerDevType 触发器类型
     */
    public void setTriggerDevType(String triggerDevType) {
        this.triggerDevType = triggerDevType;
    }

    /**
     * 获取选中的组设备id
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 设置选中的组设备id
     *
     * @param groupId 选中的组设备id
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 获取联动设备类型
     */
    public String getDevBindType() {
        return devBindType;
    }

    /**
     * 设置联动设备类型
     *
     * @param devBindType 联动设备类型
     */
    public void setDevBindType(String devBindType) {
        this.devBindType = devBindType;
    }

    /**
     * 获取设备提示
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置设备提示
     *
     * @param remark 设备提示
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取触发器设备id
     */
    public String getTriggerDevId() {
        return triggerDevId;
    }

    /**
     * 设置触发器设备id
     *
     * @param triggerDevId 触发器设备id
     */
    public void setTriggerDevId(String triggerDevId) {
        this.triggerDevId = triggerDevId;
    }


    public String getDevBindName() {
        return devBindName;
    }

    public void setDevBindName(String devBindName) {
        this.devBindName = devBindName;
    }


    /**
     * Returns the stored list itself, not a copy, so changing it also changes this object's
     * equality and hash.
     */
    public List<DeviceBind> getDevBindList() {
        return devBindList;
    }

    /**
     * Keeps the caller's list reference as given.
     */
    public void setDevBindList(List<DeviceBind> devBindList) {
        this.devBindList = devBindList;
    }

    public List<DeviceBind> getLinkSkillDevList() {
        return linkSkillDevList;
    }

    public void setLinkSkillDevList(List<DeviceBind> linkSkillDevList) {
        this.linkSkillDevList = linkSkillDevList;
    }

    @Override
    public String toString() {
        // Includes both lists through their own toString, but leaves out roomId.
        return "MultiDeviceBind{" +
                "devBindId=" + devBindId +
                ", houseId=" + houseId +
                ", triggerDevType='" + triggerDevType + '\'' +
                ", groupId=" + groupId +
                ", devBindType='" + devBindType + '\'' +
                ", remark='" + remark + '\'' +
                ", triggerDevId='" + triggerDevId + '\'' +
                ", devBindName='" + devBindName + '\'' +
                ", devBindList=" + devBindList +
                ", linkSkillDevList=" + linkSkillDevList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MultiDeviceBind)) return false;
        MultiDeviceBind that = (MultiDeviceBind) o;
        // roomId is left out here and in hashCode, so two bindings that differ only in room are
        // equal. The list fields use List.equals, which compares elements in order using
        // DeviceBind.equals, so lists [A, B] and [B, A] are not equal.
        return !(getDevBindId() != that.getDevBindId() ||
                getHouseId() != that.getHouseId() ||
                getGroupId() != that.getGroupId() ||
                !Objects.equals(getTriggerDevType(), that.getTriggerDevType()) ||
                !Objects.equals(getDevBindType(), that.getDevBindType()) ||
                !Objects.equals(getRemark(), that.getRemark()) ||
                !Objects.equals(getTriggerDevId(), that.getTriggerDevId()) ||
                !Objects.equals(getDevBindName(), that.getDevBindName()) ||
                !Objects.equals(getDevBindList(), that.getDevBindList()) ||
                !Objects.equals(getLinkSkillDevList(), that.getLinkSkillDevList()));
    }

    @Override
    public int hashCode() {
        // Uses the same ten values as equals; each list's hash depends on both the order and the
        // content of its elements.
        return Objects.hash(getDevBindId(), getHouseId(), getTriggerDevType(), getGroupId(), getDevBindType(), getRemark(), getTriggerDevId(), getDevBindName(), getDevBindList(), getLinkSkillDevList());
    }

    /**
     * Returning 0 declares that no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
