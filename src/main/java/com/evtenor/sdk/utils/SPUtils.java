/*
 * Persists app settings and cached server data in seven MMKV key-value stores, which the private
 * constructor opens once for a lazily created singleton. Stores are split by topic: common login
 * and session values, version counters, user customizations, cached house data, music, speech, and
 * an AI assistant. Many keys embed getUserId() and getSelectHouseId(), both read from the common
 * store, so the same call reads or writes a different entry after the user or selected house
 * changes. Lists are saved either as JSON text built in a shared static JSONArray buffer or as
 * Parcelable wrapper beans kept in static fields. Getters return null, an empty string, or a fixed
 * default when nothing is stored.
 */
package com.evtenor.sdk.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.automation.AutomationInfo;
import com.evtenor.sdk.entity.automation.AutomationListBean;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.bind.MultiDeviceBindListBean;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.DeviceListBean;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.entity.member.UserListBean;
import com.evtenor.sdk.entity.music.MenuGroup;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.entity.music.SongMenuListBean;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.entity.room.RoomListBean;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneGroupListBean;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.SceneInfoListBean;
import com.evtenor.sdk.entity.scene.SceneKeyList;
import com.evtenor.sdk.entity.scene.SceneKeyListBean;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.entity.speak.SpeakContent;
import com.evtenor.sdk.entity.speak.VoiceCommand;
import com.evtenor.sdk.entity.xz.MusicInfo;
import com.evtenor.sdk.entity.xz.XZBindInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.nortaza.home.http.model.Area;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * Every instance method reads static stores that are assigned only in the constructor, so
 * getInstance() must run before any of them. MMKV itself must already be initialized, because
 * mmkvWithID needs that.
 */
public class SPUtils {
    /**
     * Reused wrapper that setDeviceList fills and then encodes as a Parcelable. getDeviceList
     * decodes a separate copy and never reads this field.
     */
    private static DeviceListBean deviceListBean;

    private static RoomListBean roomListBean;

    private static MultiDeviceBindListBean multiDeviceBindListBean;

    private static SceneGroupListBean sceneGroupListBean;

    private static SceneInfoListBean sceneInfoListBean;

    private static SceneKeyListBean sceneKeyListBean;

    private static AutomationListBean automationListBean;

    public static SongMenuListBean songMenuListBean;

    public static UserListBean userListBean;

    /**
     * Shared scratch buffer for every JSON list setter. Each use clears it, copies the caller's
     * elements into it, and serializes it in one method, so nothing in it carries over between
     * calls.
     */
    public static JSONArray jsonArray;

    private static MMKV mv;/*通用的mmkv工具*/
    private static MMKV version;/*版本相关工具*/
    private static MMKV custom;/*用户自定义相关工具*/
    private static MMKV data;/*各种数据相关工具*/
    /**
     * Holds per-MAC song menus and song lists, per-song volumes, the area list and the country
     * code.
     */
    private static MMKV music;
    /**
     * Holds the virtual speech pool and voice command lists as JSON text.
     */
    private static MMKV speak;
    /**
     * Holds the assistant's bind and music info, box list, device MACs, token expiry and the
     * chart-music flag.
     */
    private static MMKV xz;

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile SPUtils instance;

    /**
     * Opens each named store and creates the static wrapper beans and buffer. Constructing a
     * second instance would reassign these statics, which is why only getInstance calls this.
     */
    private SPUtils() {
        mv = MMKV.mmkvWithID("wbw_common");
        version = MMKV.mmkvWithID("wbw_version");
        custom = MMKV.mmkvWithID("wbw_custom");
        data = MMKV.mmkvWithID("wbw_data");
        music = MMKV.mmkvWithID("wbw_music");
        speak = MMKV.mmkvWithID("wbw_speak");
        xz = MMKV.mmkvWithID("wbw_xz");

        deviceListBean = new DeviceListBean();
        roomListBean = new RoomListBean();
        multiDeviceBindListBean = new MultiDeviceBindListBean();
        sceneGroupListBean = new SceneGroupListBean();
        sceneInfoListBean = new SceneInfoListBean();
        sceneKeyListBean = new SceneKeyListBean();
        automationListBean = new AutomationListBean();
        userListBean = new UserListBean();
        songMenuListBean = new SongMenuListBean();
        jsonArray = new JSONArray();
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every key in the speech store, including both lists kept there.
     */
    public void clearAllFromSpeak() {
        speak.clearAll();
    }

    /**
     * Replaces the stored pool with the given list serialized as a JSON array. The list must be
     * non-null, since its elements are copied with addAll.
     */
    public void setPoolFromVirtual(List<SpeakContent> speakContents) {
        jsonArray.clear();
        jsonArray.addAll(speakContents);
        speak.encode("virtual_speak", jsonArray.toJSONString());
    }

    /**
     * Returns null when the key is absent or holds empty text. Otherwise fastjson parses the text
     * into a new list of SpeakContent.
     */
    public List<SpeakContent> getPoolFromVirtual() {
        String json = speak.decodeString("virtual_speak");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, SpeakContent.class);
        }
        return null;
    }

    /**
     * Same buffer-then-encode pattern as setPoolFromVirtual, under its own key in the speech
     * store.
     */
    public void setVoiceCommand(List<VoiceCommand> voiceCommand) {
        jsonArray.clear();
        jsonArray.addAll(voiceCommand);
        speak.encode("voice_commands", jsonArray.toJSONString());
    }

    public List<VoiceCommand> getVoiceCommand() {
        String json = speak.decodeString("voice_commands");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, VoiceCommand.class);
        }
        return null;
    }

    public void clearAllFromXZ() {
        xz.clearAll();
    }

    /**
     * Stored under a fixed key, so the setting is shared by all users on the device.
     */
    public void setChartMusicAuto(boolean auto) {
        xz.encode("chart_music", auto);
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public boolean getChartMusicAuto() {
        return xz.getBoolean("chart_music", true);
    }

    /**
     * The key is scoped to the current user and selected house. For example, user 12 with house 3
     * stores under "bind_info_12_3", so switching house makes getXZBindInfo read a different
     * entry.
     */
    public void setXZBindInfo(String bindInfo) {
        xz.encode("bind_info_" + getUserId() + "_" + getSelectHouseId(), bindInfo);
    }

    /**
     * Parses the stored JSON object into XZBindInfo, or returns null when nothing is stored for
     * this user and house.
     */
    public XZBindInfo getXZBindInfo() {
        String xzBindInfo = xz.decodeString("bind_info_" + getUserId() + "_" + getSelectHouseId());
        if (!TextUtils.isEmpty(xzBindInfo)) {
            return JSONObject.parseObject(xzBindInfo, XZBindInfo.class);
        }
        return null;
    }

    /**
     * Scoped by user only, so the same music info is seen whichever house is selected.
     */
    public void setMusicInfo(String musicInfo) {
        xz.encode("music_info_" + getUserId(), musicInfo);
    }

    public MusicInfo getMusicInfo() {
        String musicInfoJson = xz.decodeString("music_info_" + getUserId());
        if (!TextUtils.isEmpty(musicInfoJson)) {
            return JSONObject.parseObject(musicInfoJson, MusicInfo.class);
        }
        return null;
    }

    public void setExpirationTime(long expirationTime) {
        xz.encode("expiration_time_" + getUserId(), expirationTime);
    }

    /**
     * decodeLong yields 0 when no expiry was stored for the current user.
     */
    public long getExpirationTime() {
        return xz.decodeLong("expiration_time_" + getUserId());
    }

    /**
     * Saved under the fixed key "BOX", so the list is not separated per user or house.
     */
    public void setBoxes(List<Box> boxes) {
        jsonArray.clear();
        jsonArray.addAll(boxes);
        xz.encode("BOX", jsonArray.toJSONString());
    }

    public List<Box> getBoxes() {
        String json = xz.decodeString("BOX");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, Box.class);
        }
        return null;
    }

    public void setXZDeviceMac(String mac) {
        xz.encode("XZVirtualMac_"+getUserId(), mac);
    }

    /**
     * Returns an empty string rather than null when no virtual MAC was stored for this user.
     */
    public String getXZDeviceMac() {
        return xz.decodeString("XZVirtualMac_"+getUserId(), "");
    }

    public void setXZRealMac(String mac) {
        xz.encode("XZMac_"+getUserId(), mac);
    }

    public String getXZRealMac() {
        return xz.decodeString("XZMac_"+getUserId(), "");
    }

    /**
     * Clears the whole music store, which also removes the area list and country code kept there.
     */
    public void clearAllFromMusic() {
        music.clearAll();
    }

    /**
     * One entry per device MAC and song, e.g. mac "A1" and song "7" give key "MUSIC_VOICE_A1_7".
     */
    public void setSongVoice(String mac, String songId, int voice) {
        music.encode("MUSIC_VOICE_" + mac + "_" + songId, voice);
    }

    public int getSongVoice(String mac, String songId) {
        // -1 marks "never set", so a stored volume of 0 can be told apart from no value.
        return music.decodeInt("MUSIC_VOICE_" + mac + "_" + songId, -1);
    }

    /**
     * Song menu groups are cached per device MAC under "MUSIC_" plus the MAC. They are not scoped
     * by user.
     */
    public void setMusicMenuGroup(String mac, List<MenuGroup> musicMenuGroup) {
        jsonArray.clear();
        jsonArray.addAll(musicMenuGroup);
        music.encode("MUSIC_" + mac, jsonArray.toJSONString());
    }

    public List<MenuGroup> getMusicMenuGroup(String mac) {
        String json = music.decodeString("MUSIC_" + mac);
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, MenuGroup.class);
        }
        return null;
    }

    /**
     * Song lists use the prefix "SONGS_", separate from the menu groups of the same MAC.
     */
    public void setSongs(String mac, List<MusicZigbeeData> musicZigbeeDataList) {
        jsonArray.clear();
        jsonArray.addAll(musicZigbeeDataList);
        music.encode("SONGS_" + mac, jsonArray.toJSONString());
    }

    public List<MusicZigbeeData> getSongs(String mac) {
        String json = music.decodeString("SONGS_" + mac);
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, MusicZigbeeData.class);
        }
        return null;
    }

    /**
     * The area list sits in the music store under a fixed key, so clearAllFromMusic erases it too.
     */
    public void setAreaData(List<Area> list) {
        jsonArray.clear();
        jsonArray.addAll(list);
        music.encode("AREA_LOCAL", jsonArray.toJSONString());
    }

    public List<Area> getAreaData() {
        String json = music.decodeString("AREA_LOCAL");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, Area.class);
        }
        return null;
    }

    public void setCountryCode(String code) {
        music.encode("COUNTRY_CODE", code);
    }

    /**
     * Returns an empty string when no country code has been saved.
     */
    public String getCountryCode() {
        return music.decodeString("COUNTRY_CODE", "");
    }

    /**
     * Removes every key in the data store. Because all users' and houses' cached lists share this
     * store, this clears them all at once.
     */
    public void clearAllFromData() {
        data.clearAll();
    }

    public void setSceneBackgroundFromUser(List<String> list) {
        jsonArray.clear();
        jsonArray.addAll(list);
        data.encode("scene_background", jsonArray.toJSONString());
    }

    /**
     * Unlike most getters here, this never returns null. It returns an empty list when nothing is
     * stored or when parsing yields null.
     */
    public List<String> getSceneBackgroundFromUser() {
        String json = data.decodeString("scene_background", "");
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(json)) {
            List<String> list2 = JSON.parseArray(json, String.class);
            if (list2 != null) {
                list.addAll(list2);
            }
        }
        return list;
    }

    /**
     * The user part of the key comes from EvtenorHomeClient rather than getUserId(), while the
     * house part comes from getSelectHouseId(). For example, client user 12 and house 3 give
     * "ai_room_userId-12_HouseId-3".
     */
    public void setAIRoom(String AIRooms) {
        String key = "ai_room_userId-" + EvtenorHomeClient.getInstance().getUserId() + "_HouseId-" + getSelectHouseId();
        data.encode(key, AIRooms);
    }

    public String getAIRoom() {
        String key = "ai_room_userId-" + EvtenorHomeClient.getInstance().getUserId() + "_HouseId-" + getSelectHouseId();
        return data.decodeString(key, "");
    }

    public void setCustomOfCCT(String json) {
        data.encode("cct_custom", json);
    }

    public String getCustomOfCCT() {
        return data.decodeString("cct_custom", "");
    }

    public void setCCTOfHSV(String hexStr) {
        data.encode("cct_hsv", hexStr);
    }

    public String getCCTOfHSV() {
        return data.decodeString("cct_hsv", "");
    }

    public void setRGBValueData(boolean isRGB) {
        data.encode("rgb_value", isRGB);
    }

    /**
     * decodeBool returns false when the key is missing.
     */
    public boolean getRGBValueData() {
        return data.decodeBool("rgb_value");
    }

    public void setCustomOfRGB(String json) {
        data.encode("rgb_custom", json);
    }

    public String getCustomOfRGB() {
        return data.decodeString("rgb_custom", "");
    }

    public void setRGBOfHSV(String hexStr) {
        data.encode("rgb_hsv", hexStr);
    }

    public String getRGBOfHSV() {
        return data.decodeString("rgb_hsv", "");
    }

    /**
     * A null list is ignored, leaving any previous cache in place. Otherwise the public static
     * userListBean is updated in place and encoded as a Parcelable under
     * "<user>-<house>-MEMBER_LIST", e.g. "12-3-MEMBER_LIST".
     */
    public void setMemberList(List<UserInfo> memberList) {
        if (memberList != null) {
            userListBean.setUsers(memberList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-MEMBER_LIST", userListBean);
        }
    }

    public List<UserInfo> getMemberList() {
        // The local variable shadows the static field. The decoded bean is a fresh object, so
        // reading does not change the static userListBean.
        UserListBean userListBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-MEMBER_LIST", UserListBean.class);
        return userListBean != null ? userListBean.getUsers() : null;
    }

    /**
     * The house list is keyed by user only, because it lists every house rather than belonging to
     * the selected one. A null list leaves the stored value unchanged.
     */
    public void setHouseList(List<HouseInfo> houseList) {
        if (houseList != null) {
            jsonArray.clear();
            jsonArray.addAll(houseList);
            data.encode(getUserId() + "-HOUSE_LIST_A", jsonArray.toJSONString());
        }
    }

    public List<HouseInfo> getHouseList() {
        String json = data.decodeString(getUserId() + "-HOUSE_LIST_A");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, HouseInfo.class);
        }
        return null;
    }

    public void setAutomationList(List<AutomationInfo> automationList) {
        if (automationList != null) {
            automationListBean.setAutomationInfoList(automationList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-AUTOMATION_LIST", automationListBean);
        }
    }

    /**
     * Returns null when no automation list is cached for the current user and house.
     */
    public List<AutomationInfo> getAutomationList() {
        AutomationListBean listBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-AUTOMATION_LIST", AutomationListBean.class);
        return listBean != null ? listBean.getAutomationInfoList() : null;
    }

    /**
     * Null input is skipped. Otherwise the shared deviceListBean is refilled and written as a
     * Parcelable under "<user>-<house>-DEVICE_LIST".
     */
    public void setDeviceList(List<DeviceInfo> deviceList) {
        if (deviceList != null) {
            deviceListBean.setDeviceList(deviceList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-DEVICE_LIST", deviceListBean);
        }
    }

    public List<DeviceInfo> getDeviceList() {
        DeviceListBean listBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-DEVICE_LIST", DeviceListBean.class);
        return listBean != null ? listBean.getDeviceList() : null;
    }

    /**
     * Reads the cache of any house by its id without changing the selected house. For example,
     * user 12 asking for house 5 reads "12-5-DEVICE_LIST".
     */
    public List<DeviceInfo> getDeviceList(int houseId) {
        DeviceListBean listBean = data.decodeParcelable(getUserId() + "-" + houseId + "-DEVICE_LIST", DeviceListBean.class);
        return listBean != null ? listBean.getDeviceList() : null;
    }

    /**
     * Same pattern as setDeviceList, using the room wrapper bean and the "-ROOM_LIST" suffix.
     */
    public void setRoomList(List<RoomInfo> roomList) {
        if (roomList != null) {
            roomListBean.setRoomList(roomList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-ROOM_LIST", roomListBean);
        }
    }

    public List<RoomInfo> getRoomList() {
        RoomListBean listBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-ROOM_LIST", RoomListBean.class);
        return listBean != null ? listBean.getRoomList() : null;
    }

    /**
     * Lets callers read another house's room cache while a different house is selected.
     */
    public List<RoomInfo> getRoomList(int houseId) {
        RoomListBean listBean = data.decodeParcelable(getUserId() + "-" + houseId + "-ROOM_LIST", RoomListBean.class);
        return listBean != null ? listBean.getRoomList() : null;
    }

    /**
     * Security entries are saved as JSON text, not as a Parcelable bean, under
     * "<user>-<house>-SECURITY_LIST".
     */
    public void setSecurityList(List<Security> securityList) {
        if (securityList != null) {
            jsonArray.clear();
            jsonArray.addAll(securityList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-SECURITY_LIST", jsonArray.toJSONString());
        }
    }

    public List<Security> getSecurityList() {
        String json = data.decodeString(getUserId() + "-" + getSelectHouseId() + "-SECURITY_LIST");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, Security.class);
        }
        return null;
    }

    /**
     * Null input is ignored. The list goes through the shared sceneKeyListBean before encoding.
     */
    public void setSceneKeyList(List<SceneKeyList> sceneList) {
        if (sceneList != null) {
            sceneKeyListBean.setSceneKeyLists(sceneList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-SCENE_KEY_LIST", sceneKeyListBean);
        }
    }

    public List<SceneKeyList> getSceneKeyList() {
        SceneKeyListBean sceneKeyListBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-SCENE_KEY_LIST", SceneKeyListBean.class);
        return sceneKeyListBean != null ? sceneKeyListBean.getSceneKeyLists() : null;
    }

    /**
     * Null input is ignored. Otherwise the list is stored as a Parcelable SceneInfoListBean for
     * the current user and house.
     */
    public void setSceneList(List<SceneInfo> sceneList) {
        if (sceneList != null) {
            sceneInfoListBean.setSceneInfos(sceneList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-SCENE_LIST", sceneInfoListBean);
        }
    }

    public List<SceneInfo> getSceneList() {
        SceneInfoListBean sceneInfoListBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-SCENE_LIST", SceneInfoListBean.class);
        return sceneInfoListBean != null ? sceneInfoListBean.getSceneInfos() : null;
    }

    /**
     * Read-modify-write: the current list is loaded first, the id is appended, and the result is
     * rewritten. For example, "[4,7]" plus 9 becomes "[4,7,9]". An id already present is appended
     * again. putString writes to the same store as encode.
     */
    public void setSceneDisableMusic(int id) {
        // Parsed from stored text into a new list independent of the buffer, so clearing jsonArray
        // afterwards does not lose these values.
        List<Integer> list = getSceneDisableMusic();
        if (list != null) {
            list.add(id);
            jsonArray.clear();
            jsonArray.addAll(list);
        } else {
            List<Integer> temp = new ArrayList<>();
            temp.add(id);
            jsonArray.clear();
            jsonArray.addAll(temp);
        }
        data.putString(getUserId() + "-" + getSelectHouseId() + "-SCENE_DISABLE_MUSIC", jsonArray.toJSONString());
    }

    /**
     * Replaces the whole disabled list for the current user and house, unlike
     * setSceneDisableMusic, which appends one id.
     */
    public void setSceneDisableMusicList(List<Integer> list) {
        jsonArray.clear();
        jsonArray.addAll(list);
        data.putString(getUserId() + "-" + getSelectHouseId() + "-SCENE_DISABLE_MUSIC", jsonArray.toJSONString());
    }

    /**
     * When no value exists, the empty default text is parsed, and this yields null.
     * setSceneDisableMusic handles that case by starting a new list.
     */
    public List<Integer> getSceneDisableMusic() {
        return JSON.parseArray(data.getString(getUserId() + "-" + getSelectHouseId() + "-SCENE_DISABLE_MUSIC", ""), Integer.class);
    }

    /**
     * Null input leaves the stored scene groups untouched.
     */
    public void setSceneGroupList(List<SceneGroup> sceneGroupList) {
        if (sceneGroupList != null) {
            sceneGroupListBean.setSceneGroups(sceneGroupList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-SCENE_GROUP_LIST", sceneGroupListBean);
        }
    }

    public List<SceneGroup> getSceneGroupList() {
        SceneGroupListBean sceneGroupListBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-SCENE_GROUP_LIST", SceneGroupListBean.class);
        return sceneGroupListBean != null ? sceneGroupListBean.getSceneGroups() : null;
    }

    /**
     * Null input is skipped. The list goes through the shared multiDeviceBindListBean and is
     * encoded under "-MULTI_DEV_BIND_LIST".
     */
    public void setMultiDeviceBindList(List<MultiDeviceBind> multiDeviceBindList) {
        if (multiDeviceBindList != null) {
            multiDeviceBindListBean.setBindList(multiDeviceBindList);
            data.encode(getUserId() + "-" + getSelectHouseId() + "-MULTI_DEV_BIND_LIST", multiDeviceBindListBean);
        }
    }

    public List<MultiDeviceBind> getMultiDeviceBindList() {
        MultiDeviceBindListBean listBean = data.decodeParcelable(getUserId() + "-" + getSelectHouseId() + "-MULTI_DEV_BIND_LIST", MultiDeviceBindListBean.class);
        return listBean != null ? listBean.getBindList() : null;
    }

    /**
     * Takes the full key as stored. Callers must build scoped keys themselves, e.g. including user
     * and house ids.
     */
    public void removeKeyFromVersion(String key) {
        version.removeValueForKey(key);
    }

    public void clearAllFromVersion() {
        version.clearAll();
    }

    public void setCountryVersion(int v) {
        version.encode("country_version", v);
    }

    public int getCountryVersion() {
        // decodeInt returns 0 when no country version was saved.
        return version.decodeInt("country_version");
    }

    /**
     * The selection is stored per user. Every house-scoped key in this class reads it through
     * getSelectHouseId, so calling this redirects all those setters and getters.
     */
    public void setSelectedHouseId(int houseId) {
        mv.encode("selectedHouseId_userId-" + getUserId(), houseId);
    }

    public int getSelectHouseId() {
        // Returns 0 when this user has never selected a house. Keys then embed house 0.
        return mv.decodeInt("selectedHouseId_userId-" + getUserId(), 0);
    }

    /**
     * The parameter is named version2 because version already names the version store.
     */
    public void setSceneGroupVersion(int version2) {
        version.encode("groupListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), version2);
    }

    public int getSceneGroupVersion() {
        return version.decodeInt("groupListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId());
    }

    public void setOtaFileVersion(int version2) {
        version.encode("otaFileVersions_userId-" + getUserId(), version2);
    }

    public int getOtaFileVersion() {
        return version.decodeInt("otaFileVersions_userId-" + getUserId(), 0);
    }

    public void setOtaFile(String fileName) {
        version.encode("otaFile_userId-" + getUserId(), fileName);
    }

    public String getOtaFile() {
        return version.decodeString("otaFile_userId-" + getUserId(), "");
    }

    /**
     * This key embeds only the house id, not the user id, so different users on the device share
     * the value for a house.
     */
    public void setUserType(int userType) {
        version.encode("getUserType_houseId-" + getSelectHouseId(), userType);
    }

    public int getUserType() {
        // Defaults to 1 when no user type was stored for the selected house.
        return version.decodeInt("getUserType_houseId-" + getSelectHouseId(), 1);
    }

    public void setHouseListVersion(int houseListVersion) {
        version.encode("houseListVersion-user_" + getUserId(), houseListVersion);
    }

    public int getHouseListVersion() {
        return version.decodeInt("houseListVersion-user_" + getUserId(), 0);
    }

    /**
     * Keyed by device id alone, so the value is shared across users and houses.
     */
    public void setMusicZigbeeSongMenuVersion(String devId, int versions) {
        version.encode("zigbeeMusicVersion-devId_" + devId, versions);
    }

    public int getMusicZigbeeSongMenuVersion(String devId) {
        return version.decodeInt("zigbeeMusicVersion-devId_" + devId);
    }

    /**
     * Stored as a long, unlike most other version counters here, and keyed by device MAC.
     */
    public void setMusicSongsVersion(String devMac, long versions) {
        version.encode("zigbeeMusicSongsVersion-devMac_" + devMac, versions);
    }

    public long getMusicSongsVersion(String devMac) {
        return version.decodeLong("zigbeeMusicSongsVersion-devMac_" + devMac);
    }

    public void setDevListVersion(int devListVersion) {
        version.encode("devListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), devListVersion);
    }

    public int getDevListVersion() {
        return version.decodeInt("devListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId());
    }

    /**
     * Like setUserType, this key carries only the house id.
     */
    public void setRoomListVersion(int roomListVersion) {
        version.encode("roomListVersion-HouseId_" + getSelectHouseId(), roomListVersion);
    }

    public int getRoomListVersion() {
        return version.decodeInt("roomListVersion-HouseId_" + getSelectHouseId(), 0);
    }

    public void setVcListVersion(int version2) {
        version.encode("vcListVersion-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), version2);
    }

    public int getVcListVersion() {
        return version.decodeInt("vcListVersion-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), 0);
    }

    public void setSelfStudyVoiceVersion(int version2) {
        version.encode("selfStudySpeakVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), version2);
    }

    public int getSelfStudyVoiceVersion() {
        return version.decodeInt("selfStudySpeakVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), 0);
    }

    public void setSpeakRegionArea(String regionId) {
        version.encode("speakRegionAreaId", regionId);
    }

    public String getSpeakRegionArea() {
        // Falls back to the fixed string "0101" when no region has been saved.
        return version.decodeString("speakRegionAreaId", "0101");
    }

    public void setStudySpeakRegionArea(String regionId) {
        version.encode("studyRegionAreaId", regionId);
    }

    public String getStudySpeakRegionArea() {
        // Uses the same fallback string as getSpeakRegionArea but a separate key.
        return version.decodeString("studyRegionAreaId", "0101");

    }

    public void setSpeakVersion(int version2) {
        version.encode("speakVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), version2);
    }

    public int getSpeakVersion() {
        // getInt is MMKV's SharedPreferences-style read of the same entry that encode wrote, with
        // 0 when absent.
        return version.getInt("speakVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), 0);
    }

    public void setOfflineVoiceVersion(int version2) {
        version.encode("offlineVoiceListVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), version2);
    }

    public int getOfflineVoiceVersion() {
        // Reads through the SharedPreferences-style getInt with default 0, matching the key
        // written by setOfflineVoiceVersion.
        return version.getInt("offlineVoiceListVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), 0);
    }

    public void setAcVoiceCommandListVersion(int version2) {
        version.encode("acVoiceCommandListVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), version2);
    }

    public int getAcVoiceCommandListVersion() {
        return version.decodeInt("acVoiceCommandListVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), 0);
    }

    public void setStudyAcListVersion(int version2) {
        version.encode("studyACListVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), version2);
    }

    public int getStudyAcListVersion() {
        return version.decodeInt("studyACListVer-user_" + getUserId() + "-HouseId_" + getSelectHouseId(), 0);
    }

    /**
     * The scene list version key puts the house before the user, e.g.
     * "scenesListVersion-HouseId_3-UserId_12".
     */
    public void setSceneListVersion(int version2) {
        version.encode("scenesListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), version2);
    }

    public int getSceneListVersion() {
        return version.decodeInt("scenesListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), 0);
    }

    public void setAutomationListVersion(int version2) {
        version.encode("automationListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), version2);
    }

    public int getAutomationListVersion() {
        return version.decodeInt("automationListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), 0);
    }

    public void setDevBindListVersion(int version2) {
        version.encode("devBindListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), version2);
    }

    public int getDevBindListVersion() {
        return version.decodeInt("devBindListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), 0);
    }

    public void setSecurityModeVersion(int version2) {
        version.encode("securityVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), version2);
    }

    public int getSecurityModeVersion() {
        return version.decodeInt("securityVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), 0);
    }

    public void setMemberListVersion(int version2) {
        version.encode("memberListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), version2);
    }

    public int getMemberListVersion() {
        return version.decodeInt("memberListVersion-HouseId_" + getSelectHouseId() + "-UserId_" + getUserId(), 0);
    }

    /**
     * Scoped by user only, so the count stays the same across houses.
     */
    public void setMineMessageCount(int count) {
        version.encode("ReadMessageCount-user_" + getUserId(), count);
    }

    public int getMineMessageCount() {
        return version.decodeInt("ReadMessageCount-user_" + getUserId(), 0);
    }

    /**
     * Expects the full stored key, for example one built from the session prefixes below.
     */
    public void removeKeyFromCustom(String key) {
        custom.removeValueForKey(key);
    }

    public void clearAllFromCustom() {
        custom.clearAll();
    }

    /**
     * Both prefixes get "_<user>_<house>" appended, so each user and house keeps separate
     * assistant sessions and history.
     */
    public static final String AI_XIAO_ZHI_ADD_SESSION = "xiaozhi_add_session";
    public static final String AI_XIAO_ZHI_HISTORY = "xiaozhi_history_local";

    /**
     * Appends rather than replaces. The buffer is cleared, any stored sessions are parsed and
     * copied in first, then the new ones are added and the whole array is written back. For
     * example, two stored plus one new gives three.
     */
    public void addSessionList(JSONArray sessions) {
        jsonArray.clear();
        // getSessions does not touch the buffer, so reading after the clear keeps the old
        // sessions.
        String oldSession = getSessions();
        if (!TextUtils.isEmpty(oldSession)) {
            JSONArray oldJsonArray = JSONArray.parseArray(oldSession);
            if (oldJsonArray != null && !oldJsonArray.isEmpty()) {
                jsonArray.addAll(oldJsonArray);
            }
        }
        jsonArray.addAll(sessions);
        custom.encode(AI_XIAO_ZHI_ADD_SESSION + "_" + getUserId() + "_" + getSelectHouseId(), jsonArray.toJSONString());
    }

    /**
     * Returns the raw JSON text, or an empty string when no sessions are stored.
     */
    public String getSessions() {
        return custom.decodeString(AI_XIAO_ZHI_ADD_SESSION + "_" + getUserId() + "_" + getSelectHouseId(), "");
    }


    /**
     * Overwrites the stored sessions with exactly the given array.
     */
    public void setSessions(JSONArray sessions) {
        jsonArray.clear();
        jsonArray.addAll(sessions);
        custom.encode(AI_XIAO_ZHI_ADD_SESSION + "_" + getUserId() + "_" + getSelectHouseId(), jsonArray.toJSONString());
    }

    /**
     * Removes only the current user and house's session entry. Others remain.
     */
    public void clearSessions() {
        custom.removeValueForKey(AI_XIAO_ZHI_ADD_SESSION + "_" + getUserId() + "_" + getSelectHouseId());
    }

    /**
     * History is saved as caller-supplied text without parsing.
     */
    public void setXZSessionHistory(String history) {
        custom.encode(AI_XIAO_ZHI_HISTORY + "_" + getUserId() + "_" + getSelectHouseId(), history);
    }

    public String getXZSessionHistory() {
        return custom.decodeString(AI_XIAO_ZHI_HISTORY + "_" + getUserId() + "_" + getSelectHouseId(), "");
    }

    public void clearSessionsHistory() {
        custom.removeValueForKey(AI_XIAO_ZHI_HISTORY + "_" + getUserId() + "_" + getSelectHouseId());
    }

    /**
     * Remembered index per socket MAC, defaulting to 0.
     */
    public int getSelectedTimeOfMeasureSocket(String mac) {
        return custom.decodeInt("selectedTime_" + mac, 0);
    }

    public void setSelectedTimeOfMeasureSocket(String mac, int index) {
        custom.encode("selectedTime_" + mac, index);
    }

    /**
     * Fixed key with no user or house scope.
     */
    public void setRGBColor(String memory) {
        custom.encode("device_type_rgb", memory);
    }

    public String getRGBColor() {
        return custom.decodeString("device_type_rgb", "");
    }

    public void setCCTColor(String memory) {
        custom.encode("device_type_cct", memory);
    }

    public String getCCTColor() {
        return custom.decodeString("device_type_cct", "");
    }

    public void setSunlightPosition(String memory) {
        custom.encode("device_type_sunlight_position", memory);
    }

    public String getSunlightPosition() {
        return custom.decodeString("device_type_sunlight_position", "");
    }

    /**
     * The string is stored as given. Its format is decided by callers.
     */
    public void setShowDeviceIdAtSimpleMode(String str) {
        custom.encode("simpleModeDeviceIds-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), str);
    }

    public String getShowDeviceIdAtSimpleMode() {
        return custom.decodeString("simpleModeDeviceIds-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), "");
    }

    public void setRoomTheme(String theme) {
        custom.encode("roomTheme-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), theme);
    }

    public String getRoomTheme() {
        return custom.decodeString("roomTheme-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), "");
    }

    public void setShowSceneAtHome(String str) {
        custom.encode("showSceneIds-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), str);
    }

    public String getShowSceneAtHome() {
        return custom.decodeString("showSceneIds-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), "");
    }

    public void setShowSceneAtSimpleMode(String str) {
        custom.encode("simpleModeScene-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), str);
    }

    public String getShowSceneAtSimpleMode() {
        return custom.decodeString("simpleModeScene-HouseId_" + getSelectHouseId() + "-user_" + getUserId(), "");
    }

    public void setSelectedMainGateway(String mainGatewayId) {
        custom.encode("selectMainGateway", mainGatewayId);
    }

    public String getSelectedMainGateway() {
        return custom.decodeString("selectMainGateway", "");
    }

    /**
     * Stores the caller's JSON text unchanged.
     */
    public void setAd(String json) {
        custom.encode("ads", json);
    }

    public String getAd() {
        return custom.decodeString("ads", "");
    }

    /**
     * Per-song volume keyed by numeric id in the custom store, separate from setSongVoice, which
     * uses the music store with MAC and song strings.
     */
    public void setMusicVolumeFromSong(long id, int voice) {
        custom.encode("music_" + id, voice);
    }

    public int getMusicVolumeFromSong(long id) {
        // -1 means no volume was stored for this song.
        return custom.decodeInt("music_" + id, -1);
    }

    public void removeKeyFromCommon(String key) {
        mv.removeValueForKey(key);
    }

    /**
     * Clearing the common store also drops user_id and the selected house entries, so later scoped
     * keys fall back to user 0 and house 0.
     */
    public void clearAllFromCommon() {
        mv.clearAll();
    }

    /**
     * Serializes a single Area to JSON. getArea parses it back or returns null when absent.
     */
    public void setArea(Area a) {
        mv.encode("area", JSONObject.toJSONString(a));
    }

    public Area getArea() {
        String areas = mv.decodeString("area", "");
        if (!TextUtils.isEmpty(areas)) {
            return JSONObject.parseObject(areas, Area.class);
        }
        return null;
    }

    public void setLoginName(String username) {
        mv.encode("login_name", username);
    }

    public String getLoginName() {
        return mv.decodeString("login_name", "");
    }

    public void setAIGuide(boolean pop) {
        mv.encode("pop_ai_guide", pop);
    }

    /**
     * Returns false until the flag is set. clearAIGuide removes the key, which restores that
     * default.
     */
    public boolean getAIGuide() {
        return mv.decodeBool("pop_ai_guide");
    }

    public void clearAIGuide() {
        mv.removeValueForKey("pop_ai_guide");
    }

    public void setBackgroundTime(long time) {
        mv.encode("background_time", time);
    }

    public long getBackgroundTime() {
        // 0 means no background time was recorded.
        return mv.decodeLong("background_time", 0);
    }

    public void setFlat(boolean fc) {
        mv.encode("FLAT", fc);
    }

    public boolean isFlat() {
        // decodeBool gives false when the flag was never set.
        return mv.decodeBool("FLAT");
    }

    public void setLoginState(boolean state) {
        mv.encode("LOGIN_STATE", state);
    }

    public boolean getLoginState() {
        return mv.decodeBool("LOGIN_STATE");
    }

    public void setUserId(int userId) {
        mv.encode("user_id", userId);
    }

    /**
     * Returns 0 before setUserId is called. Every per-user key is then built with 0, e.g.
     * "selectedHouseId_userId-0".
     */
    public int getUserId() {
        return mv.decodeInt("user_id");
    }

    public void setServer(int server) {
        mv.encode("ServerNetwork", server);
    }

    public int getServer() {
        return mv.decodeInt("ServerNetwork", 0);
    }

    public String getLoginInfo() {
        return mv.decodeString("loginInfo", "");
    }

    public void setLoginInfo(String info) {
        mv.encode("loginInfo", info);
    }

    public void setLoginType(int index) {
        mv.encode("login_type", index);
    }

    public int getLoginType() {
        // Read through the SharedPreferences-style getInt, defaulting to 0.
        return mv.getInt("login_type", 0);
    }

    public void setLoginByEmail(int index) {
        mv.encode("login_email", index);
    }

    public int getLoginByEmail() {
        // Defaults to 1, unlike most integer getters here, which default to 0.
        return mv.decodeInt("login_email", 1);
    }

    public String getRandomNumberByUUID() {
        return mv.decodeString("random_number", "");
    }

    public void setRandomNumberByUUID(String randomNumber) {
        mv.encode("random_number", randomNumber);
    }

    public void setLauncher(int step) {
        mv.encode("first", step);
    }

    public int getLauncher() {
        // Returns 0 when no launcher step has been stored.
        return mv.decodeInt("first");
    }

    public void setHost(String host) {
        mv.encode("host", host);
    }

    public String getHost() {
        return mv.decodeString("host", "");
    }

    public void setSimpleMode(boolean mode) {
        mv.encode("simple_mode", mode);
    }

    public boolean getSimpleMode() {
        return mv.decodeBool("simple_mode", false);
    }

    public void setServiceHost(int url) {
        mv.encode("serviceHost", url);
    }

    public int getServiceHost() {
        return mv.decodeInt("serviceHost", 0);
    }

    public void setAccount(String account) {
        mv.encode("account", account);
    }

    public String getAccount() {
        return mv.decodeString("account", "");
    }

    public void setPassword(String password) {
        mv.encode("password", password);
    }

    public String getPassword() {
        return mv.decodeString("password", "");
    }

    public void setPushType(String type) {
        mv.encode("push_type", type);
    }

    public String getPushType() {
        // Returns "1" when no push type has been saved.
        return mv.decodeString("push_type", "1");
    }

    public void setAccessToken(String token) {
        mv.encode("access_token", token);
    }

    public String getAccessToken() {
        return mv.decodeString("access_token", "");
    }

    public void setLoginChecked(boolean state) {
        mv.encode("login_checked", state);
    }

    public boolean getLoginChecked() {
        return mv.decodeBool("login_checked");
    }

    /**
     * The parameter named data shadows the static data store, but the value is written to the
     * common store mv.
     */
    public void setCurrentLanguageAndCountry(String data) {
        mv.encode("current_language_country_a", data);
    }

    /**
     * Same text as the literal key used by the language setter and getter.
     */
    public final static String LANGUAGE_COUNTRY = "current_language_country_a";

    public String getCurrentLanguageAndCountry() {
        return mv.decodeString("current_language_country_a", "");
    }

    public void setIconUrlPrefix(String prefix) {
        mv.encode("devIconUrlPrefix", prefix);
    }

    public String getIconUrlPrefix() {
        return mv.decodeString("devIconUrlPrefix", "");
    }

    public void setUUID(String uuid) {
        mv.encode("uuid", uuid);
    }

    public String getUUID() {
        return mv.decodeString("uuid", "");
    }

    public void setUser(String user) {
        mv.encode("user", user);
    }

    public String getUser() {
        return mv.decodeString("user", "");
    }

    public void setNotificationSwitch(boolean set) {
        mv.encode("isSetNotification", set);
    }

    public boolean getSetNotificationSwitch() {
        return mv.decodeBool("isSetNotification");
    }

    /**
     * The parameter name data shadows the data store. The write still goes to mv.
     */
    public void setMonitorWifiName(String data) {
        mv.encode("wifi_name", data);
    }

    public String getMonitorWifiName() {
        return mv.decodeString("wifi_name", "");
    }

    public void setMonitorWifiPassword(String pwd) {
        mv.encode("wifi_password", pwd);
    }

    public String getMonitorWifiPassword() {
        return mv.decodeString("wifi_password", "");
    }

    /**
     * The parameter named version shadows the static version store. The value is still written to
     * the common store mv.
     */
    public void setAppVersion(String version) {
        mv.encode("appVersion", version);
    }

    public String getAppVersion() {
        return mv.decodeString("appVersion", "");
    }
}
