/*
 * Converts bytes to lowercase hex text and builds the string status codes sent for device actions.
 * buildDeviceActionCmd walks the selected devices and asks buildDeviceStatusCmd for one code per
 * device, picking the format from the device type string. The wind-speed and air-conditioning
 * pairs map enums to two-character codes and back, so a value survives a round trip through both
 * methods. All methods are static and share no state.
 */
package com.evtenor.sdk.constant;

import com.evtenor.sdk.entity.DeviceActionInfo;
import com.evtenor.sdk.entity.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceUtil {

    /**
     * Each byte becomes exactly two hex characters, so the output is twice the array length:
     * {0x0A, (byte) 0xFF} gives "0aff", and an empty array gives "". A null array throws
     * NullPointerException in the for-each.
     */
    public static String byteArray2HexString(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            // The 0xFF mask turns a negative byte such as -1 into 255, giving "ff" instead of the
            // sign-extended "ffffffff".
            String plainText = Integer.toHexString(0xFF & b);
            if (plainText.length() == 1) {
                //填0补位
                sb.append('0');
            }
            sb.append(plainText);
        }
        return sb.toString();
    }

    public static String byte2HexString(byte data) {
        // The same mask applies here, so (byte) -2 gives "fe".
        return String.format(Locale.getDefault(), "%02x", 0xFF & data);
    }

    public static String int2HexString(int data) {
        // No mask is applied and %02x only pads to a minimum width, so 10 gives "0a", 300 gives
        // "12c" and -1 gives "ffffffff".
        return String.format(Locale.getDefault(), "%02x", data);
    }

    /**
     * 是否为开关插座类型的设备
     *
     * @param devType 设备类型
     * @return 是或否
     */
    public static boolean isSwitchSocketDevice(String devType) {
        // Matching is exact string equality on the literals, so a null devType returns false.
        return "0101".equals(devType) || "0102".equals(devType) || "0103".equals(devType) ||
                "0104".equals(devType) || "0106".equals(devType) || "0107".equals(devType);
    }

    /**
     * 根据操作方式和设备信息对象，构建设备状态数据
     *
     * @param action        操作方式
     * @param selectDevices 操作的设备
     * @return 操作的设备和状态
     */
    public static List<DeviceActionInfo> buildDeviceActionCmd(DeviceAction action, List<DeviceInfo> selectDevices) {
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (null != selectDevices && selectDevices.size() > 0) {
            List<DeviceActionInfo> actions = new ArrayList<>();
            for (DeviceInfo info : selectDevices) {
                // Entries keep the order of selectDevices, with one entry per device.
                actions.add(new DeviceActionInfo(info.getDevId(), buildDeviceStatusCmd(action, info)));
            }
            return actions;
        }
        return null;
    }

    /**
     * A null device gives null. Device types "0108" and "0109" get four-character codes, and the
     * listed RGB types whose status is 16 characters get a 16-character code. Every other case,
     * including an RGB type with any other status length, falls through to "01" or "00". Any
     * action other than TURN_ON is treated as off.
     */
    public static String buildDeviceStatusCmd(DeviceAction action, DeviceInfo deviceInfo) {
        if (null == deviceInfo) {
            return null;
        }
        //空调设置状态
        if ("0108".equals(deviceInfo.getDevType())) {
            return action == DeviceAction.TURN_ON ? "0101" : "0100";
        } else if ("0109".equals(deviceInfo.getDevType())) {
            //地暖设置状态
            return action == DeviceAction.TURN_ON ? "0564" : "0500";
        } else if ("0602".equals(deviceInfo.getDevType())
                || "0604".equals(deviceInfo.getDevType())
                || "0609".equals(deviceInfo.getDevType())) {
            //RGB灯，如果当前状态为16位，需做额外处理
            String devStatus = deviceInfo.getDevStatus();
            if (devStatus.length() == 16) {
                // Only the first byte becomes the on/off flag, the six middle bytes are copied,
                // and the last byte is forced to "01". For example, TURN_ON with status
                // "00aabbccddeeff00" gives "01" + "aabbccddeeff" + "01" = "01aabbccddeeff01".
                return String.format(Locale.getDefault(),
                        "%s%s%s",
                        action == DeviceAction.TURN_ON ? "01" : "00",
                        devStatus.substring(2, 14), "01");
            }
        }
        return action == DeviceAction.TURN_ON ? "01" : "00";
    }

    public static String windySpeed2String(WindSpeed windySpeed) {
        String value = "00";    // WindSpeed.AUTO.
        // A null argument throws NullPointerException at the switch. AUTO has no case and keeps
        // the "00" default.
        switch (windySpeed) {
            case HIGH:
                value = "03";
                break;
            case MEDIUM:
                value = "02";
                break;
            case LOW:
                value = "01";
                break;
        }
        return value;
    }

    public static WindSpeed string2WindySpeed(String windySpeed) {
        WindSpeed value = WindSpeed.AUTO;
        // A null string throws NullPointerException. Any code other than "01" to "03", such as
        // "05", maps to AUTO.
        switch (windySpeed) {
            case "03":
                value = WindSpeed.HIGH;
                break;
            case "02":
                value = WindSpeed.MEDIUM;
                break;
            case "01":
                value = WindSpeed.LOW;
                break;
        }
        return value;
    }

    public static String airConditioningMode2String(AirConditioningMode mode) {
        String value = "00";    // AirConditioningMode.AUTOMATIC.
        // AUTOMATIC and any unlisted constant reach the default branch and keep "00".
        switch (mode) {
            case REFRIGERATION:
                value = "03";
                break;
            case HEATING:
                value = "04";
                break;
            case DEHUMIDIFICATION:
                value = "02";
                break;
            case AIR_SUPPLY:
                value = "01";
                break;
            default:
                break;
        }
        return value;
    }

    public static AirConditioningMode string2AirConditioningMode(String mode) {
        AirConditioningMode value = AirConditioningMode.AUTOMATIC;
        // Unknown codes, such as "07", fall back to AUTOMATIC. A null string throws
        // NullPointerException.
        switch (mode) {
            case "03":
                value = AirConditioningMode.REFRIGERATION;
                break;
            case "04":
                value = AirConditioningMode.HEATING;
                break;
            case "02":
                value = AirConditioningMode.DEHUMIDIFICATION;
                break;
            case "01":
                value = AirConditioningMode.AIR_SUPPLY;
                break;
            default:
                break;
        }
        return value;
    }

}
