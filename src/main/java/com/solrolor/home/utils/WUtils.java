/*
 * Static helpers that turn device, scene and server data into user-facing text, toasts and screen
 * changes. The largest part maps a device-type code and a hex action string to a string resource
 * through chains of exact matches, then fixed-width hex fields. Server result codes become toasts,
 * and the api-aware path shows them only when the request came from the current user. Other
 * helpers build icon URLs for Glide, format times and weekdays, and end the session or restart the
 * process. No state is kept in the class. Shared data is read each time from the SPUtils singleton
 * (user id, saved device list, icon prefix), from the client singleton, or from resources.
 */
package com.solrolor.home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import com.hjq.toast.Toaster;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.glide.GlideApp;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.other.PushMsgActivity;
import com.wm.base.BaseActivity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 业务相关的工具类
 */
public class WUtils {

    /**
     * Marks the property row at position as carrying AI help text. This happens only when the
     * device passes DeviceUtils.isDevice and ValueUtils.getAIHelp returns non-empty text. The
     * row's Menu then gets drawable set to 1 and content set to that text. An empty help string
     * leaves the menu untouched, so values set earlier stay. Only the upper bound of position is
     * checked, so callers pass a non-negative index.
     */
    public static void updateProperty(DeviceInfo mDevice, List<QuickMultipleEntity> propertyList, int position){
        if (DeviceUtils.isDevice(mDevice) && propertyList != null
                && !propertyList.isEmpty() && propertyList.size() > position){
            String aiHelp = ValueUtils.getAIHelp(mDevice);
            if (!TextUtils.isEmpty(aiHelp)){
                Menu menu = propertyList.get(position).getMenu();
                // The 1 stored here is the marker clickAIHelp compares against. This method has to
                // run before the row is clicked if the help text is to reach the next screen.
                menu.drawable = 1;
                menu.content = aiHelp;
            }
        }
    }

    /**
     * Opens PushMsgActivity for the device with the "from" extra set to 4. The device goes in as
     * the "device" extra, so DeviceInfo must be one of the types Intent.putExtra accepts. Nothing
     * is started when the device check or the index bound fails. The guard is the same as in
     * updateProperty, so the two agree on which rows count.
     */
    public static void clickAIHelp(Activity activity, DeviceInfo mDevice, List<QuickMultipleEntity> propertyList, int position){
        if (DeviceUtils.isDevice(mDevice) && propertyList != null
                && !propertyList.isEmpty() && propertyList.size() > position){
            Intent intent = new Intent(activity, PushMsgActivity.class);
            intent.putExtra("from", 4);
            Menu menu = propertyList.get(position).getMenu();
            // Without the marker from updateProperty, the target screen gets no push_msg extra at
            // all, rather than an empty or stale string.
            if (menu.drawable == 1){
                intent.putExtra("push_msg", menu.content);
            }
            intent.putExtra("device", mDevice);
            activity.startActivity(intent);
        }
    }

    /**
     * 格式化时间
     *
     * @param time(ms)
     * @return 00:00:00
     */
    public static String formatTime(int time) {
        // Negative input is clamped to zero, so the result reads "00:00" instead of showing minus
        // signs.
        if (time < 0) {
            time = 0;
        }

        // Converts milliseconds to whole seconds and drops the remainder, so 1999 ms shows as
        // 00:01.
        time = time / 1000;

        // Example: 3725000 ms becomes 3725 s. That gives hour 3725 / 3600 = 1, minute (3725 %
        // 3600) / 60 = 2 and second 3725 % 60 = 5.
        int hour = time / (60 * 60);
        int minute = time % (60 * 60) / 60;
        int second = time % 60;

        // With at least one hour the result is "01:02:05"; below one hour the hour field is left
        // out, so 65000 ms gives "01:05". Hours above 99 only widen the first field, since %02d
        // sets a minimum width and not a maximum.
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }

        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * Ends the session. It clears the stored login flag and the client's user name first, so later
     * reads of either no longer see a logged-in user. It then starts LoginActivity and calls
     * ActivityManager.finishAllActivities with LoginActivity.class. Starting the login screen
     * before that call means a screen is already queued when the others are finished.
     */
    public static void exitLogin(BaseActivity activity){
        SPUtils.getInstance().setLoginState(false);
        EvtenorHomeClient.getInstance().setUserName("");

        activity.startActivity(LoginActivity.class);
        ActivityManager.getInstance().finishAllActivities(LoginActivity.class);
    }

    /**
     * 重启app
     */
    public static void restartApp(Context mContext) {
        // The launcher intent for the app's own package can be null. In that case no screen is
        // started, but the process below is still killed.
        Intent restartIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (restartIntent != null){
            // CLEAR_TASK together with NEW_TASK drops the current back stack and starts the
            // launcher screen in a new task. NEW_TASK is also what allows startActivity on a
            // Context that is not an Activity.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(restartIntent);
        }
        // Killing the current process after queuing the launch means the relaunched screen runs in
        // a fresh process, with static fields and singletons built again from scratch.
        Process.killProcess(Process.myPid());
    }


    /**
     * 通过房间id，对房间进行排序
     * @param multiDeviceBinds
     */
    public static void sortList(List<MultiDeviceBind> multiDeviceBinds){
        // Lists with zero or one entry are left alone. Larger lists are reordered in place,
        // ascending by roomId read as an int.
        if (multiDeviceBinds.size() > 1){
            multiDeviceBinds.sort(Comparator.comparingInt(o -> {
                // An entry whose roomId is empty or not a whole number gets key -1, so it sorts
                // ahead of every non-negative id. List.sort is stable, so such entries keep their
                // relative order. Example: ids "3", "", "1", "x" end up as "", "x", "1", "3".
                int roomId = -1;
                try {
                    if (!TextUtils.isEmpty(o.getRoomId())){
                        roomId = Integer.parseInt(o.getRoomId());
                    }
                } catch (NumberFormatException e) {
                    // The parse failure is only logged, and the entry keeps the default key -1.
                    e.printStackTrace();
                }
                return roomId;
            }));
        }
    }

    /**
     * Turns a security mode into display text. The type codes "01", "02" and "03" each map to a
     * fixed string resource. Any other type falls back to the name the Security object carries,
     * and a null security gives "". Only a Context is needed, despite the parameter name.
     */
    public static String setSecurityName(Context activity, Security security){
        if (security != null){
            if ("01".equals(security.getSecurityType())){
                return activity.getString(R.string.security_auto);
            } else if ("02".equals(security.getSecurityType())){
                return activity.getString(R.string.security_at_home);
            } else if ("03".equals(security.getSecurityType())){
                return activity.getString(R.string.security_out_home);
            } else {
                return security.getSecurityName();
            }
        } else {
            return "";
        }
    }

    /**
     *
     * @param activity
     * @param deviceInfo
     * @return true表示拦截
     */
    public static boolean showTipsOfDevice(Activity activity, DeviceInfo deviceInfo){
        // Returns true when the caller should stop, after showing a toast; false means the action
        // may go on. The online flag "00" is checked first, so an offline device shows only the
        // offline text even when the network is also down.
        if ("00".equals(deviceInfo.getIsOnline())){
            Toaster.show(activity.getString(R.string.device_offline));
            return true;
        }

        // Network state is read from the client singleton's isHasNetwork flag, not from a system
        // connectivity query.
        if (!EvtenorHomeClient.getInstance().isHasNetwork()){
            Toaster.show(activity.getString(R.string.network_disconnect));
            return true;
        }

        return false;
    }

    /**
     * 获取设备本地存储的状态
     * @param devId
     * @return
     */
    public static String getLocalStatus(String devId){
        // Reads the device list saved through SPUtils on every call and returns the stored status
        // of the first entry whose id equals devId. An absent or empty list, or no match, gives
        // "", so callers can test the result with TextUtils.isEmpty.
        List<DeviceInfo> deviceInfos = SPUtils.getInstance().getDeviceList();
        if (deviceInfos != null && deviceInfos.size() > 0){
            for (DeviceInfo deviceInfo : deviceInfos){
                if (deviceInfo.getDevId().equals(devId)){
                    return deviceInfo.getDevStatus();
                }
            }
        }
        return "";
    }

    public static SceneInfo getSceneBySceneId(String sceneId, List<SceneInfo> allList){

        // A null or empty id, or a null or empty list, returns null without parsing. The id is
        // parsed to an int and compared with getSceId, so "007" finds scene 7. A non-numeric id
        // throws NumberFormatException, which the catch below turns into a null result as well.
        if (!TextUtils.isEmpty(sceneId) && allList != null && allList.size() > 0){
            try {
                int id = Integer.parseInt(sceneId);
                for (SceneInfo sceneInfo : allList) {
                    if (sceneInfo.getSceId() == id){
                        return sceneInfo;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 改变语言包
     *
     * @param language "zh_CN/en_US"
     * @param context
     */
    public static void changeLanguage(String language, Context context) {
        // Empty or null input leaves the current configuration as it is.
        if (TextUtils.isEmpty(language)) {
            return;
        }

        try {
            // The value must have the form language_country, so "zh_CN" splits into "zh" and "CN".
            // Without an underscore indexOf gives -1 and substring(0, -1) throws. The catch then
            // leaves the configuration unchanged.
            int splitIndex = language.indexOf("_");

            String l = language.substring(0, splitIndex);
            String c = language.substring(splitIndex + 1);

            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();

            // 设置语言
            config.locale = new Locale(l, c);

            // Writes the changed configuration back into the Resources of the given context.
            // Passing null keeps the current display metrics. Text already shown on screen is not
            // reloaded by this method.
            resources.updateConfiguration(config, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*---------------------------------网络相关--------------------------------*/
    /**
     * 处理code
     * @param api
     * @param clientId
     * @param code
     * @param msg
     */
    public static void dealWithCode(Context activity, String api, String clientId, int code, String okMsg, String msg){
        // Server replies are toasted only when clientId equals the current user's id, checked by
        // isSelfOpt; replies caused by other clients stay silent. Code 1 is success and shows
        // okMsg only when it is non-empty. Other codes are matched first against the table for
        // api, then handed to dealWithCommonCode. So one code can read differently per api: 7 is
        // device_has_bound for the device APIs but name_exist_fail in the common table.
        if (TextUtils.isEmpty(clientId) || !isSelfOpt(clientId)){
            // 不是自己发出的请求，不弹窗
            return;
        }
        if (code == 1){
            // 成功
            if (!TextUtils.isEmpty(okMsg)){
                Toaster.show(okMsg);
            }
        } else {
            // Each api name has its own branch. A name not listed here goes straight to the common
            // table at the end.
            if ("svrCoordinatorParam".equals(api)){
                // Only 106 is special for this api. Example: api "svrCoordinatorParam" with code
                // 106 shows coordinator_info_msg, while code 10 falls through to the common
                // missing-parameter text.
                if (code == 106){
                    Toaster.show(activity.getString(R.string.coordinator_info_msg));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else if ("getDeviceByDeviceSN".equals(api)){
                // getDeviceByDeviceSN and scanAndAddDevice share codes 7, 30 and 35. The
                // device-type error, however, is 106 for this api and 107 for the next one.
                if (code == 7){
                    // 设备已绑定
                    Toaster.show(activity.getString(R.string.device_has_bound));
                } else if (code == 30){
                    Toaster.show(activity.getString(R.string.sn_error));
                } else if (code == 35){
                    // 该设备未经测试
                    Toaster.show(activity.getString(R.string.device_no_test));
                } else if (code == 106){
                    // 设备类型错误
                    Toaster.show(activity.getString(R.string.device_type_error));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else if ("scanAndAddDevice".equals(api)){
                // Here the device-type error is code 107. A 106 from this api falls through to
                // dealWithCommonCode and ends in the generic "code:" text.
                if (code == 7){
                    // 设备已绑定
                    Toaster.show(activity.getString(R.string.device_has_bound));
                } else if (code == 30){
                    Toaster.show(activity.getString(R.string.sn_error));
                } else if (code == 35){
                    // 该设备未经测试
                    Toaster.show(activity.getString(R.string.device_no_test));
                } else if (code == 107){
                    // 设备类型错误
                    Toaster.show(activity.getString(R.string.device_type_error));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else if ("sceneSnapshot".equals(api)){
                if (code == 74){
                    // 房间内没有设备
                    Toaster.show(activity.getString(R.string.room_no_devices));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            }else if ("boundGateway".equals(api)){
                // Both 7 and 22 count as already bound. Codes 12 and 20 use toaster_no_user and
                // only_admin here, instead of the common str_user_not_exist and
                // toaster_no_permission.
                if (code == 7 || code == 22){
                    // 网关重复
                    Toaster.show(activity.getString(R.string.gateway_have_bind));
                } else if (code == 10){
                    // 参数不完整
                    Toaster.show(activity.getString(R.string.code_param_null));
                } else if (code == 12){
                    // 用户不存在
                    Toaster.show(activity.getString(R.string.toaster_no_user));
                } else if (code == 20){
                    // 没有权限
                    Toaster.show(activity.getString(R.string.only_admin));
                }else if (code == 21){
                    Toaster.show(activity.getString(R.string.has_bind_sub_gateway));
                } else if (code == 30){
                    Toaster.show(activity.getString(R.string.sn_error));
                } else if (code == 31){
                    // 该网关未经过测试
                    Toaster.show(activity.getString(R.string.no_test_gateway));
                } else if (code == 32){
                    Toaster.show(activity.getString(R.string.type_error));
                } else if (code == 33){
                    // 网关版本过低
                    Toaster.show(activity.getString(R.string.gateway_version_lower));
                } else if (code == 34){
                    // 版本号过低
                    Toaster.show(activity.getString(R.string.version_lower));
                } else if (code == 101){
                    // 该网关已被其他家庭绑定
                    Toaster.show(activity.getString(R.string.bind_gateway_other));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else if ("boundDevice".equals(api)){
                // Follows the boundGateway table code by code, except that 7 and 22 show
                // device_has_bound instead of gateway_have_bind. A change to a shared code has to
                // be made in both tables to keep them alike.
                if (code == 7 || code == 22){
                    // 设备重复绑定
                    Toaster.show(activity.getString(R.string.device_has_bound));
                } else if (code == 10){
                    // 参数不完整
                    Toaster.show(activity.getString(R.string.code_param_null));
                } else if (code == 12){
                    // 用户不存在
                    Toaster.show(activity.getString(R.string.toaster_no_user));
                } else if (code == 20){
                    // 没有权限
                    Toaster.show(activity.getString(R.string.only_admin));
                }else if (code == 21){
                    Toaster.show(activity.getString(R.string.has_bind_sub_gateway));
                } else if (code == 30){
                    Toaster.show(activity.getString(R.string.sn_error));
                } else if (code == 31){
                    Toaster.show(activity.getString(R.string.no_test_gateway));
                } else if (code == 32){
                    Toaster.show(activity.getString(R.string.type_error));
                } else if (code == 33){
                    // 网关版本过低
                    Toaster.show(activity.getString(R.string.gateway_version_lower));
                } else if (code == 34){
                    // 版本号过低
                    Toaster.show(activity.getString(R.string.version_lower));
                } else if (code == 101){
                    Toaster.show(activity.getString(R.string.bind_gateway_other));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else if ("sendAddMemberMsg".equals(api)){
                // For this api 7 means the member is already present, not that a name exists; 16
                // and 17 are known only here.
                if (code == 7){
                    // 成员已加入
                    Toaster.show(activity.getString(R.string.member_exist));
                } else if (code == 16){
                    Toaster.show(activity.getString(R.string.member_tip));
                } else if (code == 17){
                    // 用户不存在
                    Toaster.show(activity.getString(R.string.str_user_not_exist));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else if ("unboundDevice".equals(api) || "batchDeleteDevice".equals(api)){
                if (code == 36){
                    // 设备不能删除
                    Toaster.show(activity.getString(R.string.device_not_delete));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else if ("deleteLog".equals(api) || "deleteSecurityLog".equals(api)){
                if (code == 6){
                    // 暂无数据
                    Toaster.show(activity.getString(R.string.no_data));
                } else {
                    dealWithCommonCode(activity, code, msg);
                }
            } else {
                // An api name that none of the branches above lists uses only the common table.
                dealWithCommonCode(activity, code, msg);
            }
        }
    }

    /**
     * 处理code
     * @param code
     * @param msg
     */
    public static void dealWithCode(Context activity, int code, String okMsg, String msg){
        // Unlike the api-aware overload, this one toasts whichever client issued the request. Any
        // code other than 1 goes straight to the common table.
        if (code == 1){
            // 成功
            if (!TextUtils.isEmpty(okMsg)){
                Toaster.show(okMsg);
            }
        } else {
            dealWithCommonCode(activity, code, msg);
        }
    }

    /**
     * 公共code处理
     * @param activity
     * @param code
     * @param msg
     */
    public static void dealWithCommonCode(Context activity, int code, String msg){
        // Shared fallback for result codes. Seven codes (7, 10, 12, 20, 71, 103, 108) map to fixed
        // string resources. Any other code shows "code:" and the number, a line break, then
        // toaster_error formatted with msg. Example: code 500 with msg "timeout" shows "code:500"
        // on one line and the formatted error text on the next.
        if (code == 7){
            // 名称已存在
            Toaster.show(activity.getString(R.string.name_exist_fail));
        } else if (code == 10){
            // 缺少参数
            Toaster.show(activity.getString(R.string.code_param_null));
        } else if (code == 12){
            // 用户不存在
            Toaster.show(activity.getString(R.string.str_user_not_exist));
        } else if (code == 20){
            // 没有权限
            Toaster.show(activity.getString(R.string.toaster_no_permission));
        } else if (code == 71){
            Toaster.show(activity.getString(R.string.ai_create_scene));
        } else if (code == 103){
            // 超过最大数量限制
            Toaster.show(activity.getString(R.string.more_max_length));
        } else if (code == 108){
            Toaster.show(activity.getString(R.string.music_classify_one));
        } else {
            // toaster_error must take one format argument. A null msg is formatted as the word
            // null by the String.format rules getString follows.
            Toaster.show("code:" + code + "\n" + activity.getString(R.string.toaster_error, msg));
        }
    }

    /**
     * 判断是否是自己请求的
     * @param clientId
     * @return
     */
    public static boolean isSelfOpt(String clientId){
        // Compares clientId with the stored user id turned into a string, so user id 123 matches
        // only "123". An empty or null clientId never matches.
        return !TextUtils.isEmpty(clientId) && clientId.equals(String.valueOf(SPUtils.getInstance().getUserId()));
    }


    /*---------------------------------通用功能相关--------------------------------*/

    /**
     * 判断是否是空调
     * @param devType
     * @return
     */
    public static boolean isAirCondition(String devType){
        // Returns false for null and true for exactly three type codes.
        // getActionDescription(Context, ...) uses this check to choose its branch, while the
        // Activity overload lists the same three codes inline.
        return null != devType && (devType.equals("0604")
                || devType.equals("0602") || devType.equals("0609"));
    }

    /**
     * 通过设备id，从列表截取指定设备
     * @param list
     * @param devId
     * @return
     */
    public static DeviceInfo getDeviceById(List<DeviceInfo> list, String devId){
        // Returns the first entry whose id equals devId, or null when nothing matches or either
        // input is empty. equals is called on devId, so an entry with a null id is passed over
        // rather than throwing.
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(devId)){
            for (DeviceInfo deviceInfo : list){
                if (devId.equals(deviceInfo.getDevId())){
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * 通过情景模式id，从列表截取指定情景模式
     * @param list
     * @param id
     * @return
     */
    public static SceneInfo getSceneById(List<SceneInfo> list, int id){
        // Linear scan by int id where the first match wins. A null or empty list, or no match,
        // gives null.
        if (list != null && list.size() > 0){
            for (SceneInfo sceneInfo : list){
                if (sceneInfo.getSceId() == id){
                    return sceneInfo;
                }
            }
        }
        return null;
    }


    /**
     * 重定义时间格式
     * @param effectTime list
     * @param indexBegin  开始时间坐标
     * @param indexEnd 结束时间坐标
     * @return
     */
    public static String showTime(Context activity, String[] effectTime, int indexBegin, int indexEnd){
        // Each entry is expected in the form H:mm, such as "22:00". Both ends are turned into
        // minutes since midnight to decide whether the span wraps past midnight.
        try {
            // Fewer than two entries, or identical begin and end strings, skip formatting and fall
            // through to the time_hour text at the end.
            if (effectTime.length > 1 && !effectTime[indexBegin].equals(effectTime[indexEnd])){
                int beginIndex = effectTime[indexBegin].indexOf(":");
                int startHour = Integer.parseInt(effectTime[indexBegin].substring(0, beginIndex));
                int startMinutes = Integer.parseInt(effectTime[indexBegin].substring(beginIndex + 1));

                int beginIndex2 = effectTime[indexEnd].indexOf(":");
                int endHour = Integer.parseInt(effectTime[indexEnd].substring(0, beginIndex2));
                int endMinutes = Integer.parseInt(effectTime[indexEnd].substring(beginIndex2 + 1));

                // 格式化时间
                if (startHour * 60 + startMinutes > endHour * 60 + endMinutes){
                    return activity.getString(R.string.time_morrow, effectTime[indexBegin], effectTime[indexEnd]);
                } else {
                    return effectTime[indexBegin] + "-" + effectTime[indexEnd];
                }
            }
        } catch (Exception e){
            // A missing colon, a non-number, or an index outside the array is caught here, and the
            // method also returns time_hour.
            e.printStackTrace();
        }
        return activity.getString(R.string.time_hour);
    }

    /**
     * 转化星期
     * @param flag 分隔符
     * @param stringBuilder
     * @return
     */
    public static String getWeek(Context activity, String week, String flag, StringBuilder stringBuilder){

        // The separator goes to String.split, which reads it as a regular expression, so
        // characters such as "|" or "." must be escaped by the caller. A null string gives "" and
        // leaves the builder untouched.
        if (week != null){
            return getWeek(activity, Arrays.asList(week.split(flag)), stringBuilder);
        } else {
            return "";
        }
    }

    /**
     * 转化星期
     * @param list
     * @param stringBuilder
     * @return
     */
    public static String getWeek(Context activity, List<String> list, StringBuilder stringBuilder){
        // A list of exactly seven entries returns time_daily without looking at the values or
        // writing to the builder. Otherwise "1" to "6" map to the Monday to Saturday texts and "0"
        // to Sunday. Each is followed by "、" and added in list order, not sorted, so duplicates
        // repeat. Any other token is skipped. The caller's builder is appended to and not cleared,
        // so text already in it stays at the front of the result.
        if (list != null){
            if (list.size() == 7){
                return activity.getString(R.string.time_daily);
            } else {
                for (String num : list){
                    switch (num){
                        case "1":
                            stringBuilder.append(activity.getString(R.string.time_monday)).append("、");
                            break;
                        case "2":
                            stringBuilder.append(activity.getString(R.string.time_tuesday)).append("、");
                            break;
                        case "3":
                            stringBuilder.append(activity.getString(R.string.time_wednesday)).append("、");
                            break;
                        case "4":
                            stringBuilder.append(activity.getString(R.string.time_thursday)).append("、");
                            break;
                        case "5":
                            stringBuilder.append(activity.getString(R.string.time_friday)).append("、");
                            break;
                        case "6":
                            stringBuilder.append(activity.getString(R.string.time_saturday)).append("、");
                            break;
                        case "0":
                            stringBuilder.append(activity.getString(R.string.time_sunday)).append("、");
                            break;
                    }
                }
                // Cuts the trailing "、". Example: ["1", "3"] builds the Monday and Wednesday
                // texts, each followed by "、", and returns them without the last mark. With an
                // empty builder and no matching token, substring(0, -1) throws; the catch logs it
                // and the method returns "".
                String temp = stringBuilder.toString();
                try {
                    return temp.substring(0, temp.length() - 1);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 加载图片
     * @param uri
     * @param imageView
     */
    public static void glideUriToView(String uri, ImageView imageView){
        // The image address is the stored icon prefix, then AppConfig.getIconUrlFlag(), then uri,
        // joined with no separator, so any slashes must already be inside those parts. The request
        // is tied to the view's context, so Glide follows that context's lifecycle.
        GlideApp.with(imageView.getContext())
                .load(SPUtils.getInstance().getIconUrlPrefix() + AppConfig.getIconUrlFlag() + uri)
                .into(imageView);
    }

    /**
     * 根据开关状态加载相应图片
     * @param isOpen
     * @param uri
     * @param imageView
     */
    public static void glideUriToView(boolean isOpen, String uri, ImageView imageView){
        // For the off state "off_" goes right before uri. For uri "light.png" the address ends in
        // "off_light.png". The on state reuses the plain loader above.
        if (isOpen){
            glideUriToView(uri, imageView);
        } else {
            GlideApp.with(imageView.getContext())
                    .load(SPUtils.getInstance().getIconUrlPrefix() + AppConfig.getIconUrlFlag() + "off_" + uri)
                    .into(imageView);
        }
    }

    /**
     * 加载情景模式默认图片
     * @param uri
     * @param imageView
     */
    public static void glideSceneUriToView(String uri, ImageView imageView){
        // Scene images show scene_twe while loading and again if loading fails. The other two
        // loaders set no placeholder, so their views stay as they are until an image arrives.
        GlideApp.with(imageView.getContext())
                .load(SPUtils.getInstance().getIconUrlPrefix() + AppConfig.getIconUrlFlag() + uri)
                .placeholder(R.drawable.scene_twe)
                .error(R.drawable.scene_twe)
                .into(imageView);
    }

    /**
     * 判断设备类型是不是开关
     * @param devType
     * @return
     */
    public static boolean isSwitch(String devType){
        // Empty or null input is false, and exactly five type codes are true. Both
        // getActionDescription overloads add "0107" to this set with their own check.
        return !TextUtils.isEmpty(devType) &&
                (devType.equals("0101") || devType.equals("0102")
                        || devType.equals("0103") || devType.equals("0104")
                        || devType.equals("0106"));
    }

    /**
     * 动作说明
     */
    public static String getActionDescription(Activity activity, String devType, String action){

        // Maps a device type and an action string to display text. Each type branch first tries
        // exact codes, then, for some types, parses fixed-width hex fields. An unmatched action
        // falls out of its branch to the "" at the end, except for 0149 and the three inline
        // air-conditioner codes, which return the raw action. Any exception while cutting or
        // parsing is caught and also gives "". Java picks this overload only when the first
        // argument's static type is Activity. A plain Context selects the overload further down,
        // which covers partly different types and codes.
        try {
            if (TextUtils.isEmpty(devType) || TextUtils.isEmpty(action)){
                return "";
            }

            // The five isSwitch codes and "0107" share one table of five action codes. Any other
            // action gives "".
            if (isSwitch(devType) || devType.equals("0107")){
                // 开关 判断一下状态
                switch (action) {//00 关 ;01 开; 02翻转; 03打开发光; 04关闭发光
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "03":
                        return activity.getString(R.string.action_light_on);
                    case "04":
                        return activity.getString(R.string.action_light_off);
                }
            } else if (devType.equals("0121")){
                switch (action){//00关 ;01开;
                    case "01":
                        return activity.getString(R.string.action_light_on);
                    case "00":
                        return activity.getString(R.string.action_light_off);
                }
            } else if (devType.equals("0801")){
                switch (action){//00关 ;01开; d6翻转; d3增大风速 d4减小风速
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "d6":
                        return activity.getString(R.string.action_reversal);
                    case "d3":
                        return activity.getString(R.string.windy_add);
                    case "d4":
                        return activity.getString(R.string.windy_reduce);
                }
                // After the exact codes, a 24-character action reads its speed from characters 16
                // to 18. "01", "02" and "03" choose the low, medium and high opening texts; any
                // other value gives "".
                if (action.length() == 24){
                    String windy = action.substring(16, 18);
                    if (windy.equals("01")){
                        return activity.getString(R.string.open_windy_speed_l);
                    } else if (windy.equals("02")){
                        return activity.getString(R.string.open_windy_speed_m);
                    } else if (windy.equals("03")){
                        return activity.getString(R.string.open_windy_speed_h);
                    }
                }
            } else if (devType.equals("0802")){
                switch (action){//00关 ;01开; d6翻转; d1升高温度 d2减小温度
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "d6":
                        return activity.getString(R.string.action_reversal);
                    case "d1":
                        return activity.getString(R.string.temperature_add);
                    case "d2":
                        return activity.getString(R.string.temperature_reduce);
                }
                if (action.length() == 24){
                    // Characters 12 to 16 are a hex number divided by 100 with integer division.
                    // "0a28" is 2600 and gives 26, and "0a5a" (2650) gives 26 as well.
                    int temp = Integer.parseInt(action.substring(12, 16), 16) / 100;

                    return activity.getString(R.string.underfloor_heating_open_log, temp);
                }
            } else if (devType.equals("0803")){
                switch (action){//00关 ;01开; d6翻转; d1升高温度 d2减小温度 d3增大风速 d4减小风速
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "d6":
                        return activity.getString(R.string.action_reversal);
                    case "d1":
                        return activity.getString(R.string.temperature_add);
                    case "d2":
                        return activity.getString(R.string.temperature_reduce);
                    case "d3":
                        return activity.getString(R.string.windy_add);
                    case "d4":
                        return activity.getString(R.string.windy_reduce);
                }
                // Uses the same temperature field as the previous type, plus speed at characters
                // 16 to 18 and mode at 18 to 20. An unknown speed or mode code becomes an empty
                // string, but the sentence is still formatted with that empty slot.
                if (action.length() == 24){
                    // 获取温度
                    int temp = Integer.parseInt(action.substring(12, 16), 16) / 100;

                    // 获取风速
                    String windySign = action.substring(16, 18);
                    String windy;
                    if (windySign.equals("01")){
                        windy = activity.getString(R.string.windy_speed_l);
                    } else if (windySign.equals("02")){
                        windy = activity.getString(R.string.windy_speed_m);
                    } else if (windySign.equals("03")){
                        windy = activity.getString(R.string.windy_speed_h);
                    } else {
                        windy = "";
                    }

                    // 获取模式
                    String modeSign = action.substring(18, 20);
                    String mode;
                    if (modeSign.equals("01")){
                        mode = activity.getString(R.string.mode_windy);
                    } else if (modeSign.equals("02")){
                        mode = activity.getString(R.string.mode_humid);
                    } else if (modeSign.equals("03")){
                        mode = activity.getString(R.string.mode_cold);
                    } else if (modeSign.equals("04")){
                        mode = activity.getString(R.string.mode_hot);
                    } else {
                        mode = "";
                    }
                    return activity.getString(R.string.temperature_control_open_log, temp, windy, mode);
                }
            } else if (devType.equals("0603")){
                // 音乐
                if ("010000".equals(action)){
                    return activity.getString(R.string.music_action_play);
                } else if ("000000".equals(action)){
                    return activity.getString(R.string.music_action_pause);
                } else if ("040000".equals(action)){
                    return activity.getString(R.string.music_action_volume_add);
                } else if ("050000".equals(action)){
                    return activity.getString(R.string.music_action_volume_reduce);
                } else if (action.startsWith("030000")){
                    // 场景指定 030000 + 名称
                    return action.substring(6);
                } else if (action.startsWith("06")){
                    return activity.getString(R.string.music_action_volume_special_value, action.substring(2));
                } else if (action.startsWith("02")){
                    return activity.getString(R.string.music_action_song_special);
                }
            } else if (devType.equals("0614")){
                // Zigbee音乐
                if (action.startsWith("06")){
                    return activity.getString(R.string.music_action_song_special);
                } else if (action.startsWith("07")){
                    return activity.getString(R.string.music_action_volume_change);
                } else if (action.startsWith("08")){
                    return activity.getString(R.string.music_action_song_menu_special);
                }
                return getMusicZigbeeActionDescribe(activity, action, "");
            } else if (devType.equals("0149")){
                // Seven full 14-character codes have fixed texts. Any other code is decoded field
                // by field below.
                switch (action){
                    case "01010000000000":
                        return activity.getString(R.string.fan_light_on);
                    case "01000000000000":
                        return activity.getString(R.string.fan_light_off);
                    case "02000104000000":
                        return activity.getString(R.string.tap_windy, "5");
                    case "02000103000000":
                        return activity.getString(R.string.tap_windy, "4");
                    case "02000102000000":
                        return activity.getString(R.string.tap_windy, "3");
                    case "02000101000000":
                        return activity.getString(R.string.tap_windy, "2");
                    case "02000100000000":
                        return activity.getString(R.string.tap_windy, "1");
                    case "02000000000000":
                        return activity.getString(R.string.fan_off);
                }
                // Any other 14-character action is read as two flags. Characters 2 to 4 equal to
                // "01" mean light on; characters 4 to 6 equal to "01" mean fan on. Characters 6 to
                // 8 then choose the level: "01" to "04" give 2 to 5, and anything else gives 1.
                // Example: "01010102000000" gives fan_light_on, a comma, then tap_windy with "3".
                if (action.length() == 14){
                    StringBuilder stringBuilder = new StringBuilder();
                    if (action.startsWith("01", 2)){
                        stringBuilder.append(activity.getString(R.string.fan_light_on));
                    } else {
                        stringBuilder.append(activity.getString(R.string.fan_light_off));
                    }
                    stringBuilder.append(",");
                    if (action.startsWith("01", 4)){
                        switch (action.substring(6, 8)){
                            case "01":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "2"));
                                break;
                            case "02":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "3"));
                                break;
                            case "03":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "4"));
                                break;
                            case "04":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "5"));
                                break;
                            default:
                                stringBuilder.append(activity.getString(R.string.tap_windy, "1"));
                                break;
                        }
                    } else {
                        stringBuilder.append(activity.getString(R.string.fan_off));
                    }
                    return stringBuilder.toString();
                }
                // An action of any other length comes back unchanged instead of "".
                return action;
            } else if (devType.equals("0602") || devType.equals("0604") || devType.equals("0609")){
                // Three codes have fixed texts, including the short "110", before the longer
                // layouts below are tried.
                switch (action){
                    case "010300011203fe01":
                        return activity.getString(R.string.action_ac_on);
                    case "000300011203fe01":
                        return activity.getString(R.string.action_ac_off);
                    case "110":
                        return activity.getString(R.string.action_ac_tv_on);
                }
                // A 16-character action ending in "ff" is read field by field. Characters 6 to 8
                // ending in "01" pick the swing-on wording. Characters 8 to 10 are a hex number
                // followed by tv_unit. Characters 2 to 4 go to getACWindy and 10 to 12 to
                // getACMode. Example: "0102000119030aff" gives swing on, 25, the medium-speed text
                // and the cold-mode text. The opening and swing words here are literal text, not
                // string resources.
                if (action.endsWith("ff") && action.length() == 16){
                    StringBuilder builder = new StringBuilder("打开(");
                    if (action.substring(6, 8).endsWith("01")){
                        builder.append("扫风开");
                    } else {
                        builder.append("扫风关");
                    }
                    builder.append(",");
                    builder.append(Integer.parseInt(action.substring(8, 10), 16))
                            .append(activity.getString(R.string.tv_unit)).append(",");
                    builder.append(getACWindy(activity, action.substring(2, 4))).append(",");
                    return builder.append(getACMode(activity, action.substring(10, 12))).append(")").toString();
                }
                // "11" followed by at least three digits is read as a decimal number minus 128,
                // used as an index into the tv_show array, so "11130" gives index 2. The entry
                // then goes through translateTVChannel. A negative or too-large index, or
                // non-digits, throws, and this branch returns the raw action rather than "".
                if (action.startsWith("11") && action.length() >= 5){
                    try {
                        List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.tv_show));
                        int i = Integer.parseInt(action.substring(2)) - 128;
                        String showName = translateTVChannel(activity, list.get(i));
                        return activity.getString(R.string.tv_key_custom_action_content, showName);
                    } catch (Exception e){
                        e.printStackTrace();
                        return action;
                    }
                }
                return action;
            } else if (devType.equals("0204") || devType.equals("0205") || devType.equals("0206")){
                // For these three types only "01" and "00" have text, and they switch security on
                // or off.
                switch (action){
                    case "01":
                        return activity.getString(R.string.enable_security);
                    case "00":
                        return activity.getString(R.string.disable_security);
                }
            } else if (devType.equals("0108") || devType.equals("0112") || devType.equals("0114")){
                // These three types share a single three-code table. Anything else gives "".
                switch (action) {
                    case "0101":
                        return activity.getString(R.string.action_curtain_open);
                    case "0100":
                        return activity.getString(R.string.action_curtain_close);
                    case "0200":
                        return activity.getString(R.string.action_curtain_pause);
                }
            } else if (devType.equals("0109") || devType.equals("0147") || devType.equals("0148")){
                switch (action) {
                    case "0564":
                        return activity.getString(R.string.action_curtain_open);
                    case "0500":
                        return activity.getString(R.string.action_curtain_close);
                    case "0200":
                        return activity.getString(R.string.action_curtain_pause);
                }
                // 指定百分比
                if (action.length() == 4){
                    return activity.getString(R.string.action_curtain_point_data, Integer.parseInt(action.substring(2), 16));
                }
            } else if (devType.equals("0118")) {
                switch (action) {
                    case "010000":
                        return activity.getString(R.string.action_curtain_open);
                    case "020000":
                        return activity.getString(R.string.action_curtain_close);
                    case "030000":
                        return activity.getString(R.string.action_curtain_pause);
                    case "080000":
                        return activity.getString(R.string.action_curtain_angle_close);
                    case "080032":
                        return activity.getString(R.string.action_curtain_angle_open_half);
                    case "080064":
                        return activity.getString(R.string.action_curtain_angle_open);
                }
                // 指定百分比 04XX；指定角度 08..XX
                if (action.length() == 6){
                    if (action.startsWith("04")){
                        return activity.getString(R.string.action_curtain_point_data, Integer.parseInt(action.substring(2, 4), 16));
                    } else if (action.startsWith("08")){
                        return activity.getString(R.string.action_curtain_angle_point_data, Integer.parseInt(action.substring(4, 6), 16));
                    }
                }
            } else if (devType.equals("0130")){
                switch (action){//00关; 01开; 02翻转; 0c亮度+ 0d亮度-
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "0c":
                        return activity.getString(R.string.action_brightness_add);
                    case "0d":
                        return activity.getString(R.string.action_brightness_reduce);
                }
                // 指定亮度
                if (action.length() == 4){
                    int brightness = Integer.parseInt(action.substring(2), 16);
                    return activity.getString(R.string.action_brightness_point_data, brightness);
                }
            } else if (devType.equals("0131")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "11":
                        return activity.getString(R.string.light_breathe);
                    case "04":
                        return activity.getString(R.string.action_cct_add);
                    case "05":
                        return activity.getString(R.string.action_cct_reduce);
                    case "06":
                        return activity.getString(R.string.action_cct_brightness_add);
                    case "07":
                        return activity.getString(R.string.action_cct_brightness_reduce);
                }
                // An 8-character "08" action holds three one-byte hex fields: speed at 2 to 4,
                // brightness at 4 to 6 and the last value at 6 to 8. The format arguments go in
                // the order last value, speed, brightness. Example: "080a3250" is formatted with
                // 80, 10 and 50.
                if (action.startsWith("08") && action.length() == 8){
                    int speed = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int cct = Integer.parseInt(action.substring(6), 16);
                    return activity.getString(R.string.cct_open_percent_action, cct, speed, brightness);
                }
            } else if (devType.equals("0132")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "12":
                        return activity.getString(R.string.law);
                    case "13":
                        return activity.getString(R.string.party);
                    case "09":
                        return activity.getString(R.string.action_rgb_add);
                    case "0a":
                        return activity.getString(R.string.action_rgb_reduce);
                }
                // A 10-character "0b" action holds four one-byte hex fields, passed to
                // rgb_open_percent in the order they appear. Example: "0b0a32ff05" gives 10, 50,
                // 255 and 5.
                if (action.startsWith("0b") && action.length() == 10){
                    int gradual = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int color = Integer.parseInt(action.substring(6, 8), 16);
                    int num = Integer.parseInt(action.substring(8), 16);
                    return activity.getString(R.string.rgb_open_percent, gradual, brightness, color, num);
                }
            } else if (devType.equals("0133")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "12":
                        return activity.getString(R.string.law);
                    case "13":
                        return activity.getString(R.string.party);
                    case "04":
                        return activity.getString(R.string.action_cct_add);
                    case "05":
                        return activity.getString(R.string.action_cct_reduce);
                    case "06":
                        return activity.getString(R.string.action_cct_brightness_add);
                    case "07":
                        return activity.getString(R.string.action_cct_brightness_reduce);
                    case "09":
                        return activity.getString(R.string.action_rgb_add);
                    case "0a":
                        return activity.getString(R.string.action_rgb_reduce);
                }

                // This type accepts both the "08" layout of 0131 and the "0b" layout of 0132. In
                // this overload "11" has no text for it.
                if (action.startsWith("08") && action.length() == 8){
                    int speed = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int cct = Integer.parseInt(action.substring(6), 16);
                    return activity.getString(R.string.cct_open_percent_action, cct, speed, brightness);
                }

                if (action.startsWith("0b") && action.length() == 10){
                    int gradual = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int color = Integer.parseInt(action.substring(6, 8), 16);
                    int num = Integer.parseInt(action.substring(8), 16);
                    return activity.getString(R.string.rgb_open_percent, gradual, brightness, color, num);
                }
            } else if (devType.equals("1202")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                }
                // Only 32-character actions are decoded. Characters 8 to 10 choose one of three
                // mode texts, and any other value gives "".
                if (action.length() == 32){
                    String sleepMode = action.substring(8, 10);
                    if ("01".equals(sleepMode)){
                        return activity.getString(R.string.air_cleaner_sleep_action);
                    } else if ("02".equals(sleepMode)){
                        return activity.getString(R.string.air_cleaner_auto_action);
                    } else if ("03".equals(sleepMode)){
                        return activity.getString(R.string.air_cleaner_quickness_action);
                    }
                }
            } else if (devType.equals("1203")){
                switch (action) {
                    case "020001000000000000000000000000":
                        return activity.getString(R.string.action_open);
                    case "010100000000000000000000000000":
                        return activity.getString(R.string.action_close);
                }
                // After the two exact 30-character codes, any other 30-character action reads its
                // mode from characters 6 to 8. Codes outside "01" to "04" give "".
                if (action.length() == 30){
                    switch (action.substring(6, 8)){
                        case "01":
                            return activity.getString(R.string.action_sweeper_auto);
                        case "02":
                            return activity.getString(R.string.action_sweeper_corner);
                        case "03":
                            return activity.getString(R.string.action_sweeper_point);
                        case "04":
                            return activity.getString(R.string.action_sweeper_charge_back);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Reached by every branch that found no text, and after any caught exception.
        return "";
    }

    /**
     * 情景的名称
     * @param activity
     * @param device
     * @param action
     * @return
     */
    public static String getSceneKey(Context activity, DeviceInfo device, String action){
        // Builds the text for a panel key used in a scene by formatting panel_custom_open with the
        // name of that key's scene. getSceneKeyClick builds the same names with
        // panel_custom_click, so the two tables must stay identical. For "0111" the table depends
        // on the first letter of getDevIconType ("a", "c", or anything else), each ordering the
        // six names differently. A null icon type gives "". device must not be null, since its
        // type is read before any check.
        String devType = device.getDevType();

        if (!TextUtils.isEmpty(devType) && !TextUtils.isEmpty(action)){
            switch (devType){
                case "0111":
                    if (device.getDevIconType() != null){
                        // Example: with icon type "a", action "03" names reading; with an icon
                        // type that starts with neither "a" nor "c", the same "03" names movie.
                        if (device.getDevIconType().startsWith("a")){
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.go_home));
                                case "02":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.have_dinner));
                                case "03":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.reading));
                                case "04":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.movie));
                                case "05":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.visit));
                                case "06":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.out_home));
                            }
                        } else if (device.getDevIconType().startsWith("c")){
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.sleep));
                                case "02":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.go_home));
                                case "03":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.group_device_all_open));
                                case "04":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.group_device_all_close));
                                case "05":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.out_home));
                                case "06":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.get_up));
                            }
                        } else {
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.go_home));
                                case "02":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.visit));
                                case "03":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.movie));
                                case "04":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.out_home));
                                case "05":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.reading));
                                case "06":
                                    return activity.getString(R.string.panel_custom_open, activity.getString(R.string.have_dinner));
                            }
                        }
                    }
                    // Falling out of the inner switch, or having a null icon type, reaches the
                    // shared "" at the end.
                    break;
                // This type has a single four-name table that does not depend on the icon type.
                case "0117":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.visit));
                        case "02":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.movie));
                        case "03":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.sleep));
                        case "04":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.romance));
                    }
                    break;
                case "0143":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.go_home));
                        case "02":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.visit));
                        case "03":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.out_home));
                    }
                    break;
                // The six names here follow the same order as the third "0111" table.
                case "0146":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.go_home));
                        case "02":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.visit));
                        case "03":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.movie));
                        case "04":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.out_home));
                        case "05":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.reading));
                        case "06":
                            return activity.getString(R.string.panel_custom_open, activity.getString(R.string.have_dinner));
                    }
                    break;
            }
        }

        // Unknown types, unknown codes, and empty type or action all give "".
        return "";
    }

    /**
     * 情景点击的key
     * @param activity
     * @param device
     * @param action
     * @return
     */
    public static String getSceneKeyClick(Context activity, DeviceInfo device, String action){
        // Same keys and names as getSceneKey, split the same way by type and icon-type letter.
        // Every name is formatted into panel_custom_click instead of panel_custom_open.
        String devType = device.getDevType();

        if (!TextUtils.isEmpty(devType) && !TextUtils.isEmpty(action)){
            switch (devType){
                case "0111":
                    if (device.getDevIconType() != null){
                        // The same three icon-type cases as getSceneKey: "a", "c", and anything
                        // else.
                        if (device.getDevIconType().startsWith("a")){
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.go_home));
                                case "02":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.have_dinner));
                                case "03":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.reading));
                                case "04":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.movie));
                                case "05":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.visit));
                                case "06":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.out_home));
                            }
                        } else if (device.getDevIconType().startsWith("c")){
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.sleep));
                                case "02":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.go_home));
                                case "03":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.group_device_all_open));
                                case "04":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.group_device_all_close));
                                case "05":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.out_home));
                                case "06":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.get_up));
                            }
                        } else {
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.go_home));
                                case "02":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.visit));
                                case "03":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.movie));
                                case "04":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.out_home));
                                case "05":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.reading));
                                case "06":
                                    return activity.getString(R.string.panel_custom_click, activity.getString(R.string.have_dinner));
                            }
                        }
                    }
                    break;
                case "0117":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.visit));
                        case "02":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.movie));
                        case "03":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.sleep));
                        case "04":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.romance));
                    }
                    break;
                case "0143":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.go_home));
                        case "02":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.visit));
                        case "03":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.out_home));
                    }
                    break;
                case "0146":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.go_home));
                        case "02":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.visit));
                        case "03":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.movie));
                        case "04":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.out_home));
                        case "05":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.reading));
                        case "06":
                            return activity.getString(R.string.panel_custom_click, activity.getString(R.string.have_dinner));
                    }
                    break;
            }
        }

        return "";
    }

    /**
     * 音乐
     * @param activity
     * @param action
     * @param songName
     * @return
     */
    public static String getMusicActionDescribe(Context activity, String action, String songName){
        // Empty or null action gives "" before any matching.
        if (TextUtils.isEmpty(action)){
            return "";
        }

        // Exact codes come first, including the three four-character play-mode codes that the
        // Activity overload of getActionDescription lacks. After them, "030000" plus text returns
        // that text, and "06" plus anything shows the rest as the volume value unparsed.
        if ("010000".equals(action)){
            return activity.getString(R.string.music_action_play);
        } else if ("000000".equals(action)){
            return activity.getString(R.string.music_action_pause);
        } else if ("040000".equals(action)){
            return activity.getString(R.string.music_action_volume_add);
        } else if ("050000".equals(action)){
            return activity.getString(R.string.music_action_volume_reduce);
        } else if ("0801".equals(action)){
            return activity.getString(R.string.music_mode_single);
        } else if ("0800".equals(action)){
            return activity.getString(R.string.music_mode_order);
        } else if ("0802".equals(action)){
            return activity.getString(R.string.music_mode_random);
        } else if (action.startsWith("030000")){
            // 场景指定 030000 + 名称
            return action.substring(6);
        } else if (action.startsWith("06")){
            return activity.getString(R.string.music_action_volume_special_value, action.substring(2));
        } else if (action.startsWith("02")){
            // Example: a "02" action with songName "Intro" formats music_action_song with "Intro".
            // An empty or null songName uses the generic song text instead.
            if (!TextUtils.isEmpty(songName)){
                return activity.getString(R.string.music_action_song, songName);
            } else {
                return activity.getString(R.string.music_action_song_special);
            }
        }
        return "";
    }

    /**
     * 音乐 Zigbee 设备动作
     * @param activity
     * @param action
     * @param songName 歌曲名称
     * @return
     */
    public static String getMusicZigbeeActionDescribe(Context activity, String action, String songName){
        // Empty or null action gives "" before any matching.
        if (TextUtils.isEmpty(action)){
            return "";
        }

        // Eight exact six-character codes cover play, pause, volume up and down, and four play
        // modes. They are tested before every prefix, so "030101" is never read as a
        // "030000"-style name.
        if ("020101".equals(action)){
            return activity.getString(R.string.music_action_play);
        } else if ("020100".equals(action)){
            return activity.getString(R.string.music_action_pause);
        } else if ("030101".equals(action)){
            return activity.getString(R.string.music_action_volume_add);
        } else if ("030100".equals(action)){
            return activity.getString(R.string.music_action_volume_reduce);
        } else if ("090100".equals(action)){
            return activity.getString(R.string.music_mode_order);
        } else if ("090101".equals(action)){
            return activity.getString(R.string.music_mode_single);
        } else if ("090102".equals(action)){
            return activity.getString(R.string.music_mode_random);
        } else if ("090103".equals(action)){
            return activity.getString(R.string.music_mode_loop);
        } else if (action.startsWith("0401")){
            try {
                int code = Integer.parseInt(action.substring(4), 16);
                return activity.getString(R.string.music_action_volume_special_value, String.valueOf(code));
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        } else if (action.startsWith("0604") ||
                action.startsWith("0608")){
            if (!TextUtils.isEmpty(songName)){
                return activity.getString(R.string.music_action_song, songName);
            } else {
                return activity.getString(R.string.music_action_song_special);
            }
        } else if (action.startsWith("0804")){
            if (!TextUtils.isEmpty(songName)){
                return activity.getString(R.string.music_action_song_menu, songName);
            } else {
                return activity.getString(R.string.music_action_song_menu_special);
            }
        } else if (action.startsWith("030000")) {
            // 场景指定 030000 + 名称
            return action.substring(6);
        } else if (action.startsWith("0704")) {
            // A 12-character "0704" action holds hex fields at 4 to 6, 6 to 8 and 8 to 12.
            // Example: "07040a10012c" gives 10, 16 and 300. Unlike the "0401" branch, a bad hex
            // value here is not caught in this method and reaches the caller as
            // NumberFormatException. Other lengths give "".
            if (action.length() == 12){
                int newPeriod = Integer.parseInt(action.substring(4, 6), 16);
                int red = Integer.parseInt(action.substring(6, 8), 16);
                int blue = Integer.parseInt(action.substring(8, 12), 16);
                return activity.getString(R.string.music_set_gradient_action, newPeriod, red, blue);
            }
        }
        return "";
    }

    /**
     * 动作说明
     */
    public static String getActionDescription(Context activity, String devType, String action){
        // Same contract as the Activity overload: exact codes, then fixed-width hex fields, and ""
        // for anything unmatched or failing. It adds types 0119, 0701 and 0134, the play-mode
        // codes for 0603, and code "11" for 0133, and it has no 0614 branch. Its air-conditioner
        // branch hands "ff" layouts to LogUtils and returns "" rather than the raw action when the
        // channel index fails.
        try {
            if (TextUtils.isEmpty(devType) || TextUtils.isEmpty(action)){
                return "";
            }

            if (isSwitch(devType) || devType.equals("0107")){
                // 开关 判断一下状态
                switch (action) {//00 关 ;01 开; 02翻转; 03打开发光; 04关闭发光
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "03":
                        return activity.getString(R.string.action_light_on);
                    case "04":
                        return activity.getString(R.string.action_light_off);
                }
            } else if (devType.equals("0119")){
                // Only 42-character actions are read. A "03" prefix gives reversal. A "02" prefix
                // reads the state at characters 32 to 34: open only for "01", close for anything
                // else. Other prefixes give "".
                if (action.length() == 42){
                    if (action.startsWith("03")){
                        return activity.getString(R.string.action_reversal);
                    } else if (action.startsWith("02")){
                        if ("01".equals(action.substring(32, 34))){
                            return activity.getString(R.string.action_open);
                        }
                        return activity.getString(R.string.action_close);
                    }
                }
            } else if (devType.equals("0701")){
                // "0000" gives the all-conditions text, and any other non-empty action gives the
                // specified-conditions text, so this type never returns "".
                if ("0000".equals(action)){
                    return activity.getString(R.string.lock_condition_all);
                }
                return activity.getString(R.string.lock_condition_specify);
            } else if (devType.equals("0121")){
                switch (action){//00关 ;01开;
                    case "01":
                        return activity.getString(R.string.action_light_on);
                    case "00":
                        return activity.getString(R.string.action_light_off);
                }
            } else if (devType.equals("0801")){
                switch (action){//00关 ;01开; d6翻转; d3增大风速 d4减小风速
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "d6":
                        return activity.getString(R.string.action_reversal);
                    case "d3":
                        return activity.getString(R.string.windy_add);
                    case "d4":
                        return activity.getString(R.string.windy_reduce);
                }
                // Same 24-character layout as in the Activity overload, with the speed code at
                // characters 16 to 18.
                if (action.length() == 24){
                    String windy = action.substring(16, 18);
                    if (windy.equals("01")){
                        return activity.getString(R.string.open_windy_speed_l);
                    } else if (windy.equals("02")){
                        return activity.getString(R.string.open_windy_speed_m);
                    } else if (windy.equals("03")){
                        return activity.getString(R.string.open_windy_speed_h);
                    }
                }
            } else if (devType.equals("0802")){
                switch (action){//00关 ;01开; d6翻转; d1升高温度 d2减小温度
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "d6":
                        return activity.getString(R.string.action_reversal);
                    case "d1":
                        return activity.getString(R.string.temperature_add);
                    case "d2":
                        return activity.getString(R.string.temperature_reduce);
                }
                if (action.length() == 24){
                    // Integer division again, so "0a28" (2600) gives 26.
                    int temp = Integer.parseInt(action.substring(12, 16), 16) / 100;

                    return activity.getString(R.string.underfloor_heating_open_log, temp);
                }
            } else if (devType.equals("0803")){
                switch (action){//00关 ;01开; d6翻转; d1升高温度 d2减小温度 d3增大风速 d4减小风速
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "d6":
                        return activity.getString(R.string.action_reversal);
                    case "d1":
                        return activity.getString(R.string.temperature_add);
                    case "d2":
                        return activity.getString(R.string.temperature_reduce);
                    case "d3":
                        return activity.getString(R.string.windy_add);
                    case "d4":
                        return activity.getString(R.string.windy_reduce);
                }
                // Same temperature, speed and mode fields as the Activity overload. Unknown speed
                // or mode codes leave empty slots in the formatted sentence.
                if (action.length() == 24){
                    // 获取温度
                    int temp = Integer.parseInt(action.substring(12, 16), 16) / 100;

                    // 获取风速
                    String windySign = action.substring(16, 18);
                    String windy;
                    if (windySign.equals("01")){
                        windy = activity.getString(R.string.windy_speed_l);
                    } else if (windySign.equals("02")){
                        windy = activity.getString(R.string.windy_speed_m);
                    } else if (windySign.equals("03")){
                        windy = activity.getString(R.string.windy_speed_h);
                    } else {
                        windy = "";
                    }

                    // 获取模式
                    String modeSign = action.substring(18, 20);
                    String mode;
                    if (modeSign.equals("01")){
                        mode = activity.getString(R.string.mode_windy);
                    } else if (modeSign.equals("02")){
                        mode = activity.getString(R.string.mode_humid);
                    } else if (modeSign.equals("03")){
                        mode = activity.getString(R.string.mode_cold);
                    } else if (modeSign.equals("04")){
                        mode = activity.getString(R.string.mode_hot);
                    } else {
                        mode = "";
                    }
                    return activity.getString(R.string.temperature_control_open_log, temp, windy, mode);
                }
            } else if (devType.equals("0603")){
                // 音乐
                if ("010000".equals(action)){
                    return activity.getString(R.string.music_action_play);
                } else if ("000000".equals(action)){
                    return activity.getString(R.string.music_action_pause);
                } else if ("040000".equals(action)){
                    return activity.getString(R.string.music_action_volume_add);
                } else if ("050000".equals(action)){
                    return activity.getString(R.string.music_action_volume_reduce);
                } else if ("0801".equals(action)){
                    return activity.getString(R.string.music_mode_single);
                } else if ("0800".equals(action)){
                    return activity.getString(R.string.music_mode_order);
                } else if ("0802".equals(action)){
                    return activity.getString(R.string.music_mode_random);
                } else if (action.startsWith("030000")){
                    // 场景指定 030000 + 名称
                    return action.substring(6);
                } else if (action.startsWith("06")){
                    return activity.getString(R.string.music_action_volume_special_value, action.substring(2));
                } else if (action.startsWith("02")){
                    return activity.getString(R.string.music_action_song_special);
                }
            } else if (devType.equals("0149")){
                switch (action){
                    case "01010000000000":
                        return activity.getString(R.string.fan_light_on);
                    case "01000000000000":
                        return activity.getString(R.string.fan_light_off);
                    case "02000104000000":
                        return activity.getString(R.string.tap_windy, "5");
                    case "02000103000000":
                        return activity.getString(R.string.tap_windy, "4");
                    case "02000102000000":
                        return activity.getString(R.string.tap_windy, "3");
                    case "02000101000000":
                        return activity.getString(R.string.tap_windy, "2");
                    case "02000100000000":
                        return activity.getString(R.string.tap_windy, "1");
                    case "02000000000000":
                        return activity.getString(R.string.fan_off);
                }
                // Same two-flag decoding as the Activity overload. Other lengths come back as the
                // raw action.
                if (action.length() == 14){
                    StringBuilder stringBuilder = new StringBuilder();
                    if (action.startsWith("01", 2)){
                        stringBuilder.append(activity.getString(R.string.fan_light_on));
                    } else {
                        stringBuilder.append(activity.getString(R.string.fan_light_off));
                    }
                    stringBuilder.append(",");
                    if (action.startsWith("01", 4)){
                        switch (action.substring(6, 8)){
                            case "01":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "2"));
                                break;
                            case "02":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "3"));
                                break;
                            case "03":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "4"));
                                break;
                            case "04":
                                stringBuilder.append(activity.getString(R.string.tap_windy, "5"));
                                break;
                            default:
                                stringBuilder.append(activity.getString(R.string.tap_windy, "1"));
                                break;
                        }
                    } else {
                        stringBuilder.append(activity.getString(R.string.fan_off));
                    }
                    return stringBuilder.toString();
                }
                return action;
            } else if (isAirCondition(devType)){
                if (action != null && action.length() == 16){
                    // A 16-character action ending in "01" reads as on or off from its first two
                    // characters. One ending in "ff" is described by
                    // LogUtils.getAirConditionLogDescription. Any other 16-character action gives
                    // "".
                    if (action.startsWith("01") && action.endsWith("01")){
                        // 开启动作
                        return activity.getString(R.string.action_ac_on);
                    } else if (action.startsWith("00") && action.endsWith("01")){
                        // 关闭动作
                        return activity.getString(R.string.action_ac_off);
                    } else if (action.endsWith("ff")){
                        return LogUtils.getAirConditionLogDescription(activity, action);
                    }
                } else {
                    if ("110".equals(action)){
                        return activity.getString(R.string.action_ac_tv_on);
                    }
                    // Same index rule as the Activity overload: "11130" gives tv_show index 2.
                    // Here a bad index gives "" instead of the raw action.
                    if (action != null && action.startsWith("11") && action.length() >= 5){
                        try {
                            List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.tv_show));
                            int i = Integer.parseInt(action.substring(2)) - 128;
                            String showName = translateTVChannel(activity, list.get(i));
                            return activity.getString(R.string.tv_key_custom_action_content, showName);
                        } catch (Exception e){
                            e.printStackTrace();
                            return "";
                        }
                    }
                }
            } else if (devType.equals("0204") || devType.equals("0205") || devType.equals("0206")){
                switch (action){
                    case "01":
                        return activity.getString(R.string.enable_security);
                    case "00":
                        return activity.getString(R.string.disable_security);
                }
            } else if (devType.equals("0108") || devType.equals("0112") || devType.equals("0114")){
                switch (action) {
                    case "0101":
                        return activity.getString(R.string.action_curtain_open);
                    case "0100":
                        return activity.getString(R.string.action_curtain_close);
                    case "0200":
                        return activity.getString(R.string.action_curtain_pause);
                }
            } else if (devType.equals("0109") || devType.equals("0147") || devType.equals("0148")){
                switch (action) {
                    case "0564":
                        return activity.getString(R.string.action_curtain_open);
                    case "0500":
                        return activity.getString(R.string.action_curtain_close);
                    case "0200":
                        return activity.getString(R.string.action_curtain_pause);
                }
                // 指定百分比
                if (action.length() == 4) {
                    return activity.getString(R.string.action_curtain_point_data, Integer.parseInt(action.substring(2), 16));
                }
            } else if (devType.equals("0118")){
                switch (action) {
                    case "010000":
                        return activity.getString(R.string.action_curtain_open);
                    case "020000":
                        return activity.getString(R.string.action_curtain_close);
                    case "030000":
                        return activity.getString(R.string.action_curtain_pause);
                    case "080000":
                        return activity.getString(R.string.action_curtain_angle_close);
                    case "080032":
                        return activity.getString(R.string.action_curtain_angle_open_half);
                    case "080064":
                        return activity.getString(R.string.action_curtain_angle_open);
                }
                // 指定百分比 04XX；指定角度 08..XX
                if (action.length() == 6) {
                    if (action.startsWith("04")){
                        return activity.getString(R.string.action_curtain_point_data, Integer.parseInt(action.substring(2, 4), 16));
                    } else if (action.startsWith("08")){
                        return activity.getString(R.string.action_curtain_angle_point_data, Integer.parseInt(action.substring(4, 6), 16));
                    }
                }
            } else if (devType.equals("0130")){
                switch (action){//00关; 01开; 02翻转; 0c亮度+ 0d亮度-
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "0c":
                        return activity.getString(R.string.action_brightness_add);
                    case "0d":
                        return activity.getString(R.string.action_brightness_reduce);
                }
                // 指定亮度
                if (action.length() == 4){
                    // "0150" gives brightness 80.
                    int brightness = Integer.parseInt(action.substring(2), 16);
                    return activity.getString(R.string.action_brightness_point_data, brightness);
                }
            } else if (devType.equals("0131")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "11":
                        return activity.getString(R.string.light_breathe);
                    case "04":
                        return activity.getString(R.string.action_cct_add);
                    case "05":
                        return activity.getString(R.string.action_cct_reduce);
                    case "06":
                        return activity.getString(R.string.action_cct_brightness_add);
                    case "07":
                        return activity.getString(R.string.action_cct_brightness_reduce);
                }
                // Same field order as the Activity overload. "080a3250" is formatted with 80, 10
                // and 50.
                if (action.startsWith("08") && action.length() == 8){
                    int speed = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int cct = Integer.parseInt(action.substring(6), 16);
                    return activity.getString(R.string.cct_open_percent_action, cct, speed, brightness);
                }
            } else if (devType.equals("0132")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "12":
                        return activity.getString(R.string.law);
                    case "13":
                        return activity.getString(R.string.party);
                    case "09":
                        return activity.getString(R.string.action_rgb_add);
                    case "0a":
                        return activity.getString(R.string.action_rgb_reduce);
                }
                // "0b0a32ff05" gives 10, 50, 255 and 5, in that order.
                if (action.startsWith("0b") && action.length() == 10) {
                    int gradual = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int color = Integer.parseInt(action.substring(6, 8), 16);
                    int num = Integer.parseInt(action.substring(8), 16);
                    return activity.getString(R.string.rgb_open_percent, gradual, brightness, color, num);
                }
            } else if (devType.equals("0133")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    // In this overload "11" has text for this type as well, matching 0131.
                    case "11":
                        return activity.getString(R.string.light_breathe);
                    case "12":
                        return activity.getString(R.string.law);
                    case "13":
                        return activity.getString(R.string.party);
                    case "04":
                        return activity.getString(R.string.action_cct_add);
                    case "05":
                        return activity.getString(R.string.action_cct_reduce);
                    case "06":
                        return activity.getString(R.string.action_cct_brightness_add);
                    case "07":
                        return activity.getString(R.string.action_cct_brightness_reduce);
                    case "09":
                        return activity.getString(R.string.action_rgb_add);
                    case "0a":
                        return activity.getString(R.string.action_rgb_reduce);
                }
                if (action.startsWith("08") && action.length() == 8) {
                    int speed = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int cct = Integer.parseInt(action.substring(6), 16);
                    return activity.getString(R.string.cct_open_percent_action, cct, speed, brightness);
                }

                if (action.startsWith("0b") && action.length() == 10) {
                    int gradual = Integer.parseInt(action.substring(2, 4), 16);
                    int brightness = Integer.parseInt(action.substring(4, 6), 16);
                    int color = Integer.parseInt(action.substring(6, 8), 16);
                    int num = Integer.parseInt(action.substring(8), 16);
                    return activity.getString(R.string.rgb_open_percent, gradual, brightness, color, num);
                }
            } else if (devType.equals("0134")){
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                    case "03":
                        return activity.getString(R.string.action_cct_add);
                    case "04":
                        return activity.getString(R.string.action_cct_reduce);
                    case "06":
                        return activity.getString(R.string.hsv_add);
                    case "07":
                        return activity.getString(R.string.hsv_reduce);
                }
                // A 42-character action starting with "0501" or "0502" drops its first two
                // characters and passes the remaining forty to ACUtils.getNewCCT or
                // ACUtils.getHSV. Other lengths give "".
                if (action.startsWith("0501") && action.length() == 42) {
                    return ACUtils.getNewCCT(activity, action.substring(2));
                }

                if (action.startsWith("0502") && action.length() == 42) {
                    return ACUtils.getHSV(activity, action.substring(2));
                }
            } else if (devType.equals("1202")) {
                switch (action) {
                    case "01":
                        return activity.getString(R.string.action_open);
                    case "00":
                        return activity.getString(R.string.action_close);
                    case "02":
                        return activity.getString(R.string.action_reversal);
                }
                // Only 32-character actions are decoded, with the mode at characters 8 to 10.
                if (action.length() == 32) {
                    String sleepMode = action.substring(8, 10);
                    if ("01".equals(sleepMode)){
                        return activity.getString(R.string.air_cleaner_sleep_action);
                    } else if ("02".equals(sleepMode)){
                        return activity.getString(R.string.air_cleaner_auto_action);
                    } else if ("03".equals(sleepMode)){
                        return activity.getString(R.string.air_cleaner_quickness_action);
                    }
                }
            } else if (devType.equals("1203") && action.length() == 30) {
                if (action.startsWith("020001")){
                    return activity.getString(R.string.action_open);
                }
                if (action.startsWith("010100")){
                    return activity.getString(R.string.action_close);
                }
                switch (action.substring(6, 8)){
                    case "01":
                        return activity.getString(R.string.action_sweeper_auto);
                    case "02":
                        return activity.getString(R.string.action_sweeper_corner);
                    case "03":
                        return activity.getString(R.string.action_sweeper_point);
                    case "04":
                        return activity.getString(R.string.action_sweeper_charge_back);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 联动的条件
     * @param activity
     * @param devType
     * @param action
     * @return
     */
    public static String getAutoConditionDescription(Context activity, String devType, String action){
        // Describes an automation trigger condition for a device type and a reported value. Exact
        // codes are kept per type, and a signed layout is used for 0401. Empty input, an unmatched
        // code, or a failed parse gives "".
        try {
            if (TextUtils.isEmpty(devType) || TextUtils.isEmpty(action)){
                return "";
            }

            // The five isSwitch codes and these three types share the two open and close condition
            // texts.
            if (isSwitch(devType)
                    || devType.equals("0801")
                    || devType.equals("0802")
                    || devType.equals("0803")){
                switch (action){//00关 ;01开;
                    case "01":
                        return activity.getString(R.string.auto_condition_open);
                    case "00":
                        return activity.getString(R.string.auto_condition_close);
                }
            } else if (devType.equals("0401")){
                // 01上升温度 02下降温度 03上升湿度 04下降湿度；温度的第二字节为1表示正数
                if (action.length() >= 6){
                    int value = Integer.parseInt(action.substring(4, 6), 16);
                    if (action.startsWith("01")){
                        int sign = Integer.parseInt(action.substring(2, 4), 16);
                        // 上升温度
                        if (sign == 1){
                            return activity.getString(R.string.action_over_temperature_value, value);
                        } else {
                            return activity.getString(R.string.action_over_temperature_value, -value);
                        }
                    } else if (action.startsWith("02")){
                        int sign = Integer.parseInt(action.substring(2, 4), 16);
                        // 下降温度
                        if (sign == 1){
                            return activity.getString(R.string.action_below_temperature_value, value);
                        } else {
                            return activity.getString(R.string.action_below_temperature_value, -value);
                        }
                    } else if (action.startsWith("03")){
                        // 上升湿度
                        return activity.getString(R.string.action_over_humidity_value, value);
                    } else if (action.startsWith("04")){
                        // 下降湿度
                        return activity.getString(R.string.action_below_humidity_value, value);
                    }
                }
            } else if (devType.equals("0108")) {
                // These three types each have their own texts for "01", "00" and "02".
                switch (action) {
                    case "01":
                        return activity.getString(R.string.auto_condition_curtain_open);
                    case "00":
                        return activity.getString(R.string.auto_condition_curtain_close);
                    case "02":
                        return activity.getString(R.string.auto_condition_curtain_pause);
                }
            } else if (devType.equals("0112")) {
                switch (action) {
                    case "01":
                        return activity.getString(R.string.auto_condition_window_open);
                    case "00":
                        return activity.getString(R.string.auto_condition_window_close);
                    case "02":
                        return activity.getString(R.string.auto_condition_window_pause);
                }
            } else if (devType.equals("0114")) {
                switch (action) {
                    case "01":
                        return activity.getString(R.string.auto_condition_valve_open);
                    case "00":
                        return activity.getString(R.string.auto_condition_valve_close);
                    case "02":
                        return activity.getString(R.string.auto_condition_valve_pause);
                }
            } else if (devType.equals("0109")) {
                // Only the fully open and fully closed codes have text. Any other percentage gives
                // "".
                switch (action) {//0500/0564
                    case "0564":
                        return activity.getString(R.string.auto_condition_curtain_percent_open);
                    case "0500":
                        return activity.getString(R.string.auto_condition_curtain_percent_close);
                }
            } else if (devType.equals("0201")) {
                // For these alarm-style types only "01" has text, and 0202 and 0207 share the same
                // string.
                if ("01".equals(action)){
                    // 有告警
                    return activity.getString(R.string.main_smoke_alarm);
                }
            } else if (devType.equals("0202")) {
                if ("01".equals(action)){
                    // 有告警
                    return activity.getString(R.string.main_gas_alarm);
                }
            } else if (devType.equals("0207")) {
                if ("01".equals(action)){
                    // 有告警
                    return activity.getString(R.string.main_gas_alarm);
                }
            } else if (devType.equals("0203")) {
                switch (action){
                    case "01":
                        return activity.getString(R.string.main_water_alarm);
                    case "00":
                        return activity.getString(R.string.main_water_relive);
                }
            } else if (devType.equals("0204")
                    || devType.equals("0402")
                    || devType.equals("0403")) {
                // These three types share one table for "00" and "01" to "05". 0406 below uses the
                // same table plus "06".
                switch (action){
                    case "00":
                        return activity.getString(R.string.main_men_move);
                    case "01":
                        return activity.getString(R.string.main_no_men_move_one);
                    case "02":
                        return activity.getString(R.string.main_no_men_move_twe);
                    case "03":
                        return activity.getString(R.string.main_no_men_move_five);
                    case "04":
                        return activity.getString(R.string.main_no_men_move_ten);
                    case "05":
                        return activity.getString(R.string.main_no_men_move_twenty);
                }
            } else if (devType.equals("0406")) {
                switch (action){
                    case "00":
                        return activity.getString(R.string.main_men_move);
                    case "01":
                        return activity.getString(R.string.main_no_men_move_one);
                    case "02":
                        return activity.getString(R.string.main_no_men_move_twe);
                    case "03":
                        return activity.getString(R.string.main_no_men_move_five);
                    case "04":
                        return activity.getString(R.string.main_no_men_move_ten);
                    case "05":
                        return activity.getString(R.string.main_no_men_move_twenty);
                    case "06":
                        return activity.getString(R.string.body_fall);
                }
            } else if (devType.equals("0205")) {
                switch (action){
                    case "01":
                        return activity.getString(R.string.main_door_open);
                    case "00":
                        return activity.getString(R.string.main_door_close);
                }
            } else if (devType.equals("0206")) {
                if ("01".equals(action)){
                    return activity.getString(R.string.main_click_button);
                }
            } else if (devType.equals("0701")) {
                // Same rule as in the Context overload of getActionDescription: "0000" means all
                // conditions, and anything else means specified conditions.
                if ("0000".equals(action)){
                    // 全条件触发
                    return activity.getString(R.string.lock_condition_all);
                }
                // 指定条件触发
                return activity.getString(R.string.lock_condition_specify);
            } else if (devType.equals("0111")) {
                // This type uses one fixed table here, whatever its icon type, unlike getSceneKey
                // and getActionSceneConditionDescription.
                switch (action){
                    case "01":
                        return activity.getString(R.string.panel_home_click);
                    case "02":
                        return activity.getString(R.string.panel_visit_click);
                    case "03":
                        return activity.getString(R.string.panel_movie_click);
                    case "04":
                        return activity.getString(R.string.panel_out_home_click);
                    case "05":
                        return activity.getString(R.string.panel_reading_click);
                    case "06":
                        return activity.getString(R.string.panel_dinner_click);
                }
            } else if (devType.equals("0117")) {
                switch (action){
                    case "01":
                        return activity.getString(R.string.panel_visit_click);
                    case "02":
                        return activity.getString(R.string.panel_movie_click);
                    case "03":
                        return activity.getString(R.string.panel_sleeping_click);
                    case "04":
                        return activity.getString(R.string.panel_romance_click);
                }
            } else if (devType.equals("0143")) {
                switch (action){
                    case "01":
                        return activity.getString(R.string.panel_home_click);
                    case "02":
                        return activity.getString(R.string.panel_visit_click);
                    case "03":
                        return activity.getString(R.string.panel_out_home_click);
                }
            } else if (devType.equals("0146")) {
                switch (action){
                    case "01":
                        return activity.getString(R.string.panel_home_click);
                    case "02":
                        return activity.getString(R.string.panel_visit_click);
                    case "03":
                        return activity.getString(R.string.panel_movie_click);
                    case "04":
                        return activity.getString(R.string.panel_out_home_click);
                    case "05":
                        return activity.getString(R.string.panel_reading_click);
                    case "06":
                        return activity.getString(R.string.panel_dinner_click);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 情景模式动作
     * @param activity
     * @param device
     * @param action
     * @return
     */
    public static String getActionSceneConditionDescription(Context activity, DeviceInfo device, String action){
        // Describes a device state used as a scene condition. The type is read inside the try, so
        // a null device ends in the catch and returns "". Types without their own case fall to
        // default, where "00" and "01" still give close and open texts.
        try {
            String devType = device.getDevType();
            if (TextUtils.isEmpty(devType) || TextUtils.isEmpty(action)){
                return "";
            }

            switch (devType){
                case "0149":
                    // Any action other than "01" reads as light-off here, so this type always
                    // yields text for a non-empty action.
                    if (action.equals("01")){
                        return activity.getString(R.string.fan_light_on_if);
                    } else {
                        return activity.getString(R.string.fan_light_off_if);
                    }
                case "0119":
                    // The default case means every action other than "01", "02" and "03" reads as
                    // closed.
                    switch (action){
                        case "01":
                            return activity.getString(R.string.action_scene_open);
                        case "02":
                            return activity.getString(R.string.socket_action_load);
                        case "03":
                            return activity.getString(R.string.socket_action_no_load);
                        default:
                            return activity.getString(R.string.action_scene_close);
                    }
                case "0111":
                    // Icon types starting with "a" use one order, and every other non-null icon
                    // type uses the other; there is no separate "c" table here. A null icon type
                    // gives "".
                    if (device.getDevIconType() != null){
                        if (device.getDevIconType().startsWith("a")){
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_home_open);
                                case "02":
                                    return activity.getString(R.string.panel_dinner_open);
                                case "03":
                                    return activity.getString(R.string.panel_reading_open);
                                case "04":
                                    return activity.getString(R.string.panel_movie_open);
                                case "05":
                                    return activity.getString(R.string.panel_visit_open);
                                case "06":
                                    return activity.getString(R.string.panel_out_home_open);
                            }
                        } else {
                            switch (action){
                                case "01":
                                    return activity.getString(R.string.panel_home_open);
                                case "02":
                                    return activity.getString(R.string.panel_visit_open);
                                case "03":
                                    return activity.getString(R.string.panel_movie_open);
                                case "04":
                                    return activity.getString(R.string.panel_out_home_open);
                                case "05":
                                    return activity.getString(R.string.panel_reading_open);
                                case "06":
                                    return activity.getString(R.string.panel_dinner_open);
                            }
                        }
                    }
                    break;
                case "0117":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_visit_open);
                        case "02":
                            return activity.getString(R.string.panel_movie_open);
                        case "03":
                            return activity.getString(R.string.panel_sleeping_open);
                        case "04":
                            return activity.getString(R.string.panel_romance_open);
                    }
                    break;
                case "0143":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_home_open);
                        case "02":
                            return activity.getString(R.string.panel_visit_open);
                        case "03":
                            return activity.getString(R.string.panel_out_home_open);
                    }
                    break;
                case "0146":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.panel_home_open);
                        case "02":
                            return activity.getString(R.string.panel_visit_open);
                        case "03":
                            return activity.getString(R.string.panel_movie_open);
                        case "04":
                            return activity.getString(R.string.panel_out_home_open);
                        case "05":
                            return activity.getString(R.string.panel_reading_open);
                        case "06":
                            return activity.getString(R.string.panel_dinner_open);
                    }
                    break;
                case "0204":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.enable_security);
                        case "00":
                            return activity.getString(R.string.disable_security);
                        // On top of the security codes, this type accepts two "ff" codes for its
                        // detection states. 0205 below does the same with its own pair.
                        case "ff10":
                            return activity.getString(R.string.main_men_move);
                        case "ff11":
                            return activity.getString(R.string.main_no_men_move);
                    }
                    break;
                case "0205":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.enable_security);
                        case "00":
                            return activity.getString(R.string.disable_security);
                        case "ff20":
                            return activity.getString(R.string.main_door_open);
                        case "ff21":
                            return activity.getString(R.string.main_door_close);
                    }
                    break;
                case "0206":
                    switch (action){
                        case "01":
                            return activity.getString(R.string.enable_security);
                        case "00":
                            return activity.getString(R.string.disable_security);
                    }
                    break;
                case "0402":
                case "0403":
                // These three types fall through to one shared two-code table. 0406 repeats it and
                // adds "02".
                case "0405":
                    // 01有人 00无人
                    switch (action){
                        case "01":
                            return activity.getString(R.string.body_have_men);
                        case "00":
                            return activity.getString(R.string.body_no_men);
                    }
                    break;
                case "0406":
                    // 01有人 00无人 02跌倒
                    switch (action){
                        case "01":
                            return activity.getString(R.string.body_have_men);
                        case "00":
                            return activity.getString(R.string.body_no_men);
                        case "02":
                            return activity.getString(R.string.body_fall);
                    }
                    break;
                case "0131":
                    switch (action){
                        case "00":
                            return activity.getString(R.string.action_scene_close);
                        case "01":
                            return activity.getString(R.string.action_scene_open);
                        case "11":
                            return activity.getString(R.string.light_breathe);
                    }
                    break;
                case "0132":
                    switch (action){
                        case "00":
                            return activity.getString(R.string.action_scene_close);
                        case "01":
                            return activity.getString(R.string.action_scene_open);
                        case "12":
                            return activity.getString(R.string.law);
                        case "13":
                            return activity.getString(R.string.party);
                    }
                    break;
                case "0133":
                    switch (action){
                        case "00":
                            return activity.getString(R.string.action_scene_close);
                        case "01":
                            return activity.getString(R.string.action_scene_open);
                        case "11":
                            return activity.getString(R.string.light_breathe);
                        case "12":
                            return activity.getString(R.string.law);
                        case "13":
                            return activity.getString(R.string.party);
                    }
                    break;
                // Any type not listed above still gets close and open texts for "00" and "01".
                default:
                    switch (action){
                        case "00":
                            return activity.getString(R.string.action_scene_close);
                        case "01":
                            return activity.getString(R.string.action_scene_open);
                    }
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 转化解码后的tv频道
     * @param activity
     * @param channel
     * @return
     */
    public static String translateTVChannel(Context activity, String channel){
        // Maps seventeen literal channel names, in the order listed, to indexes 0 to 16 of the
        // tv_show array, so that array needs at least seventeen entries. A name not listed comes
        // back unchanged, and an empty or null name gives "". getActionDescription passes an entry
        // already taken from tv_show, which comes back as is unless it equals one of the literal
        // names.
        if (!TextUtils.isEmpty(channel)){
            List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.tv_show));
            switch (channel){
                case "新闻频道":
                    return list.get(0);
                case "财经频道":
                    return list.get(1);
                case "综艺频道":
                    return list.get(2);
                case "国际频道":
                    return list.get(3);
                case "体育频道":
                    return list.get(4);
                case "电影频道":
                    return list.get(5);
                case "军事频道":
                    return list.get(6);
                case "儿童频道":
                    return list.get(7);
                case "浙江卫视":
                    return list.get(8);
                case "湖南卫视":
                    return list.get(9);
                case "江苏卫视":
                    return list.get(10);
                case "凤凰卫视":
                    return list.get(11);
                case "收藏节目1":
                    return list.get(12);
                case "收藏节目2":
                    return list.get(13);
                case "收藏节目3":
                    return list.get(14);
                case "收藏节目4":
                    return list.get(15);
                case "收藏节目5":
                    return list.get(16);
                default:
                    return channel;
            }
        } else {
            return "";
        }
    }

    /**
     * 转化tv自定义键的名称
     * @param activity
     * @param name
     * @return
     */
    public static String translateTVCustomKey(Activity activity, String name){
        // Maps five literal key names to indexes 0 to 4 of tv_custom_key, so that array needs at
        // least five entries. Any other name comes back unchanged, and an empty or null name gives
        // "".
        if (!TextUtils.isEmpty(name)){
            List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.tv_custom_key));
            switch (name){
                case "自定义键1":
                    return list.get(0);
                case "自定义键2":
                    return list.get(1);
                case "自定义键3":
                    return list.get(2);
                case "自定义键4":
                    return list.get(3);
                case "自定义键5":
                    return list.get(4);
                default:
                    return name;
            }
        } else {
            return "";
        }
    }

    /**
     * 得到空调的模式
     * @param activity
     * @param action
     * @return
     */
    public static String getACMode(Context activity, String action){
        // "01" to "04" give the four mode log texts, and any other code gives the automatic text.
        // action must not be null, since a switch on a null String throws NullPointerException.
        // getActionDescription always passes a two-character substring.
        switch (action) {
            case "01":
                return activity.getString(R.string.mode_windy_log);
            case "02":
                return activity.getString(R.string.mode_humid_log);
            case "03":
                return activity.getString(R.string.mode_cold_log);
            case "04":
                return activity.getString(R.string.mode_hot_log);
            default:
                return activity.getString(R.string.mode_auto_log);
        }
    }

    /**
     * 得到空调的风速
     * @param activity
     * @param action
     * @return
     */
    public static String getACWindy(Context activity, String action){
        // "01" to "03" give low, medium and high, and any other code gives the automatic speed
        // text. As with getACMode, a null action throws NullPointerException from the switch.
        switch (action){
            case "01":
                return activity.getString(R.string.windy_speed_l);
            case "02":
                return activity.getString(R.string.windy_speed_m);
            case "03":
                return activity.getString(R.string.windy_speed_h);
            default:
                return activity.getString(R.string.windy_speed_auto);
        }
    }
}
