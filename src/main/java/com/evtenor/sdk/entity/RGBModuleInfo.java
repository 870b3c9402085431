/*
 * Holds an RGB light module's on/off state, its red, green and blue components and its brightness,
 * decoded from characters 8-17 of a 24-character hex status string. parse decodes the string at
 * the same offsets as the RGB half of CCTRGBModuleInfo.parse, so a change to one must be made in
 * both. Instances travel as Parcelables carrying five ints in a fixed order.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtenor.sdk.constant.DeviceSwitch;

public class RGBModuleInfo implements Parcelable {
    /**
     * 亮度
     */
    private int brightness;

    /**
     * 红色
     */
    private int red;

    /**
     * 绿色
     */
    private int green;

    /**
     * 蓝色
     */
    private int blue;
    /**
     * open/close
     */
    private DeviceSwitch mDeviceSwitch;


    /**
     * 设备状态解析（24 位十六进制字符串）
     *  * 8-9 开关 01：开
     *  * 10-11 RGB 红分量
     *  * 12-13 RGB 绿分量
     *  * 14-15 RGB 蓝分量
     *  * 16-17 RGB 亮度
     */
    public static RGBModuleInfo parse(String devStatus) {
        RGBModuleInfo rgbModuleInfo = null;
        // Null, empty or non-24-character input returns null; non-hex characters in positions
        // 10-17 make Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(devStatus) && devStatus.length()==24) {
            rgbModuleInfo = new RGBModuleInfo();
            // startsWith with offset 8 checks characters 8-9; only "01" sets TURN_ON, and any
            // other pair sets TURN_OFF.
            rgbModuleInfo.setDeviceStatus(devStatus.startsWith("01",8)? DeviceSwitch.TURN_ON:DeviceSwitch.TURN_OFF);
            // Each channel is one hex byte; for example, "FF8000" in characters 10-15 gives red
            // 255, green 128 and blue 0.
            rgbModuleInfo.setRed(Integer.valueOf(devStatus.substring(10,12),16));
            rgbModuleInfo.setGreen(Integer.valueOf(devStatus.substring(12,14),16));
            rgbModuleInfo.setBlue(Integer.valueOf(devStatus.substring(14,16),16));
            // Brightness comes from characters 16-17, so "32" gives 50; the value falls in 0-255
            // and is not clamped further.
            rgbModuleInfo.setBrightness(Integer.valueOf(devStatus.substring(16,18),16));
        }
        return rgbModuleInfo;
    }

    public boolean isTurnOn(){
        // A null switch makes this method and isTurnOff both return false.
        return mDeviceSwitch != null && mDeviceSwitch == DeviceSwitch.TURN_ON;
    }

    public boolean isTurnOff(){
        return mDeviceSwitch != null && mDeviceSwitch == DeviceSwitch.TURN_OFF;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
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
        dest.writeInt(this.red);
        dest.writeInt(this.green);
        dest.writeInt(this.blue);
        // -1 encodes a null switch; any other value is the DeviceSwitch ordinal.
        dest.writeInt(this.mDeviceSwitch == null ? -1 : this.mDeviceSwitch.ordinal());
    }

    public RGBModuleInfo() {
    }

    protected RGBModuleInfo(Parcel in) {
        this.brightness = in.readInt();
        this.red = in.readInt();
        this.green = in.readInt();
        this.blue = in.readInt();
        // The switch is read last, after the four ints, as writeToParcel wrote it; an ordinal
        // outside DeviceSwitch.values() throws ArrayIndexOutOfBoundsException.
        int tmpMDeviceSwitch = in.readInt();
        this.mDeviceSwitch = tmpMDeviceSwitch == -1 ? null : DeviceSwitch.values()[tmpMDeviceSwitch];
    }

    public static final Parcelable.Creator<RGBModuleInfo> CREATOR = new Parcelable.Creator<RGBModuleInfo>() {
        @Override
        public RGBModuleInfo createFromParcel(Parcel source) {
            return new RGBModuleInfo(source);
        }

        @Override
        public RGBModuleInfo[] newArray(int size) {
            return new RGBModuleInfo[size];
        }
    };

    @Override
    public String toString() {
        return "RGBModuleInfo{" +
                "brightness=" + brightness +
                ", red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                ", mDeviceSwitch=" + (mDeviceSwitch == null ? null : mDeviceSwitch.name()) +
                '}';
    }
}
