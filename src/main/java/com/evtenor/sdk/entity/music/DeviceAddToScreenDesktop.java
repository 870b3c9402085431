/*
 * Carries one device description, 25 fields of ints, one long and strings, across Android Parcel
 * boundaries, with plain getters and setters for building and reading it in code. writeToParcel
 * writes the fields in a fixed sequence, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same sequence. A Parcel holds no field names or tags,
 * so the two lists must match position by position and type by type. Adding, removing or
 * reordering a field on one side only shifts every later read onto the wrong bytes.
 */
package com.evtenor.sdk.entity.music;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceAddToScreenDesktop implements Parcelable {
	/**
	 * Android finds this public static field by the name CREATOR when unparcelling;
	 * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
	 * array of the requested size whose slots are all null.
	 */
	public static final Creator<DeviceAddToScreenDesktop> CREATOR = new Creator<DeviceAddToScreenDesktop>() {
		@Override
		public DeviceAddToScreenDesktop createFromParcel(Parcel in) {
			return new DeviceAddToScreenDesktop(in);
		}

		@Override
		public DeviceAddToScreenDesktop[] newArray(int size) {
			return new DeviceAddToScreenDesktop[size];
		}
	};
	private int bindType;
	private int displayOnScreen;
	private String battery;
	private String cgwMac;
	private String controlType;
	private long createdTime;
	private String devIconType;
	private String devId;
	private String devMac;
	private String devName;
	private String devPort;
	private String devStatus;
	private String devType;
	private String gwMac;
	private int houseId;
	private String iconUrl;
	private String isOnline;
	private String isReplaced;
	private String isShow;
	private String params;
	private int roomId;
	private String roomName;
	private String roomType;
	private String version;
	private int zbSignal;

	/**
	 * Leaves every string null and every number 0, for instances that are filled through the
	 * setters.
	 */
	public DeviceAddToScreenDesktop() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes. For example, createdTime is the sixth
	 * value and is read with readLong because it was written with writeLong; reading it with
	 * readInt would consume only half of it and misalign the other 19 values after it.
	 */
	protected DeviceAddToScreenDesktop(Parcel in) {
		bindType = in.readInt();
		displayOnScreen = in.readInt();
		battery = in.readString();
		cgwMac = in.readString();
		controlType = in.readString();
		createdTime = in.readLong();
		devIconType = in.readString();
		devId = in.readString();
		devMac = in.readString();
		devName = in.readString();
		devPort = in.readString();
		devStatus = in.readString();
		devType = in.readString();
		gwMac = in.readString();
		// houseId and roomId are ints placed between strings, so their positions must stay the
		// same on both sides.
		houseId = in.readInt();
		iconUrl = in.readString();
		isOnline = in.readString();
		isReplaced = in.readString();
		isShow = in.readString();
		params = in.readString();
		roomId = in.readInt();
		roomName = in.readString();
		roomType = in.readString();
		version = in.readString();
		zbSignal = in.readInt();
	}

	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bindType);
		dest.writeInt(displayOnScreen);
		dest.writeString(battery);
		dest.writeString(cgwMac);
		dest.writeString(controlType);
		dest.writeLong(createdTime);
		dest.writeString(devIconType);
		dest.writeString(devId);
		dest.writeString(devMac);
		dest.writeString(devName);
		dest.writeString(devPort);
		dest.writeString(devStatus);
		dest.writeString(devType);
		dest.writeString(gwMac);
		dest.writeInt(houseId);
		dest.writeString(iconUrl);
		dest.writeString(isOnline);
		dest.writeString(isReplaced);
		dest.writeString(isShow);
		dest.writeString(params);
		dest.writeInt(roomId);
		dest.writeString(roomName);
		dest.writeString(roomType);
		dest.writeString(version);
		// zbSignal is written last and read last, so a new field can be appended after it here and
		// after its read in the constructor without moving the other values.
		dest.writeInt(zbSignal);
	}

	public int getBindType() {
		return bindType;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	public int getDisplayOnScreen() {
		return displayOnScreen;
	}

	public void setDisplayOnScreen(int displayOnScreen) {
		this.displayOnScreen = displayOnScreen;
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

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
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

	public int getHouseId() {
		return houseId;
	}

	public void setHouseId(int houseId) {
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

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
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

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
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

}
