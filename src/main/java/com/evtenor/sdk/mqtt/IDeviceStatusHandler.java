/*
 * Default methods that turn a device status string into a typed info object, each by handing the
 * string unchanged to that class's static parse. No state is kept, so any implementing class gets
 * all five conversions without overriding.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.entity.AirConditionerInfo;
import com.evtenor.sdk.entity.BrightnessModuleInfo;
import com.evtenor.sdk.entity.CCTModuleInfo;
import com.evtenor.sdk.entity.CCTRGBModuleInfo;
import com.evtenor.sdk.entity.RGBModuleInfo;

/**
 * control device type to control entity
 */
public interface IDeviceStatusHandler {

    /**
     * The result on null or malformed input is whatever AirConditionerInfo.parse returns.
     */
    default AirConditionerInfo devStatus2AirConditionerInfo(String devStatus) {
        return AirConditionerInfo.parse(devStatus);
    }

    default CCTRGBModuleInfo devStatus2CCTRGBModuleInfo(String devStatus) {
        return CCTRGBModuleInfo.parse(devStatus);
    }

    default RGBModuleInfo devStatus2RGBModuleInfo(String devStatus) {
        return RGBModuleInfo.parse(devStatus);
    }

    default CCTModuleInfo devStatus2CCTModuleInfo(String devStatus) {
        return CCTModuleInfo.parse(devStatus);
    }


    default BrightnessModuleInfo devStatus2BrightnessModuleInfo(String devStatus) {
        return BrightnessModuleInfo.parse(devStatus);
    }
}
