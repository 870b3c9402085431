/*
 * Holds an air conditioner's state that is decoded from a 16-character hex status string and
 * passed between Android components as a Parcelable. parse reads fixed two-character fields: the
 * switch and sweep flags become DeviceSwitch values, the temperature becomes an int, and the wind
 * speed and mode are looked up through DeviceUtil. writeToParcel and the Parcel constructor must
 * keep the same order of five ints, with each enum sent as its ordinal.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtenor.sdk.constant.AirConditioningMode;
import com.evtenor.sdk.constant.DeviceSwitch;
import com.evtenor.sdk.constant.DeviceUtil;
import com.evtenor.sdk.constant.WindSpeed;

public class AirConditionerInfo implements Parcelable {
    /**
     * 温度
     */
    private int temperature;
    /**
     * 开关信息
     */
    private DeviceSwitch switchStatus;
    /**
     * 风速
     */
    private WindSpeed windSpeed;
    /**
     * 模式
     */
    private AirConditioningMode mode;
    /**
     * 扫风
     */
    private DeviceSwitch sweepingAirStatus;

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public DeviceSwitch getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(DeviceSwitch switchStatus) {
        this.switchStatus = switchStatus;
    }

    public WindSpeed getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(WindSpeed windSpeed) {
        this.windSpeed = windSpeed;
    }

    public AirConditioningMode getMode() {
        return mode;
    }

    public void setMode(AirConditioningMode mode) {
        this.mode = mode;
    }

    public DeviceSwitch getSweepingAirStatus() {
        return sweepingAirStatus;
    }

    public void setSweepingAirStatus(DeviceSwitch sweepingAirStatus) {
        this.sweepingAirStatus = sweepingAirStatus;
    }

    /**
     * 设备状态解析（16 位十六进制字符串）：
     * 0-1 开关 01：开
     * 2-3 风速
     * 6-7 扫风 01：扫风开
     * 8-9 温度
     * 10-11 模式
     * @param devStatus 设备状态
     * @return 空调信息，格式不符时为 null
     */
    public static AirConditionerInfo parse(String devStatus) {
        AirConditionerInfo info = null;
        // Any other length, including null or empty input, returns null rather than a partly
        // filled object, so callers must null-check. If the length is right but characters 8-9 are
        // not hex, Integer.valueOf throws NumberFormatException.
        if (!TextUtils.isEmpty(devStatus) && devStatus.length() == 16) {
            info = new AirConditionerInfo();
            // Only the exact text "01" in characters 6-7 counts as on; "00", "10" or any other
            // pair maps to TURN_OFF.
            info.sweepingAirStatus = devStatus.substring(6, 8).equals("01") ? DeviceSwitch.TURN_ON : DeviceSwitch.TURN_OFF;
            // Characters 8-9 are read in base 16, so "1A" gives 26, and the value can run from 0
            // to 255 with no bounds check.
            info.temperature = Integer.valueOf(devStatus.substring(8, 10), 16);
            // startsWith("01") tests characters 0-1, the same as substring(0, 2).equals("01").
            info.switchStatus = devStatus.startsWith("01")? DeviceSwitch.TURN_ON :DeviceSwitch.TURN_OFF;
            // The wind-speed and mode codes go to DeviceUtil unchanged, so those helpers decide
            // what an unknown code yields. Characters 4-5 and 12-15 are not read.
            info.windSpeed = DeviceUtil.string2WindySpeed(devStatus.substring(2,4));
            info.mode = DeviceUtil.string2AirConditioningMode(devStatus.substring(10,12));
        }
        return info;
    }

    @Override
    public String toString() {
        return "AirConditionerInfo{" +
                "temperature=" + temperature +
                ", switchStatus=" + (switchStatus == null ? null : switchStatus.name()) +
                ", windSpeed=" + (windSpeed == null ? null : windSpeed.name()) +
                ", mode=" + (mode == null ? null : mode.name()) +
                ", sweepingAirStatus=" + (sweepingAirStatus == null ? null : sweepingAirStatus.name()) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.temperature);
        // Each enum is written as its ordinal, and -1 stands for null; reordering the constants of
        // DeviceSwitch, WindSpeed or AirConditioningMode changes which value an existing parcel
        // decodes to.
        dest.writeInt(this.switchStatus == null ? -1 : this.switchStatus.ordinal());
        dest.writeInt(this.windSpeed == null ? -1 : this.windSpeed.ordinal());
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeInt(this.sweepingAirStatus == null ? -1 : this.sweepingAirStatus.ordinal());
    }

    public AirConditionerInfo() {
    }

    /**
     * Reads the five ints in exactly the order writeToParcel wrote them; values()[ordinal] turns
     * each back into its enum, and -1 restores null.
     */
    protected AirConditionerInfo(Parcel in) {
        this.temperature = in.readInt();
        int tmpSwitchStatus = in.readInt();
        this.switchStatus = tmpSwitchStatus == -1 ? null : DeviceSwitch.values()[tmpSwitchStatus];
        int tmpWindSpeed = in.readInt();
        this.windSpeed = tmpWindSpeed == -1 ? null : WindSpeed.values()[tmpWindSpeed];
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : AirConditioningMode.values()[tmpMode];
        int tmpSweepingAirStatus = in.readInt();
        this.sweepingAirStatus = tmpSweepingAirStatus == -1 ? null : DeviceSwitch.values()[tmpSweepingAirStatus];
    }

    public static final Parcelable.Creator<AirConditionerInfo> CREATOR = new Parcelable.Creator<AirConditionerInfo>() {
        @Override
        public AirConditionerInfo createFromParcel(Parcel source) {
            return new AirConditionerInfo(source);
        }

        @Override
        public AirConditionerInfo[] newArray(int size) {
            return new AirConditionerInfo[size];
        }
    };
}
