/*
 * Combines a CCT module and an RGB module decoded from one 24-character hex status string:
 * characters 0-7 fill a CCTModuleInfo and characters 8-17 fill an RGBModuleInfo, at the same
 * offsets those classes' own parse methods use. The two parts are held as fields and parcelled as
 * nested Parcelables, so unparcelling relies on both of their Creators.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtenor.sdk.constant.DeviceSwitch;

public class CCTRGBModuleInfo implements Parcelable {

    /**
     * cctModule信息
     */
    private CCTModuleInfo mCctModuleInfo;

    /**
     * rgb信息
     */
    private RGBModuleInfo mRgbModuleInfo;

    /**
     * 设备状态解析
     * @param devStatus 设备状态数据
     * @return CCTRGBModuleInfo
     */
    public static CCTRGBModuleInfo parse(String devStatus) {

        CCTRGBModuleInfo cctRgbModuleInfo = null;
        // Null, empty or non-24-character input returns null. Both parts are built only when the
        // whole string fits, so an object returned by parse always has both parts set.
        if (!TextUtils.isEmpty(devStatus) && devStatus.length() == 24) {
            CCTModuleInfo info = new CCTModuleInfo();
            RGBModuleInfo rgbModuleInfo = new RGBModuleInfo();
            // Mirrors CCTModuleInfo.parse field by field; for example, a string starting "01C8"
            // gives switch on and cold light 0xC8 = 200.
            info.setDeviceStatus(devStatus.startsWith("01") ? DeviceSwitch.TURN_ON : DeviceSwitch.TURN_OFF);
            info.setColdLight(Integer.valueOf(devStatus.substring(2, 4), 16));
            info.setWarmLight(Integer.valueOf(devStatus.substring(4, 6), 16));
            info.setBrightness(Integer.valueOf(devStatus.substring(6, 8), 16));

            // The RGB switch is the pair at 8-9 and is separate from the CCT switch at 0-1, so one
            // part can be on while the other is off. Characters 18-23 are not read here.
            rgbModuleInfo.setDeviceStatus(devStatus.startsWith("01", 8) ? DeviceSwitch.TURN_ON : DeviceSwitch.TURN_OFF);
            rgbModuleInfo.setRed(Integer.valueOf(devStatus.substring(10, 12), 16));
            rgbModuleInfo.setGreen(Integer.valueOf(devStatus.substring(12, 14), 16));
            rgbModuleInfo.setBlue(Integer.valueOf(devStatus.substring(14, 16), 16));
            rgbModuleInfo.setBrightness(Integer.valueOf(devStatus.substring(16, 18), 16));

            cctRgbModuleInfo = new CCTRGBModuleInfo();
            cctRgbModuleInfo.setCctModuleInfo(info);
            cctRgbModuleInfo.setRgbModuleInfo(rgbModuleInfo);

        }
        return cctRgbModuleInfo;

    }

    public CCTModuleInfo getCctModuleInfo() {
        return mCctModuleInfo;
    }

    public void setCctModuleInfo(CCTModuleInfo cctModuleInfo) {
        mCctModuleInfo = cctModuleInfo;
    }

    public RGBModuleInfo getRgbModuleInfo() {
        return mRgbModuleInfo;
    }

    public void setRgbModuleInfo(RGBModuleInfo rgbModuleInfo) {
        mRgbModuleInfo = rgbModuleInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each part with its class name and accepts null parts; the
        // constructor must read them back in this same order.
        dest.writeParcelable(this.mCctModuleInfo, flags);
        dest.writeParcelable(this.mRgbModuleInfo, flags);
    }

    public CCTRGBModuleInfo() {
    }

    protected CCTRGBModuleInfo(Parcel in) {
        // Passing each class's own loader lets the framework find the nested Creator when it
        // unparcels the part.
        this.mCctModuleInfo = in.readParcelable(CCTModuleInfo.class.getClassLoader());
        this.mRgbModuleInfo = in.readParcelable(RGBModuleInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CCTRGBModuleInfo> CREATOR = new Parcelable.Creator<CCTRGBModuleInfo>() {
        @Override
        public CCTRGBModuleInfo createFromParcel(Parcel source) {
            return new CCTRGBModuleInfo(source);
        }

        @Override
        public CCTRGBModuleInfo[] newArray(int size) {
            return new CCTRGBModuleInfo[size];
        }
    };

    @Override
    public String toString() {
        return "CCTRGBModuleInfo{" +
                "mCctModuleInfo=" + mCctModuleInfo +
                ", mRgbModuleInfo=" + mRgbModuleInfo +
                '}';
    }
}
