/*
 * Builds device request payloads as insertion-ordered maps and sends each one through the
 * EvtenorHomeClient singleton, after buildPubJson wraps it with a command name such as
 * svrDevAttributeSet or queryDeviceOtaFile. Many public methods are thin wrappers that fix one
 * argument of a shared builder (queryDeviceOtaFile, queryDeviceInfo, svrDevAttributeSet,
 * openLockRemote, setMemory, getUserCustomData), so a change to a builder reaches every wrapper.
 * The user name, selected house, language and stored OTA version are read from the client and
 * SPUtils at call time. Every method returns void, and sendBoxPic is the one that skips
 * buildPubJson.
 */
package com.evtenor.sdk.mqtt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.charge.StudySpeakTimingParam;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.DeviceSort;
import com.evtenor.sdk.entity.device.LockAliaAdd;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DeviceControl
 */
public interface IDevControl extends IBasicControl {

    /**
     * query device ota file
     *
     * @param devType      device type
     * @param model        current device model
     * @param otaVersion   ota version
     */
    default void queryDeviceOtaFile(String devType, String model, int otaVersion) {

        // LinkedHashMap keeps insertion order, so the content lists devType, model, language and
        // otaFileListVer in that order; the language is read from SPUtils on each call.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devType", devType);
        map.put("model", model);
        map.put("language", SPUtils.getInstance().getCurrentLanguageAndCountry());
        map.put("otaFileListVer", otaVersion);

        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryDeviceOtaFile", map));
    }

    /**
     * query all device ota file
     */
    default void queryAllDeviceOtaFile(){
        // Sends empty devType and model with otaFileListVer 0; the next method differs only in
        // passing the OTA file version stored in SPUtils instead of 0.
        queryDeviceOtaFile("", "", 0);
    }

    /**
     * query all device ota file by version
     */
    default void queryAllDeviceOtaFileByVersion(){
        queryDeviceOtaFile("", "", SPUtils.getInstance().getOtaFileVersion());
    }


    /**
     * query gateway ota process
     *
     * @param gatewayMac current gateway mac
     */
    default void getDevOTAProcess(String gatewayMac) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("gatewayMac", gatewayMac);

        // Only the gateway MAC is sent, under the command svrGetDevOTAStep.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrGetDevOTAStep", map));
    }

    /**
     * query device info
     * @param devId     device id
     * @param paramType query param id
     */
    default void queryDeviceInfo(String devId, int paramType) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // paramType is sent as a string under the key code, so queryBatteryOfDevice's 1 goes out
        // as "1" and queryAllInfoOfDevice's 0 as "0"; the selected house id comes from SPUtils.
        map.put("code", String.valueOf(paramType));

        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrQueryDevInfo", map));
    }

    /**
     * query device battery
     *
     * @param devId device id
     */
    default void queryBatteryOfDevice(String devId) {
        queryDeviceInfo(devId, 1);
    }

    /**
     * query all device info
     *
     * @param devId device id
     */
    default void queryAllInfoOfDevice(String devId) {
        queryDeviceInfo(devId, 0);
    }

    /**
     * device control
     *
     * @param devId      device id
     * @param cmdContent cmd content
     */
    default void deviceControl(String devId, String cmdContent) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        map.put("cmdContent", cmdContent);

        // cmdContent is passed through as an opaque string with no checks, under
        // svrDevParameterSet rather than the svrDevAttributeSet used by the attribute setters
        // below.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevParameterSet", map));
    }

    /**
     * device control
     *
     * @param devId   device id
     * @param type    set type
     * @param content content object
     */
    default void svrDevAttributeSet(String devId, int type, Object content) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        map.put("type", type);
        // content goes under params as any object and is left to the serializer, so a map, entity
        // or array all fit; devSetLocal, devSetToGateway and devSetFromGateway call this with type
        // 0, 1 and 2.
        map.put("params", content);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", map));

    }

    /**
     * device control
     *
     * @param devId   device id
     * @param content content object
     */
    default void devSetLocal(String devId, Object content) {

        svrDevAttributeSet(devId, 0, content);
    }

    /**
     * device control
     *
     * @param devId   device id
     * @param content content object
     */
    default void devSetToGateway(String devId, Object content) {

        svrDevAttributeSet(devId, 1, content);
    }

    /**
     * device control
     *
     * @param devId   device id
     * @param content content object
     */
    default void devSetFromGateway(String devId, Object content) {

        svrDevAttributeSet(devId, 2, content);
    }

    /**
     * move the devices to target folder
     *
     * @param devSort DeviceSort array to move
     */
    default void moveDevicesToFolder(DeviceSort[] devSort) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        // The type is fixed at 5 for this updateSort request; the DeviceSort array is sent as
        // given, along with the current user and the selected house.
        map.put("type", 5);
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("devSort", devSort);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateSort", map));
    }

    /**
     * query lock alias
     *
     * @param devId lock device id
     */
    default void queryLockAlia(String devId) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLockAlias", map));
    }

    /**
     * add lock alias
     *
     * @param aliaAdds LockAliaAdd array instance
     */
    default void addLockAlia(LockAliaAdd[] aliaAdds) {

        // Unlike the other calls, the array itself is the payload handed to buildPubJson, with no
        // wrapping map and no user or house fields.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addLockAlias", aliaAdds));
    }

    /**
     * lock remote unlock
     *
     * @param devId    device id
     * @param password password
     * @param isAuth   0-reject open lock  1-allow open lock
     */
    default void openLockRemote(String devId, String password, int isAuth) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        map.put("password", password);
        // openLock passes isAuth 1 and rejectOpenLock passes 0, both with an empty password;
        // direct callers can supply their own password.
        map.put("isAuth", isAuth);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrRemoteUnlock", map));
    }

    /**
     * open lock
     *
     * @param devId device id
     */
    default void openLock(String devId) {
        openLockRemote(devId, "", 1);
    }

    /**
     * reject open lock
     *
     * @param devId device id
     */
    default void rejectOpenLock(String devId) {
        openLockRemote(devId, "", 0);
    }

    /**
     * device control
     *
     * @param devId  device id
     * @param enable 0x00-off 0x01-on
     */
    default void controlBackgroundLight(String devId, String enable) {

        // enable is stored exactly as given, so callers pass two-character strings such as the
        // "01" and "00" used by the open and off wrappers below.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uniqueId", "0032");//背光灯
        params.put("backLightSet", enable);

        // The outer map has the same shape that svrDevAttributeSet(devId, 2, params) would build:
        // type 2, with params holding a uniqueId code and the setting.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 2);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    /**
     * control background light open
     * @param devId the target device id
     */
    default void controlBackgroundLightOpen(String devId){
        controlBackgroundLight(devId, "01");
    }

    /**
     * control background light off
     * @param devId the target device id
     */
    default void controlBackgroundLightOff(String devId){
        controlBackgroundLight(devId, "00");
    }

    /**
     * set memory
     *
     * @param devId      device id
     * @param powerState memory status
     */
    default void setMemory(String devId, String powerState) {

        // The three wrappers below pass "00", "01" and "02"; the payload mirrors
        // controlBackgroundLight and differs only in the uniqueId code and the key powerStateSet.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uniqueId", "0031");//断电记忆
        params.put("powerStateSet", powerState);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 2);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    /**
     * set memory status to close
     * @param devId the target device
     */
    default void setCloseOfMemory(String devId){
        setMemory(devId, "00");
    }

    /**
     * set memory status to open
     * @param devId the target device
     */
    default void setOpenOfMemory(String devId){
        setMemory(devId, "01");
    }

    /**
     * set memory status to memory
     * @param devId the target device
     */
    default void setOldStatusOfMemory(String devId){
        setMemory(devId, "02");
    }

    /**
     * query the last version
     * @param version the current version
     */
    default void queryAppLastVersion(String version){
        // status and type are fixed as the string "1", and curVersion is sent as given, with no
        // format check.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "1");
        map.put("type", "1");
        map.put("curVersion", version);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLatestVersion", map));
    }

    default void setMemoryOfSocket(String devId,String powerMemory){

        // This uses the same type-2 shape as setMemory but a different uniqueId and the key
        // powerMemory; the caller's string is sent unchanged.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uniqueId", "0016");//断电记忆
        params.put("powerMemory", powerMemory);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 2);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }


    default void setTimingOfSocket(String devId, StudySpeakTimingParam timingParams){
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        // Type 0 here, and the StudySpeakTimingParam object is serialized directly as params, not
        // wrapped in a map with a uniqueId.
        map.put("type", 0);
        map.put("params", timingParams);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", map));
    }

    default void setOnlineVoice(String devId, boolean enable){

        Map<String, Object> params = new LinkedHashMap<>();
        // The boolean becomes an integer flag, so true sends 1 and false sends 0; setChartGPT
        // below does the same for chatGPTLimit.
        params.put("voiceCtrlLimit", enable?1:0);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 0);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    default void setChartGPT(String devId, boolean enable){

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("chatGPTLimit", enable?1:0);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 0);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    default void setXiaoZhiRoom(String devId, Integer[] rooms){

        Map<String, Object> params = new LinkedHashMap<>();
        // The Integer array is serialized as a JSON array of numbers under rooms inside a type-0
        // params map.
        params.put("rooms", rooms);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 0);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    default void setHelpByAI(String devId, String deviceDescription){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("deviceDescription", deviceDescription);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 0);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    default void setMusicVolumeByAI(String devId, int volume){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("aiVolumeSet", volume);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 0);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    default void setMusicClassifyByAI(String devId){
        Map<String, Object> params = new LinkedHashMap<>();
        // musicCategoryFlag is always 0, because the method takes no flag argument.
        params.put("musicCategoryFlag", 0);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 0);
        content.put("params", params);


        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    default void bindBoxByXiaoZhi(String devId, List<Box> currentBoxList) {

        Map<String, Object> params = new LinkedHashMap<>();
        // The Box list goes under imgVD inside params, the same key that addXZData uses in its
        // custom data.
        params.put("imgVD", currentBoxList);

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("devId", devId);
        content.put("type", 0);
        content.put("params", params);

        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevAttributeSet", content));
    }

    default void sendBoxPic(String sn, String pic) {

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("imageUrl", pic);
        // This bypasses buildPubJson: fastjson turns the map into a plain string, e.g. pic "a.jpg"
        // gives {"imageUrl":"a.jpg"}, which is handed to sendBoxMessage with sn.
        EvtenorHomeClient.getInstance().sendBoxMessage(JSONObject.toJSONString(map), sn);
    }

    default void svrDevPersonalAttr(String devId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevPersonalAttr", map));
    }

    //获取本地副本数据
    default void getUserDataFromXZ(int houseId) {
        // Reads custom data of type "05", the type that addXZData writes and clearXZData
        // overwrites.
        getUserCustomData(houseId, "05");
    }

    //设置本地副本数据
    default void addXZData(int houseId, String xzDevMac, String roomId, String userSelectRoomId, List<Integer> rooms, List<Box> imgVD) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("type", "05");
        Map<String, Object> copyData = new LinkedHashMap<>();
        copyData.put("xzDevMac",xzDevMac);
        copyData.put("roomId",roomId);
        copyData.put("userSelectRoomId",userSelectRoomId);

        copyData.put("rooms", rooms);
        copyData.put("imgVD", imgVD);
        // customData is a JSON string nested inside the outer JSON rather than an object, so a
        // reader has to parse that field a second time.
        map.put("customData", JSONObject.toJSONString(copyData));
        // The single record is sent inside a one-element JSONArray, the same wrapping used by
        // clearXZData and addXZHistory.
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(map);
        // This write goes through sendMustArrivedMessage, while clearXZData and addXZHistory use
        // sendMessage.
        EvtenorHomeClient.getInstance().sendMustArrivedMessage(buildPubJson("addUserCustomData", jsonArray));
    }

    //清除副本
    default void clearXZData(int houseId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("type", "05");
        Map<String, Object> copyData = new LinkedHashMap<>();
        copyData.put("xzDevMac","");
        copyData.put("roomId","");
        copyData.put("userSelectRoomId","");

        // fastjson's default serialization leaves out null map values, so the cleared customData
        // string carries only the three empty strings and no rooms or imgVD keys.
        copyData.put("rooms", null);
        copyData.put("imgVD", null);
        map.put("customData", JSONObject.toJSONString(copyData));
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(map);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addUserCustomData", jsonArray));
    }

    //保存历史记录
    default void addXZHistory(int houseId, JSONArray jsonArray) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("type", "06");

        // The caller's array is turned into a string with toJSONString and stored as type "06";
        // jsonArray must not be null, or this line throws NullPointerException.
        map.put("customData", jsonArray.toJSONString());
        JSONArray jsonArray1 = new JSONArray();
        jsonArray1.add(map);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addUserCustomData", jsonArray1));


    }

    //获取历史数据
    default void getHistoryFromXZ(int houseId) {
        // Type "06" is the type that addXZHistory writes.
        getUserCustomData(houseId, "06");
    }

    default void getUserCustomData(int houseId, String type) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("type", type);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getUserCustomData", map));

    }
    /**
     * Unlike the overload above, no type key is sent, so the request carries only username and
     * houseId.
     */
    default void getUserCustomData(int houseId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getUserCustomData", map));

    }
    default void createSceneFromXZ(int houseId, String sceName, int musicDuration, String musicUrl) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("sceName", sceName);

        Map<String, Object> musicInfo = new LinkedHashMap<>();
        musicInfo.put("url", musicUrl);
        musicInfo.put("duration", musicDuration);
        // musicInfo becomes its own JSON string field; url "a.mp3" with duration 30 gives
        // {"url":"a.mp3","duration":30}.
        map.put("musicInfo", JSONObject.toJSONString(musicInfo));
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("xzAICreateScene", map));

    }

    default void createSceneFromXZ(int houseId, String sceName) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("sceName", sceName);

        Map<String, Object> musicInfo = new LinkedHashMap<>();
        // The empty map still serializes to "{}", so musicInfo is present but empty in this
        // overload.
        map.put("musicInfo", JSONObject.toJSONString(musicInfo));
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("xzAICreateScene", map));

    }

    default void createSceneFromXZ(int houseId, String sceName, int groupId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("sceName", sceName);
        // This overload sends groupId and has no musicInfo key at all.
        map.put("groupId", groupId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("xzAICreateScene", map));
    }

    default void createSceneFromXZ(int houseId, String sceName, int groupId, int musicDuration, String musicUrl) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("sceName", sceName);

        map.put("groupId", groupId);

        Map<String, Object> musicInfo = new LinkedHashMap<>();
        musicInfo.put("url", musicUrl);
        musicInfo.put("duration", musicDuration);
        map.put("musicInfo", JSONObject.toJSONString(musicInfo));

        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("xzAICreateScene", map));
    }

    default void getDeviceInfoFromXZ(String language) {

        // A String-valued map is enough because both values are strings; like addXZData, the
        // request goes through sendMustArrivedMessage.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("language",language);
        EvtenorHomeClient.getInstance().sendMustArrivedMessage(buildPubJson("getXZDeviceInfo", map));

    }


}
