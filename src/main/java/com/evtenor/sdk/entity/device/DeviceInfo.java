/*
 * Holds one device's record as a mutable bean that Android can pass between components in a
 * Parcel. Most fields are strings, three are boxed Integers and three are primitive ints. The
 * online flag and the device status are stored as two-character codes. isOnline, isOffline and
 * isOpenState read those codes by comparing them with "01" and "00", and switchDevState flips the
 * status. writeToParcel and the Parcel constructor form one wire format and must keep the same
 * field order. equals and hashCode work over one shared set of fields.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.constant.DeviceNetStatus;

import java.util.Objects;

/**
 * Instances start empty from the no-arg constructor and are filled through setters, or are rebuilt
 * from a Parcel through CREATOR.
 */
public class DeviceInfo implements Parcelable {

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns 0 because no field is a file descriptor; every field is written as a string, a boxed
     * value or an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * battery is kept as a string here, while DeviceSignal holds it as an int, so moving a value
     * between the two needs a conversion.
     */
    private String battery;
    private String cgwMac;

    private String controlType;
    private String devIconType;
    private String devId;
    private String devMac;
    private String devName;
    private String devPort;
    private String devPwd;

    /**
     * Two-character status code; isOpenState treats only "01" as open, and switchDevState flips
     * between "01" and "00".
     */
    private String devStatus;
    private String devType;
    private String gwMac;
    /**
     * houseId, roomId and zbSignal are boxed so they can be null; they go through
     * writeValue/readValue so a null survives a Parcel round trip, which writeInt could not carry.
     */
    private Integer houseId;
    private String iconUrl;

    /**
     * A code string rather than a boolean: "01" and "00" are what isOnline() and isOffline() test
     * for, and null or any other text makes both of them return false.
     */
    private String isOnline;
    private String isReplaced;
    private String isShow;
    private String params;
    private Integer roomId;
    private String roomName;
    private String roomType;
    private String version;
    private Integer zbSignal;

    private String username;
    private String deviceSn;
    private String groupId;
    /**
     * The primitive ints default to 0 when never set and are written with writeInt, so after
     * parceling an unset value cannot be told apart from 0.
     */
    private int sort;
    /**
     * Declared here but written and read last in the Parcel, after remark; equals, hashCode and
     * toString leave it out, so two records that differ only in this value compare equal.
     */
    private int sourceType;
    private int forceAdd;
    /**
     * Parcelled just before sourceType and, like it, left out of equals, hashCode and toString.
     */
    private String remark;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getCgwMac() {
        return cgwMac;
    }

    public void setCgwMac(String cgwMac) {
        this.cgwMac = cgwMac;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getDevIconType() {
        return devIconType;
    }

    public void setDevIconType(String devIconType) {
        this.devIconType = devIconType;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevPort() {
        return devPort;
    }

    public void setDevPort(String devPort) {
        this.devPort = devPort;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }

    public String getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getGwMac() {
        return gwMac;
    }

    public void setGwMac(String gwMac) {
        this.gwMac = gwMac;
    }

    public Integer getHouseId() {
        return houseId;
    }

    public void setHouseId(Integer houseId) {
        this.houseId = houseId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public boolean isOnline() {
        return "01".equals(getIsOnline());
    }

    /**
     * Not the negation of isOnline(): a null or unrecognised code makes both return false, so
     * !isOnline() is a different test from this one.
     */
    public boolean isOffline() {
        return "00".equals(getIsOnline());
    }

    /**
     * Only the exact string "01" counts as open; a null status gives false because equals is
     * called on the literal.
     */
    public boolean isOpenState() {
        return "01".equals(getDevStatus());
    }

    /**
     * Leaves devStatus untouched if it is null or not exactly two characters long, as with "1" or
     * "010". For a two-character value, "01" becomes "00", and anything else, such as "00" or
     * "02", becomes "01".
     */
    public void switchDevState() {
        if (devStatus != null && devStatus.length() == 2) {
            devStatus = isOpenState() ? "00" : "01";
        }
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Maps ONLINE to "01" and every other value, null included, to "00", since the == comparison
     * with null is simply false.
     */
    public void setIsOnline(DeviceNetStatus netStatus) {
        this.isOnline = netStatus == DeviceNetStatus.ONLINE ? "01" : "00";
    }

    public String getIsReplaced() {
        return isReplaced;
    }

    public void setIsReplaced(String isReplaced) {
        this.isReplaced = isReplaced;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getZbSignal() {
        return zbSignal;
    }

    public void setZbSignal(Integer zbSignal) {
        this.zbSignal = zbSignal;
    }


    public int getForceAdd() {
        return forceAdd;
    }

    public void setForceAdd(int forceAdd) {
        this.forceAdd = forceAdd;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The field order here is the wire format. The Parcel constructor reads back in exactly this
     * sequence, so adding, removing or reordering a field in one method without the other shifts
     * every later read. The Integer fields use writeValue, which writes a type tag ahead of the
     * value so that null can be restored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.battery);
        dest.writeString(this.cgwMac);
        dest.writeString(this.controlType);
        dest.writeString(this.devIconType);
        dest.writeString(this.devId);
        dest.writeString(this.devMac);
        dest.writeString(this.devName);
        dest.writeString(this.devPort);
        dest.writeString(this.devPwd);
        dest.writeString(this.devStatus);
        dest.writeString(this.devType);
        dest.writeString(this.gwMac);
        dest.writeValue(this.houseId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.isOnline);
        dest.writeString(this.isReplaced);
        dest.writeString(this.isShow);
        dest.writeString(this.params);
        dest.writeValue(this.roomId);
        dest.writeString(this.roomName);
        dest.writeString(this.roomType);
        dest.writeString(this.version);
        dest.writeValue(this.zbSignal);
        dest.writeString(this.username);
        dest.writeString(this.deviceSn);
        dest.writeString(this.groupId);
        dest.writeInt(this.sort);
        dest.writeInt(this.forceAdd);
        dest.writeString(this.remark);
        // sourceType goes last, after remark, and the Parcel constructor reads it last as well.
        dest.writeInt(this.sourceType);
    }

    public DeviceInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. It is protected, so outside
     * code normally goes through CREATOR, while subclasses can still chain to it.
     */
    protected DeviceInfo(Parcel in) {
        this.battery = in.readString();
        this.cgwMac = in.readString();
        this.controlType = in.readString();
        this.devIconType = in.readString();
        this.devId = in.readString();
        this.devMac = in.readString();
        this.devName = in.readString();
        this.devPort = in.readString();
        this.devPwd = in.readString();
        this.devStatus = in.readString();
        this.devType = in.readString();
        this.gwMac = in.readString();
        // readValue returns null where writeValue stored a null, so the cast yields a null Integer
        // rather than failing; the class loader argument resolves the stored type.
        this.houseId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.iconUrl = in.readString();
        this.isOnline = in.readString();
        this.isReplaced = in.readString();
        this.isShow = in.readString();
        this.params = in.readString();
        this.roomId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.roomName = in.readString();
        this.roomType = in.readString();
        this.version = in.readString();
        this.zbSignal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.username = in.readString();
        this.deviceSn = in.readString();
        this.groupId = in.readString();
        this.sort = in.readInt();
        this.forceAdd = in.readInt();
        this.remark = in.readString();
        this.sourceType = in.readInt();
    }

    @Override
    public String toString() {
        // Lists every field except remark and sourceType, and wraps string fields in single
        // quotes, so a null string shows as 'null'.
        return "DeviceInfo{" +
                "battery='" + battery + '\'' +
                ", cgwMac='" + cgwMac + '\'' +
                ", controlType='" + controlType + '\'' +
                ", devIconType='" + devIconType + '\'' +
                ", devId='" + devId + '\'' +
                ", devMac='" + devMac + '\'' +
                ", devName='" + devName + '\'' +
                ", devPort='" + devPort + '\'' +
                ", devPwd='" + devPwd + '\'' +
                ", devStatus='" + devStatus + '\'' +
                ", devType='" + devType + '\'' +
                ", gwMac='" + gwMac + '\'' +
                ", houseId=" + houseId +
                ", iconUrl='" + iconUrl + '\'' +
                ", isOnline='" + isOnline + '\'' +
                ", isReplaced='" + isReplaced + '\'' +
                ", isShow='" + isShow + '\'' +
                ", params='" + params + '\'' +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", roomType='" + roomType + '\'' +
                ", version='" + version + '\'' +
                ", zbSignal=" + zbSignal +
                ", username='" + username + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", groupId='" + groupId + '\'' +
                ", sort=" + sort +
                ", forceAdd=" + forceAdd +
                '}';
    }

    /**
     * Builds a compact line of id, status and online code separated by real tab characters; for
     * devId "A1", devStatus "01" and isOnline "00" it returns devId:A1, tab, devStatus:01, tab,
     * isOnline:00.
     */
    public String toStatus() {
        return "devId:" + devId + "\tdevStatus:" + devStatus + "\tisOnline:" + isOnline;
    }

    /**
     * Uses instanceof, so a subclass instance can compare equal. Each object field is compared
     * with Objects.equals, which treats two nulls as equal. The whole expression negates "some
     * field differs", so evaluation stops at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) o;
        return !(getSort() != that.getSort() ||
                getForceAdd() != that.getForceAdd() ||
                !Objects.equals(getBattery(), that.getBattery()) ||
                !Objects.equals(getCgwMac(), that.getCgwMac()) ||
                !Objects.equals(getControlType(), that.getControlType()) ||
                !Objects.equals(getDevIconType(), that.getDevIconType()) ||
                !Objects.equals(getDevId(), that.getDevId()) ||
                !Objects.equals(getDevMac(), that.getDevMac()) ||
                !Objects.equals(getDevName(), that.getDevName()) ||
                !Objects.equals(getDevPort(), that.getDevPort()) ||
                !Objects.equals(getDevPwd(), that.getDevPwd()) ||
                !Objects.equals(getDevStatus(), that.getDevStatus()) ||
                !Objects.equals(getDevType(), that.getDevType()) ||
                !Objects.equals(getGwMac(), that.getGwMac()) ||
                !Objects.equals(getHouseId(), that.getHouseId()) ||
                !Objects.equals(getIconUrl(), that.getIconUrl()) ||
                !Objects.equals(getIsOnline(), that.getIsOnline()) ||
                !Objects.equals(getIsReplaced(), that.getIsReplaced()) ||
                !Objects.equals(getIsShow(), that.getIsShow()) ||
                !Objects.equals(getParams(), that.getParams()) ||
                !Objects.equals(getRoomId(), that.getRoomId()) ||
                !Objects.equals(getRoomName(), that.getRoomName()) ||
                !Objects.equals(getRoomType(), that.getRoomType()) ||
                !Objects.equals(getVersion(), that.getVersion()) ||
                !Objects.equals(getZbSignal(), that.getZbSignal()) ||
                !Objects.equals(getUsername(), that.getUsername()) ||
                !Objects.equals(getDeviceSn(), that.getDeviceSn()) ||
                !Objects.equals(getGroupId(), that.getGroupId()));
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, with sort and forceAdd boxed by Objects.hash, so
        // equal instances get equal hashes; the fields are mutable, so changing one while the
        // instance is a HashSet member or a HashMap key leaves it stored under its old hash.
        return Objects.hash(getBattery(), getCgwMac(),
                getControlType(), getDevIconType(),
                getDevId(), getDevMac(),
                getDevName(), getDevPort(),
                getDevPwd(), getDevStatus(),
                getDevType(), getGwMac(),
                getHouseId(), getIconUrl(),
                getIsOnline(), getIsReplaced(),
                getIsShow(), getParams(),
                getRoomId(), getRoomName(),
                getRoomType(), getVersion(),
                getZbSignal(), getUsername(),
                getDeviceSn(), getGroupId(),
                getSort(), getForceAdd());
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns a typed array whose slots start null.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
