/*
 * Turns device log records into text for display. filterLog decides, per device type, whether a
 * record is kept. The other methods map raw content codes to localized strings and return an empty
 * string for content they don't recognise.
 */
package com.solrolor.home.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.solrolor.home.R;

public class LogUtils {

    /**
     * 过滤掉无效的日志
     */
    public static boolean filterLog(DeviceRecords deviceLog, DeviceInfo mDevice){
        // Any exception is caught and the record is dropped, including a null mDevice or a null
        // device type reaching the switch.
        try {
            if(deviceLog != null){
                String content = deviceLog.getLogContent();
                // Empty content and the forty-zero string are dropped for every type.
                if(!TextUtils.isEmpty(content) && !"0000000000000000000000000000000000000000".equals(content)){
                    // Records of type "0" are kept for any device unless their content is exactly
                    // "0"; the device switch applies only to other types.
                    if("0".equals(deviceLog.getType())){
                        return !"0".equals(content);
                    }else {
                        switch (mDevice.getDevType()){
                            case "0101":
                            case "0102":
                            case "0103":
                            case "0104":
                            case "0106":
                            case "0107":
                            case "EE02":
                            case "EE04":
                                // These types keep only content that is exactly "01" or "00".
                                return content.equals("01") || content.equals("00");
                            case "0108":
                            case "0112":
                            case "0114":
                                // Only these three exact four-character values pass.
                                return content.equals("0100") || content.equals("0101") || content.equals("0200");
                            case "0109":
                            case "0147":
                            case "0148":
                                // Content must start with "05", and its length is not checked.
                                return content.startsWith("05");
                            case "0614":
                                // Requires a valid Zigbee audio status and rejects one whose eight
                                // characters from index 10 are all zero. For example, a
                                // 36-character status starting with 0d10 that has "00000000" at
                                // positions 10 to 17 is dropped.
                                return DeviceUtils.isZigbeeMusicStatusNormal(content) && !content.startsWith("00000000",10);
                            case "0134":
                                // Only the length is checked, not the characters.
                                return content.length() == 40;
                            case "0701":
                                // This type is filtered on who created the record, not on its
                                // content.
                                return !"0000".equals(deviceLog.getCreatedBy());
                            case "0801":
                                if(content.length() == 24){
                                    // Characters 16 and 17 of the 24-character content must be 01,
                                    // 02 or 03, and content of any other length is dropped.
                                    String str = content.substring(16,18);
                                    return str.equals("01") || str.equals("02") || str.equals("03");
                                }
                                return false;
                            case "0111":
                            case "0121":
                            case "0117":
                            case "0116":
                            case "0143":
                            case "0146":
                                // Keeps only values ending in "01" whose first two characters are
                                // 00 to 06.
                                return content.equals("0101") || content.equals("0201") || content.equals("0301") || content.equals("0401")
                                        || content.equals("0501") || content.equals("0601") || content.equals("0001");
                            // Unlisted types keep every record that passed the checks above.
                            default:return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置空调日志解析
     */
    public static String getAirConditionLogDescription(Context context, String content) {
        String description = "";
        // Only 16-character content is parsed; any other length gives an empty description.
        if(content.length() == 16){
            String power = content.substring(0,2);
            if("01".equals(power)){
                // Characters 8 and 9 hold a hex number that is shown as decimal, so "1a" becomes
                // 26, and non-hex text there makes parseInt throw. ACUtils decodes the other three
                // parts from the full content.
                String num = content.substring(8,10);
                String mWindy = ACUtils.getACWindy(context, content);
                String mScanWindy = ACUtils.getACScanWindy(context, content);
                String mMode = ACUtils.getACMode(context, content);
                description = context.getString(R.string.mode_open_log, mWindy, Integer.parseInt(num,16), mScanWindy, mMode);
            }else if("00".equals(power)){
                description = context.getString(R.string.ac_power_off);
            }
        }
        return description;
    }

    /**
     * 网关日志国际化
     */
    public static String translateGatewayLog(Context activity, String content) {
        // Codes 00 to 05 map to gateway status strings, and anything else returns an empty string.
        switch (content) {
            case "00":
                return activity.getString(R.string.offline);
            case "01":
                return activity.getString(R.string.online);
            case "02":
                return activity.getString(R.string.unbound);
            case "03":
                return activity.getString(R.string.reset);
            case "04":
                return activity.getString(R.string.upgrade_success);
            case "05":
                return activity.getString(R.string.bound_success);
            default:
                return "";
        }
    }

    /**
     * 国际化日志内容
     */
    public static String getLockContent(Activity activity, String content) {
        // Empty content and unknown codes both return an empty string. Codes match in lower case
        // only, so "A0" is not recognised.
        if (!TextUtils.isEmpty(content)) {
            switch (content) {
                case  "a0"://表示 无效指令
                    return activity.getString(R.string.lock_a0_msg);
                case  "a1"://表示绑定失败  添加锁失败
                    return activity.getString(R.string.lock_a1_msg);
                case  "a2"://表示 重置失败
                    return activity.getString(R.string.lock_a2_msg);
                case  "a3"://表示 密码错误
                    return activity.getString(R.string.lock_a3_msg);
                case  "a4"://表示 有效指令
                    return activity.getString(R.string.lock_a4_msg);
                case  "a5"://表示 锁被拔出非法操作
                    return activity.getString(R.string.lock_a5_msg);
                case  "a6"://表示 长时间输入错误密码锁定
                    return activity.getString(R.string.lock_a6_msg);
                case  "a7"://表示 门未关报警
                    return activity.getString(R.string.lock_a7_msg);
                case  "b1"://表示 低电 有电 这个应用于碟锁
                    return activity.getString(R.string.lock_b1_msg);
                case  "b2"://表示 阳光指令
                    return activity.getString(R.string.lock_b2_msg);
                case  "b3"://表示 机械锁上锁
                    return activity.getString(R.string.lock_b3_msg);
                case  "b4"://表示 机械锁开锁
                    return activity.getString(R.string.lock_b4_msg);
                case  "b5"://表示 电插锁上锁
                    return activity.getString(R.string.lock_b5_msg);
                case  "b6"://表示 电插锁开锁
                    return activity.getString(R.string.lock_b6_msg);
                case  "c1"://表示 锁宁上锁
                    return activity.getString(R.string.lock_c1_msg);
                case  "e1"://表示 锁已开
                    return activity.getString(R.string.lock_open);
                case  "e2"://表示 电量正常
                    return activity.getString(R.string.lock_e2_msg);
                case  "e3"://表示 电量不足
                    return activity.getString(R.string.lock_e3_msg);
                case  "e4"://表示 电量为零
                    return activity.getString(R.string.lock_e4_msg);
                case  "e5"://表示 充电中
                    return activity.getString(R.string.lock_e5_msg);
                default:
                    break;
            }
        }
        return "";
    }
}
