/*
 * Builds client requests and sends them through EvtenorHomeClient. Each default method fills a
 * LinkedHashMap payload, passes it with an api name to buildPubJson, and hands the result to
 * EvtenorHomeClient.getInstance().sendMessage. Methods that take a callback first store it in
 * CallbackManager under the same api name they send with, so the code that handles the reply can
 * find it. The other methods send and return without tracking any reply. The user name and user id
 * come from EvtenorHomeClient, and many calls read the selected house id, device-list version or
 * language from SPUtils, so those values must be set before such calls. Device-control methods
 * build their settings as a cmdContent string joined from fixed fragments and DeviceUtil
 * conversions.
 */
package com.evtenor.sdk.mqtt;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.GsonUtil;
import com.evtenor.sdk.callback.BoundDeviceCallback;
import com.evtenor.sdk.callback.BoundSceneButtonCallback;
import com.evtenor.sdk.callback.CallbackManager;
import com.evtenor.sdk.callback.DeviceControlCallback;
import com.evtenor.sdk.callback.ExecuteSceneCallback;
import com.evtenor.sdk.callback.GetDeviceCallback;
import com.evtenor.sdk.callback.GetScenePanelCallback;
import com.evtenor.sdk.callback.MatchingRemoteControlCallback;
import com.evtenor.sdk.callback.UnboundDeviceCallback;
import com.evtenor.sdk.callback.UnboundSceneButtonCallback;
import com.evtenor.sdk.callback.UpdateSceneButtonCallback;
import com.evtenor.sdk.constant.AirConditioningMode;
import com.evtenor.sdk.constant.CctRgbControlType;
import com.evtenor.sdk.constant.CurtainStatus;
import com.evtenor.sdk.constant.DeviceSwitch;
import com.evtenor.sdk.constant.DeviceUtil;
import com.evtenor.sdk.constant.RequestApi;
import com.evtenor.sdk.constant.WindSpeed;
import com.evtenor.sdk.entity.CCTRGBModuleInfo;
import com.evtenor.sdk.entity.ScenePanelButtonInfo;
import com.evtenor.sdk.entity.SmartHomeError;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Evtenor Home SDK 控制入口
 * </p>
 */
public interface IEvtenorHomeControl extends
        IHouseControl,
        IRoomControl,
        IGatewayControl,
        ISceneControl,
        IDeviceStatusHandler,
        IGlobalListener,
        IUserControl,
        IMessageControl,
        IAutomationControl,
        IDevBindControl,
        ILogControl,
        IMusicControl,
        ICurtainControl,
        IACControl,
        ILightControl,
        ISecurityControl,
        IBodyControl,
        ISpeakControl,
        AIControl {

    /**
     * 推送AI文本信息
     *
     * @param houseId  房屋ID
     * @param content  内容
     * @param hasResp  是否接收响应
     */
    default void AIPushMsg(int houseId, String content, boolean hasResp) {
        // The inner aiReport map carries the text, the hasResp flag and its origin. source is
        // fixed at 2, and sourceId is the user id from EvtenorHomeClient turned into a String with
        // String.valueOf. A LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> aIReport = new LinkedHashMap<>();
        aIReport.put("houseId", houseId);
        aIReport.put("content", content);
        aIReport.put("hasResp", hasResp);
        aIReport.put("source", 2);
        aIReport.put("sourceId", String.valueOf(EvtenorHomeClient.getInstance().getUserId()));

        // The report is nested under aiReport in an outer map tagged type 1 and sent under
        // gwAIPush. No callback is registered, so hasResp is only passed along as a field and
        // nothing here waits for an answer.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", 1);
        msg.put("aiReport", aIReport);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("gwAIPush", msg));
    }

    /**
     * 获取设备列表
     */
    default void queryDevice(int houseId, GetDeviceCallback callback) {
        // The callback is stored under the API_QUERY_DEVICE name before the send, so a reply that
        // arrives straight away can still be matched. The same name is then used as the api name
        // of the request.
        CallbackManager.getInstance().addCallback(RequestApi.API_QUERY_DEVICE.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", houseId);
        // This overload takes houseId from the caller and always sends devListVersion 0. The
        // no-argument queryDevice instead sends the version stored in SPUtils.
        msg.put("devListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_QUERY_DEVICE.getName(), msg));
    }

    /**
     * 获取设备列表
     */
    default void queryDevice() {
        // Takes the house id and device-list version from SPUtils, sends under the literal name
        // queryDevice, and registers no callback. SPUtils must already hold the selected house.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("devListVersion", SPUtils.getInstance().getDevListVersion());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDevice", msg));
    }

    /**
     * 发送添加设备使能指令
     */
    default void sendEnableMsgOfGateway(String gatewayMac) {
        // Uses the same devAddEnable api as sendDisableMsgOfGateway. Only networkStatus tells the
        // two apart: "01" here, "00" there.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("gatewayMac", gatewayMac);
        msg.put("networkStatus", "01");
        // Only the enable request carries the current language and country from SPUtils. The
        // disable request leaves it out.
        msg.put("language", SPUtils.getInstance().getCurrentLanguageAndCountry());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("devAddEnable", msg));
    }

    /**
     * 发送添加设备禁用指令
     */
    default void sendDisableMsgOfGateway(String gatewayMac) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("gatewayMac", gatewayMac);
        // networkStatus "00" marks this as the disable form of devAddEnable. It has no language
        // field and no callback.
        msg.put("networkStatus", "00");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("devAddEnable", msg));
    }

    /**
     * 绑定设备
     */
    default void boundDevice(DeviceInfo[] devices) {
        // Unlike every other method in this interface, this one builds the whole envelope itself
        // (api, clientId, a fixed ver of "1001", and the devices as data) and serialises it with
        // GsonUtil.toJson, without calling buildPubJson. It shares the name boundDevice with the
        // list and single-device overloads below, but those send through buildPubJson with a
        // callback instead.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("api", "boundDevice");
        msg.put("clientId", String.valueOf(EvtenorHomeClient.getInstance().getUserId()));
        msg.put("ver", "1001");
        msg.put("data", devices);
        EvtenorHomeClient.getInstance().sendMessage(GsonUtil.toJson(msg));
    }

    /**
     * 重新获取所有设备列表
     */
    default void queryAllDevice() {
        // Identical to queryDevice() except that devListVersion is fixed at 0 instead of read from
        // SPUtils.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("devListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDevice", msg));
    }

    /**
     * 修改设备对应房间
     *
     * @param devId     设备唯一标识
     * @param newRoomId 新房间ID
     */
    default void updateDeviceRoom(String devId, int newRoomId) {
        // The four updateDevice methods share the api name and the username, devId and houseId
        // fields, with houseId read from SPUtils. Each adds only the single field it changes; here
        // that is roomId, sent as an int.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devId", devId);
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("roomId", newRoomId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevice", msg));
    }

    /**
     * 修改设备名称
     */
    default void updateDeviceName(String devId, String newDevName) {
        // Same updateDevice request as updateDeviceRoom, with devName as the only changed field.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devId", devId);
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("devName", newDevName);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevice", msg));
    }

    /**
     * 修改设备密码
     */
    default void updateDevicePassword(String devId, String devPwd) {
        // Same updateDevice request, with devPwd as the only changed field. The password is put
        // into the payload as given.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devId", devId);
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("devPwd", devPwd);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevice", msg));
    }

    /**
     * 修改设备引用的图标
     */
    default void updateDeviceIcon(String devId, String devIconType) {
        // Same updateDevice request, with devIconType as the only changed field.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devId", devId);
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("devIconType", devIconType);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateDevice", msg));
    }

    /**
     * 开关插座设备控制
     *
     * @param status     设备 开/关
     * @param devId      设备唯一标识
     * @param callback   设备控制回调
     */
    default void controlSwitchSocket(String devId, DeviceSwitch status, DeviceControlCallback callback) {
        // Socket control registers under API_DEV_CONTROL. Every other device-control method in
        // this interface uses API_DEV_PARAMETER_CONTROL, so replies for the two kinds are matched
        // under different names.
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // Any status other than TURN_ON, including null, produces "00".
        msg.put("cmdContent", status == DeviceSwitch.TURN_ON ? "01" : "00");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_CONTROL.getName(), msg));
    }

    /**
     * 窗帘设备控制
     *
     * @param devId      设备唯一标识
     * @param devType    设备类型
     * @param status     窗帘状态
     * @param callback   设备控制回调
     */
    default void controlCurtainDevice(String devId, String devType, CurtainStatus status, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // The default encoding maps OPEN to "0101", CLOSE to "0100" and any other status to
        // "0200". For example, a CLOSE request for an ordinary curtain sends "0100".
        String cmdContent = status == CurtainStatus.OPEN ? "0101" : status == CurtainStatus.CLOSE ? "0100" : "0200";
        // Device type "0109" swaps in a second table: OPEN becomes "0564" and CLOSE becomes
        // "0500". The fallback "0200" is the same in both tables.
        if ("0109".equals(devType)) {
            cmdContent = status == CurtainStatus.OPEN ? "0564" : status == CurtainStatus.CLOSE ? "0500" : "0200";
        }
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * 空调设备控制(空调开关)
     *
     * @param devId      设备唯一标识
     * @param status     开/关
     * @param callback   设备控制回调
     */
    default void controlAirConditionerSwitch(String devId, DeviceSwitch status, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // The fixed suffix is appended after a one-field switch prefix.
        String commandSuffix =  "0300011203fe01";
        // TURN_ON gives "01" + "0300011203fe01" = "010300011203fe01". Any other status gives
        // "000300011203fe01".
        String cmdContent = (status == DeviceSwitch.TURN_ON ? "01" : "00").concat(commandSuffix);
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * 空调设备控制(空调风速)
     *
     * @param devId      设备唯一标识
     * @param speed      风速档位
     * @param callback   设备控制回调
     */
    default void controlAirConditionerWindySpeed(String devId, WindSpeed speed, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // The wind-speed command places the converted speed between a fixed "01" and this suffix.
        String commandSuffix =  "00001203fe02";
        // The cmdContent is "01", then whatever DeviceUtil.windySpeed2String returns for the
        // speed, then "00001203fe02". The length of the result depends on that conversion.
        String cmdContent = "01" + DeviceUtil.windySpeed2String(speed) + commandSuffix;
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * 空调设备控制(空调扫风)
     *
     * @param devId      设备唯一标识
     * @param status      扫风状态
     * @param callback   设备控制回调
     */
    default void controlAirConditionerSweepingAirStatus(String devId, DeviceSwitch status, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // The on/off field sits in the middle of the string for sweep, not at the start as in the
        // switch command.
        String commandSuffix =  "1203fe04";
        // TURN_ON yields "010300" + "01" + "1203fe04" = "010300011203fe04". Any other status puts
        // "00" in that slot.
        String cmdContent = "010300" + (status == DeviceSwitch.TURN_ON ? "01" : "00") + commandSuffix;
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * 空调设备控制(空调模式)
     *
     * @param devId      设备唯一标识
     * @param mode      空调模式
     * @param callback   设备控制回调
     */
    default void controlAirConditionerMode(String devId, AirConditioningMode mode, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // The mode string from DeviceUtil.airConditioningMode2String is placed between the fixed
        // "0103000012" and "fe06".
        String cmdContent = "0103000012" + DeviceUtil.airConditioningMode2String(mode) + "fe06";
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * 空调设备控制(空调温度)
     *
     * @param devId      设备唯一标识
     * @param temperature      温度
     * @param callback   设备控制回调
     */
    default void controlAirConditionerTemperature(String devId, int temperature, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // The temperature goes through DeviceUtil.int2HexString and is placed between "01030001"
        // and "03fe05". The method itself does no range check, so any int is passed to the
        // conversion.
        String cmdContent = "01030001" + DeviceUtil.int2HexString(temperature) + "03fe05";
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * 空调匹配遥控器
     *
     * @param devId      设备唯一标识
     * @param enable      是否进入匹配模式
     * @param callback   设备控制回调
     */
    default void controlAirConditionerMatchingRemoteControl(String devId, boolean enable, MatchingRemoteControlCallback callback) {
        // Remote-control matching uses its own api name, API_MATCHING_AIR_CONDITIONING, and a
        // MatchingRemoteControlCallback. The payload is only "01" to enter matching or "00"
        // otherwise.
        CallbackManager.getInstance().addCallback(RequestApi.API_MATCHING_AIR_CONDITIONING.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("cmdContent", enable ? "01" : "00");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_MATCHING_AIR_CONDITIONING.getName(), msg));
    }

    /**
     * 亮度单色灯模块控制
     *
     * @param devId         设备唯一标识
     * @param status       开/关
     * @param brightness    亮度
     * @param callback      设备控制回调
     */
    default void controlBrightnessModule(String devId, DeviceSwitch status, int brightness, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // The order is: a fixed prefix, then the switch field, then the converted brightness, then
        // "03". Brightness is not range-checked here.
        String cmdContent = "0032326400ffffff64" + (status == DeviceSwitch.TURN_ON ? "01" : "00") + DeviceUtil.int2HexString(brightness) + "03";
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * CCT色温单色灯模块控制
     *
     * @param devId         设备唯一标识
     * @param status       开/关
     * @param coldLight    冷光
     * @param warmLight    暖光
     * @param brightness    亮度
     * @param callback      设备控制回调
     */
    default void controlCCTModule(String devId, DeviceSwitch status, int coldLight, int warmLight, int brightness, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // For CCT the switch field comes first, then cold, warm and brightness, each converted by
        // int2HexString, then a fixed tail ending in "01". The RGB method below ends in "02"
        // instead.
        String cmdContent = (status == DeviceSwitch.TURN_ON ? "01" : "00") + DeviceUtil.int2HexString(coldLight) + DeviceUtil.int2HexString(warmLight) + DeviceUtil.int2HexString(brightness) + "00ffffff64006401";
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * RGB彩光模块控制
     *
     * @param devId         设备唯一标识
     * @param status       开/关
     * @param red          红色
     * @param green        绿色
     * @param blue         蓝色
     * @param brightness   亮度
     * @param callback      设备控制回调
     */
    default void controlRGBModule(String devId, DeviceSwitch status, int red, int green, int blue, int brightness, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // For RGB the switch follows a fixed "00323264". It is followed by red, green, blue and
        // brightness converted in that order, and then "006402".
        String cmdContent = "00323264" + (status == DeviceSwitch.TURN_ON ? "01" : "00") + DeviceUtil.int2HexString(red)
                + DeviceUtil.int2HexString(green) + DeviceUtil.int2HexString(blue)
                + DeviceUtil.int2HexString(brightness) + "006402";
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * CCT色温和RGB彩光模块控制
     *
     * @param devId         设备唯一标识
     * @param controlType  控制类型
     * @param status       开/关
     * @param info         控制详细数据
     * @param callback      设备控制回调
     */
    default void controlCCTRGBModule(String devId, CctRgbControlType controlType, DeviceSwitch status, CCTRGBModuleInfo info, DeviceControlCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        // Any control type other than CCT, including null, selects mode "02".
        String mode = controlType == CctRgbControlType.CCT ? "01" : "02";
        // Both the CCT half and the RGB half are always sent. Only the half matching controlType
        // can carry "01". For example, CCT with TURN_ON gives "01" for the CCT switch and "00" for
        // the RGB switch. info and both of its module infos are read whatever the type, so none of
        // them may be null.
        String cmdContent = (controlType == CctRgbControlType.CCT && status == DeviceSwitch.TURN_ON ? "01" : "00")
                + DeviceUtil.int2HexString(info.getCctModuleInfo().getColdLight())
                + DeviceUtil.int2HexString(info.getCctModuleInfo().getWarmLight())
                + DeviceUtil.int2HexString(info.getCctModuleInfo().getBrightness())
                + ((controlType == CctRgbControlType.RGB && status == DeviceSwitch.TURN_ON) ? "01" : "00")
                + DeviceUtil.int2HexString(info.getRgbModuleInfo().getRed())
                + DeviceUtil.int2HexString(info.getRgbModuleInfo().getGreen())
                + DeviceUtil.int2HexString(info.getRgbModuleInfo().getBlue())
                + DeviceUtil.int2HexString(info.getRgbModuleInfo().getBrightness())
                + "0064" + mode;
        msg.put("cmdContent", cmdContent);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_DEV_PARAMETER_CONTROL.getName(), msg));
    }

    /**
     * 解绑设备
     *
     * @param devId      设备唯一标识
     * @param callback   解绑结果回调
     */
    default void unboundDevice(String devId, UnboundDeviceCallback callback) {
        // Unbinding registers under API_UNBOUND_DEVICE and sends only the username and devId,
        // without a house id.
        CallbackManager.getInstance().addCallback(RequestApi.API_UNBOUND_DEVICE.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devId", devId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_UNBOUND_DEVICE.getName(), msg));
    }

    /***
     * 执行场景
     * @param sceneId      场景唯一标识
     * @param callback   结果回调
     */
    default void executeScene(String sceneId, ExecuteSceneCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_EXECUTE_SCENE.getName(), callback);
        // The bare sceneId string is passed as the payload instead of a map.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_EXECUTE_SCENE.getName(), sceneId));
        // The callback is taken back out of CallbackManager as soon as the message is sent. The
        // result is then decided locally: success if the client reports itself connected,
        // ERROR_TIMEOUT if not. If nothing was stored under that name, cb is null and no callback
        // fires.
        ExecuteSceneCallback cb = (ExecuteSceneCallback) CallbackManager.getInstance().remove(RequestApi.API_EXECUTE_SCENE.getName());
        if (cb != null) {
            if (EvtenorHomeClient.getInstance().isConnected()) {
                cb.onExecuteSceneSuccess();
            } else {
                cb.onSmartHomeFail(SmartHomeError.ERROR_TIMEOUT);
            }
        }
    }

    //------------------------------------ 情景面板 -------------------------------------//

    /**
     * 获取情景面板列表信息
     * @param devId  设备唯一标识
     * @param houseId  房屋唯一标识
     * @param callback   回调
     */
    default void queryScenePanel(String devId, int houseId, GetScenePanelCallback callback) {
        // scenePanelListVer is always sent as 0. Unlike queryDevice(), no stored version is
        // consulted.
        CallbackManager.getInstance().addCallback(RequestApi.API_QUERY_SCENE_PANEL.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", houseId);
        msg.put("devId", devId);
        msg.put("scenePanelListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_QUERY_SCENE_PANEL.getName(), msg));
    }

    /***
     * 绑定情景按钮
     * @param devId  设备唯一标识
     * @param houseId  房屋唯一标识
     * @param buttonInfo       按钮信息
     * @param callback     操作回调
     */
    default void boundScenePanelButton(String devId, int houseId, ScenePanelButtonInfo buttonInfo, BoundSceneButtonCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_BOUND_SCENE_BUTTON.getName(), callback);
        // The single button is wrapped in a one-element list because the request carries a
        // buttonList.
        List<ScenePanelButtonInfo> buttonList = new ArrayList<>();
        buttonList.add(buttonInfo);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", houseId);
        msg.put("devId", devId);
        msg.put("buttonList", buttonList);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_BOUND_SCENE_BUTTON.getName(), msg));
    }

    /**
     * 删除情景按钮
     * @param devId  设备唯一标识
     * @param houseId  房屋唯一标识
     * @param buttonInfo       按钮信息
     * @param callback     操作回调
     */
    default void deleteScenePanelButton(String devId, int houseId, ScenePanelButtonInfo buttonInfo, UnboundSceneButtonCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_UNBOUND_SCENE_BUTTON.getName(), callback);
        // Built the same way as the bind request. Only the api name and the callback type differ.
        List<ScenePanelButtonInfo> buttonList = new ArrayList<>();
        buttonList.add(buttonInfo);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", houseId);
        msg.put("devId", devId);
        msg.put("buttonList", buttonList);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_UNBOUND_SCENE_BUTTON.getName(), msg));
    }

    /***
     * 更新情景按钮名称
     * @param devId  设备唯一标识
     * @param houseId  房屋唯一标识
     * @param buttonInfo       按钮信息
     * @param callback     操作回调
     */
    default void updateSceneButton(String devId, int houseId, ScenePanelButtonInfo buttonInfo, UpdateSceneButtonCallback callback) {
        CallbackManager.getInstance().addCallback(RequestApi.API_UPDATE_SCENE_BUTTON.getName(), callback);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devId", devId);
        msg.put("houseId", houseId);
        // Only the button and buttonName values are read from buttonInfo. Any other field it holds
        // is not sent.
        msg.put("button", buttonInfo.getButton());
        msg.put("buttonName", buttonInfo.getButtonName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_UPDATE_SCENE_BUTTON.getName(), msg));
    }

    /**
     * 绑定新设备
     *
     * @param deviceInfo  设备信息
     * @param houseId     房屋ID
     * @param roomId      房间ID
     * @param callback    设备绑定回调
     */
    default void boundDevice(DeviceInfo deviceInfo, int houseId, int roomId, BoundDeviceCallback callback) {
        // Wraps the one device in a list and delegates, so both overloads register the callback
        // and stamp the fields in the same way.
        List<DeviceInfo> deviceList = new ArrayList<>();
        deviceList.add(deviceInfo);
        boundDevice(deviceList, houseId, roomId, callback);
    }

    /**
     * 绑定新设备
     *
     * @param deviceList  设备信息列表
     * @param houseId     房屋ID
     * @param roomId      房间ID
     * @param callback    设备绑定回调
     */
    default void boundDevice(List<DeviceInfo> deviceList, int houseId, int roomId, BoundDeviceCallback callback) {
        // The callback is registered once for the whole batch, under API_BOUND_DEVICE.
        CallbackManager.getInstance().addCallback(RequestApi.API_BOUND_DEVICE.getName(), callback);
        // Each DeviceInfo is changed in place, so the caller's objects keep the new houseId,
        // roomId and username after the call. An empty list skips the loop and sends an empty
        // list.
        for (DeviceInfo info : deviceList) {
            info.setHouseId(houseId);
            info.setRoomId(roomId);
            info.setUsername(EvtenorHomeClient.getInstance().getUserName());
        }
        // The list itself is the payload, with no wrapping map.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_BOUND_DEVICE.getName(), deviceList));
    }

    /**
     * 请求设备UUID
     */
    default void queryDevUuidByUserId() {
        // The payload is the String form of an empty fastjson JSONObject, not a map. No callback
        // is registered.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDevUuidByUserId", new JSONObject().toString()));
    }

    /**
     * App心跳
     */
    default void heartBeat() {
        // The heartbeat carries only the username under appPing. Nothing here repeats it, so a
        // caller has to invoke it on its own schedule.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appPing", msg));
    }

    /**
     * 创建设备文件夹
     */
    default void createDeviceFolder(String folderName, String roomId) {
        // roomId is taken as a String here, whereas updateDeviceRoom sends an int. The house id
        // comes from SPUtils.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("roomId", roomId);
        msg.put("folderName", folderName);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("createDeviceFolder", msg));
    }

    /**
     * 查询所有设备状态
     */
    default void queryAllDeviceStatus() {
        // Asks for the status of the devices in the house selected in SPUtils. No callback is
        // registered, so any reply is handled elsewhere.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDeviceStatus", msg));
    }

    /**
     * 批量移动设备房间
     */
    default void batchMoveDevice(String roomId, String[] devIds) {
        // The whole devIds array goes into one request together with the target roomId. The house
        // id comes from SPUtils.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("roomId", roomId);
        msg.put("devIds", devIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("batchMoveDevice", msg));
    }

    /**
     * 批量删除设备
     */
    default void batchDeleteDevice(String[] devIds) {
        // Uses the same batch form as batchMoveDevice, without a room.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("devIds", devIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("batchDeleteDevice", msg));
    }

    /**
     * 删除设备
     */
    default void deleteDevice(String devId) {
        // Sends under the literal name unboundDevice with no callback. unboundDevice above
        // registers one under the RequestApi name.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devId", devId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("unboundDevice", msg));
    }

    /**
     * 其他设备的控制
     */
    default void svrDevControl(String devId, String cmd) {
        // Passes cmd through unchanged as cmdContent, with no encoding or checks. keyOn and keyOff
        // build on this.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("cmdContent", cmd);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevControl", msg));
    }

    /**
     * 绑定网关
     */
    default void boundGateway(String deviceSn, String userType) {
        // The three gateway-binding methods share the boundGateway api name, the user id, the
        // SPUtils house id, userType and a fixed remark of "1111". This one identifies the gateway
        // by deviceSn.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("userId", EvtenorHomeClient.getInstance().getUserId());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("deviceSn", deviceSn);
        msg.put("userType", userType);
        msg.put("remark", "1111");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("boundGateway", msg));
    }

    /**
     * 绑定网关
     */
    default void boundOldGateway(String gatewayMac, String userType) {
        // Identifies the gateway by gatewayMac and sends no gatewayType.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("userId", EvtenorHomeClient.getInstance().getUserId());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("gatewayMac", gatewayMac);
        msg.put("userType", userType);
        msg.put("remark", "1111");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("boundGateway", msg));
    }

    /**
     * 绑定网关
     */
    default void boundGateway(String mac, String gatewayType, String userType) {
        // Sends gatewayMac and adds gatewayType. It is otherwise the same request as the other
        // two.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("userId", EvtenorHomeClient.getInstance().getUserId());
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("gatewayMac", mac);
        msg.put("gatewayType", gatewayType);
        msg.put("userType", userType);
        msg.put("remark", "1111");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("boundGateway", msg));
    }

    /**
     * 设备开
     */
    default void keyOn(String devId) {
        // svrDevControl with cmdContent "01".
        svrDevControl(devId, "01");
    }

    /**
     * 设备关
     */
    default void keyOff(String devId) {
        // svrDevControl with cmdContent "00".
        svrDevControl(devId, "00");
    }

    /**
     * 其他设备的参数设置
     */
    default void svrDevSet(String devId, String cmd) {
        // Same payload shape as svrDevControl, but sent under svrDevParameterSet.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("cmdContent", cmd);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevParameterSet", msg));
    }

    /**
     * 设备icon请求
     */
    default void getDeviceIconByDevType(String devType, String devIconType) {
        // This overload also sends devIconType. The one-argument overload sends only devType.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devType", devType);
        msg.put("devIconType", devIconType);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceIconByDevType", msg));
    }

    /**
     * 设备icon请求
     */
    default void getDeviceIconByDevType(String devType) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devType", devType);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceIconByDevType", msg));
    }

    /**
     * 查找替换设备
     */
    default void queryNewDevice(String devType,String devMac) {
        // Sends the device type and MAC with the SPUtils house id and the username.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("houseId", SPUtils.getInstance().getSelectHouseId());
        msg.put("devType", devType);
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        msg.put("devMac", devMac);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryNewDevice", msg));
    }

    /**
     * 更换设备
     */
    default void insteadDevice(String oldDevMac, String newDevMac) {
        // Only the two MACs and the username are sent. Neither MAC is checked here.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("oldDevMac", oldDevMac);
        msg.put("newDevMac", newDevMac);
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("insteadDevice", msg));
    }

    /**
     * 反馈
     */
    default void feedback(String content, String appVersion, String clientModel, String sysVersion) {
        // The title is a fixed string. The caller supplies the content and the app, model and
        // system versions.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("title", "android反馈");
        msg.put("content", content);
        msg.put("appVersion", appVersion);
        msg.put("clientModel", clientModel);
        msg.put("sysVersion", sysVersion);
        msg.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("uploadFeedback", msg));
    }

    /**
     * 温湿度历史请求
     */
    default void queryTempHumList(String devMac, boolean isWeek) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devMac", devMac);
        // The two modes are exclusive. A week request sends searchType "week" and no time, while
        // any other request sends recordTime and no searchType.
        if (isWeek) {
            msg.put("searchType", "week");
        } else {
            // recordTime is the current time in epoch milliseconds, taken when the call is made.
            msg.put("recordTime", (new Date()).getTime());
        }
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryTempHumList", msg));
    }

    /**
     * 历史数据请求
     */
    default void getDeviceData(String devId, long recordTime) {
        // All five getDeviceData methods send type 1 and differ only in how the period is chosen.
        // This one uses a caller-given recordTime.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("type", 1);
        msg.put("recordTime", recordTime);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceData", msg));
    }

    /**
     * 历史数据请求 一周
     */
    default void getDeviceDataFromWeek(String devId) {
        // Same request as getDeviceData, with searchType "week" in place of recordTime.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("type", 1);
        msg.put("searchType", "week");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceData", msg));
    }

    /**
     * 历史数据请求 一个月
     */
    default void getDeviceDataFromMonth(String devId) {
        // Same request, with searchType "month".
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("type", 1);
        msg.put("searchType", "month");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceData", msg));
    }

    /**
     * 历史数据请求 指定年份
     */
    default void getDeviceDataFromYear(String devId, int year) {
        // Same request, with only a year field. The year is not range-checked.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("type", 1);
        msg.put("year", year);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceData", msg));
    }

    /**
     * 历史数据请求 指定年月
     */
    default void getDeviceDataFromYearMonth(String devId, int year, int month) {
        // Same request, with year and month fields. Neither value is checked here, so the meaning
        // of month numbering is left to the receiver.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("devId", devId);
        msg.put("type", 1);
        msg.put("year", year);
        msg.put("month", month);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceData", msg));
    }
}
