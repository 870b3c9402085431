/*
 * Represents a colour-temperature light module: its on/off state, cold and warm light components
 * and brightness, decoded from the first eight characters of a 24-character hex status string.
 * parse fills a new instance through the setters. CCTModuleInfo.parse and CCTRGBModuleInfo.parse
 * use the same offsets, so a change to one must be made in both. The object crosses process
 * boundaries as a Parcelable, with four ints written and read in one fixed order.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtenor.sdk.constant.DeviceSwitch;

public class CCTModuleInfo implements Parcelable {

    /**
     * 亮度
     */
    private int brightness;
    /**
     * 色温 冷光
     */
    private int coldLight;
    /**
     * 色温 暖光
     */
    private int warmLight;
    /**
     * 开关
     */
    private DeviceSwitch mDeviceSwitch;

    public CCTModuleInfo(){

    }

    /**
     * 设备状态解析（24 位十六进制字符串）
     * 0-1 开关 01：开
     * 2-3 色温冷分量
     * 4-5 色温暖分量
     * 6-7 亮度值
     * @param devStatus 设备状态
     * @return CCTModuleInfo，格式不符时为 null
     */
    public static CCTModuleInfo parse(String devStatus){

        CCTModuleInfo info = null;
        // Null, empty or non-24-character input returns null; non-hex characters in positions 2-7
        // make Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(devStatus) && devStatus.length()==24){
            info = new CCTModuleInfo();
            // Characters 0-1 equal to "01" mean on; every other pair, such as "00" or "02", is
            // treated as off.
            info.setDeviceStatus(devStatus.startsWith("01")?DeviceSwitch.TURN_ON:DeviceSwitch.TURN_OFF);
            // Each component is two hex digits converted separately, so "FF" gives 255 and "00"
            // gives 0, for cold light, warm light and brightness alike.
            info.setColdLight(Integer.valueOf(devStatus.substring(2,4),16));
            info.setWarmLight(Integer.valueOf(devStatus.substring(4,6),16));
            info.setBrightness(Integer.valueOf(devStatus.substring(6,8),16));
        }
        return info;

    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getColdLight() {
        return coldLight;
    }

    public void setColdLight(int coldLight) {
        this.coldLight = coldLight;
    }

    public int getWarmLight() {
        return warmLight;
    }

    public void setWarmLight(int warmLight) {
        this.warmLight = warmLight;
    }

    public DeviceSwitch getDeviceStatus() {
        return mDeviceSwitch;
    }

    /**
     * 开
     * @return boolean
     */
    public boolean isTurnOn(){
        // Returns false when the switch is null, and isTurnOff does the same, so both can be false
        // at once.
        return mDeviceSwitch!=null && mDeviceSwitch==DeviceSwitch.TURN_ON;
    }

    /**
     * 关
     * @return boolean
     */
    public boolean isTurnOff(){
        return mDeviceSwitch!=null && mDeviceSwitch==DeviceSwitch.TURN_OFF;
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
        dest.writeInt(this.coldLight);
        dest.writeInt(this.warmLight);
        // -1 stands for a null switch; any other value is the DeviceSwitch ordinal.
        dest.writeInt(this.mDeviceSwitch == null ? -1 : this.mDeviceSwitch.ordinal());
    }

    /**
     * Reads brightness, cold, warm and then the switch, mirroring writeToParcel; swapping any two
     * reads would mix up the values without raising an error.
     */
    protected CCTModuleInfo(Parcel in) {
        this.brightness = in.readInt();
        this.coldLight = in.readInt();
        this.warmLight = in.readInt();
        int tmpMDeviceSwitch = in.readInt();
        this.mDeviceSwitch = tmpMDeviceSwitch == -1 ? null : DeviceSwitch.values()[tmpMDeviceSwitch];
    }

    public static final Parcelable.Creator<CCTModuleInfo> CREATOR = new Parcelable.Creator<CCTModuleInfo>() {
        @Override
        public CCTModuleInfo createFromParcel(Parcel source) {
            return new CCTModuleInfo(source);
        }

        @Override
        public CCTModuleInfo[] newArray(int size) {
            return new CCTModuleInfo[size];
        }
    };

    @Override
    public String toString() {
        return "CCTModuleInfo{" +
                "brightness=" + brightness +
                ", coldLight=" + coldLight +
                ", warmLight=" + warmLight +
                ", mDeviceSwitch=" + (mDeviceSwitch == null ? null : mDeviceSwitch.name()) +
                '}';
    }
}
