/*
 * Holds a dimmer module's on/off state and brightness level, decoded by parse from a 24-character
 * hex status string and passed between components as a Parcelable. Only characters 18-21 of the
 * string are read. writeToParcel and the Parcel constructor exchange the brightness and then the
 * switch ordinal, in the same order.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtenor.sdk.constant.DeviceSwitch;

public class BrightnessModuleInfo implements Parcelable {


    /**
     * 亮度值
     */
    private int brightness;
    /**
     * 设备开关
     */
    private DeviceSwitch mDeviceSwitch;

    /**
     * 设备状态解析（24 位十六进制字符串）：
     *  * 18-19 亮度开关 01：开
     *  * 20-21 亮度值
     * @param devStatus 设备状态数据
     * @return 调光模块，格式不符时为 null
     */
    public static BrightnessModuleInfo parse(String devStatus) {
        BrightnessModuleInfo info = null;
        // Only length 24 is accepted; null, empty or any other length returns null. Non-hex
        // characters at positions 20-21 make Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(devStatus) && devStatus.length()==24) {
            info = new BrightnessModuleInfo();
            // startsWith with offset 18 tests characters 18-19 without building a substring; only
            // "01" means on.
            info.setDeviceStatus(devStatus.startsWith("01",18) ? DeviceSwitch.TURN_ON:DeviceSwitch.TURN_OFF);
            // For example, characters 20-21 "64" give brightness 100, and two hex digits limit the
            // value to 0-255.
            info.setBrightness(Integer.valueOf(devStatus.substring(20,22),16));
        }
        return info;
    }

    public boolean isTurnOn(){
        // A null switch makes both isTurnOn and isTurnOff return false, so neither method is the
        // negation of the other.
        return mDeviceSwitch!=null && mDeviceSwitch==DeviceSwitch.TURN_ON;
    }

    public boolean isTurnOff(){
        return mDeviceSwitch!=null && mDeviceSwitch==DeviceSwitch.TURN_OFF;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public DeviceSwitch getDeviceStatus() {
        return mDeviceSwitch;
    }

    public void setDeviceStatus(DeviceSwitch deviceState) {
        this.mDeviceSwitch = deviceState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.brightness);
        // -1 encodes a null switch; the Parcel constructor reads it back after the brightness.
        dest.writeInt(this.mDeviceSwitch == null ? -1 : this.mDeviceSwitch.ordinal());
    }

    public BrightnessModuleInfo() {
    }

    protected BrightnessModuleInfo(Parcel in) {
        this.brightness = in.readInt();
        int tmpMDeviceSwitch = in.readInt();
        this.mDeviceSwitch = tmpMDeviceSwitch == -1 ? null : DeviceSwitch.values()[tmpMDeviceSwitch];
    }

    public static final Parcelable.Creator<BrightnessModuleInfo> CREATOR = new Parcelable.Creator<BrightnessModuleInfo>() {
        @Override
        public BrightnessModuleInfo createFromParcel(Parcel source) {
            return new BrightnessModuleInfo(source);
        }

        @Override
        public BrightnessModuleInfo[] newArray(int size) {
            return new BrightnessModuleInfo[size];
        }
    };

    @Override
    public String toString() {
        return "BrightnessModuleInfo{" +
                "brightness=" + brightness +
                ", mDeviceSwitch=" + (mDeviceSwitch == null ? null : mDeviceSwitch.name()) +
                '}';
    }
}
