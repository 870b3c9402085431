/*
 * Builds request payloads for a music gateway, and for the scenes and devices bound to music
 * gateway, mirror, video intercom or center panel ids, then sends each one through the shared
 * client after wrapping it with buildPubJson and an action name. Every hex-command method ends in
 * musicZigbeeControl under svrDevParameterSet. Every named-command method ends in one of the two
 * musicControl overloads under svrControlMusic, so changing the payload shape there changes all of
 * their callers. The version-based overloads read the last cached version from SPUtils and
 * delegate to the method that takes an explicit version. The interface keeps no state: the user id
 * and the selected house id are read from their singletons on each call, and every method is void.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.entity.music.MusicMenu;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every default method here builds a LinkedHashMap so the payload keys keep the order they are put
 * in, then sends it through EvtenorHomeClient.getInstance().sendMessage(buildPubJson(action, map)).
 */
public interface IMusicControl extends IBasicControl {

    //---------------------------Zigbee音乐网关歌曲与歌单接口---------------------------//
    default void getAllSongsFromZigbee(String backMusicMac, long songListVer) {
        // Unlike every other request here, the gateway goes under the key backMusicMac instead of
        // devId and no userId is added; songListVer is passed through as given.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("backMusicMac", backMusicMac);
        map.put("songListVer", songListVer);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getSongList", map));
    }

    default void getAllSongsFromZigbeeByVersion(String backMusicMac) {
        // Sends the song list version that SPUtils returns for this particular mac, so the caller
        // does not have to track the version itself.
        getAllSongsFromZigbee(backMusicMac, SPUtils.getInstance().getMusicSongsVersion(backMusicMac));
    }

    default void deleteSongs(String backMusicMac, String[] musicIds) {
        // The ids array is put into the map as-is and its conversion to JSON is left to
        // buildPubJson; an empty array still sends a request.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("musicIds", musicIds);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appDeleteMusic", map));
    }

    default void addSongsToMenu(String backMusicMac, long localListId, String listName, Long[] musicIds) {
        // appUpdateMusicGroup is shared by renameSongsMenu, addSongsToMenu, removeSongsFromMenu
        // and addSongsFromMenuToOthers. They differ only in the type string "0", "1", "2" or "3"
        // and in which group keys they include. Type is sent as a String, so replacing it with an
        // int would change the payload.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        map.put("musicGroupName", listName);
        map.put("musicGroupId", localListId);
        map.put("type", "1");
        map.put("musicGroup", musicIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appUpdateMusicGroup", map));
    }

    /**
     * @param remoteId 移动到的歌单列表id
     * @param musicIds 要移动到的歌曲ids
     */
    default void addSongsFromMenuToOthers(String backMusicMac,
                                          long localId,
                                          long remoteId, Long[] musicIds) {

        // Moving uses fromMusicGroupId and toMusicGroupId in place of musicGroupId and sends no
        // musicGroupName; type "3" is what tells this shape apart from adding and removing.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());

        map.put("fromMusicGroupId", localId);
        map.put("toMusicGroupId", remoteId);

        map.put("type", "3");
        map.put("musicGroup", musicIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appUpdateMusicGroup", map));
    }

    default void removeSongsFromMenu(String backMusicMac, long localListId, String listName, Long[] needToDelId) {
        // Uses the same keys in the same order as addSongsToMenu; only type "2" marks the listed
        // ids for removal from group localListId.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        map.put("musicGroupName", listName);
        map.put("musicGroupId", localListId);
        map.put("type", "2");
        map.put("musicGroup", needToDelId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appUpdateMusicGroup", map));
    }

    default void renameSongsMenu(String backMusicMac, long localListId, String listName) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        map.put("musicGroupName", listName);
        map.put("musicGroupId", localListId);
        // Renaming sends no musicGroup key at all, so the group is identified only by musicGroupId
        // and the new name by musicGroupName.
        map.put("type", "0");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appUpdateMusicGroup", map));
    }

    /**
     * 收藏新的歌单
     */
    default void addZigbeeMusicMenu(String backMusicMac, String listName, MusicMenu[] musics) {
        // No musicGroupId is sent because the group is created under its own action,
        // appAddMusicGroup; the MusicMenu objects are placed in the map as-is for buildPubJson to
        // serialize.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        map.put("musicGroupName", listName);
        map.put("musicGroup", musics);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appAddMusicGroup", map));
    }

    /**
     * The version here is an int, while the song list version in getAllSongsFromZigbee is a long.
     */
    default void getZigbeeMusicSongMenu(String backMusicMac, int musicGroupListVersion) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        map.put("musicGroupListVersion", musicGroupListVersion);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appGetMusicGroup", map));
    }

    /**
     * 获取音乐Zigbee的歌单列表
     * 根据缓存的版本号，获取新版本
     */
    default void getZigbeeMusicSongMenu(String backMusicMac) {
        // Delegates with the menu version that SPUtils returns for this mac, so callers need not
        // track the version themselves.
        getZigbeeMusicSongMenu(backMusicMac, SPUtils.getInstance().getMusicZigbeeSongMenuVersion(backMusicMac));
    }

    /**
     * 获取音乐Zigbee的歌单列表
     * 获取全部歌单列表
     */
    default void getZigbeeMusicSongAllMenu(String backMusicMac) {
        // Passing 0 instead of the cached version is the only difference from the single-argument
        // overload above.
        getZigbeeMusicSongMenu(backMusicMac, 0);
    }

    default void deleteZigbeeMusicMenu(String devId, long musicGroupId) {
        // The parameter is named devId here, but it fills the same devId key that the other group
        // methods fill from backMusicMac.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", devId);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        map.put("musicGroupId", musicGroupId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appDelMusicGroup", map));
    }






    //=================================音乐Zigbee网关控制指令=================================//
    default void musicZigbeeControl(String backMusicMac, String cmd) {
        // Each hex command method below ends here; cmd is put unchanged under cmdContent and no
        // userId is added.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("cmdContent", cmd);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevParameterSet", map));
    }

    /**
     * 查询音乐播放状态和信息
     */
    default void queryMusicStatus(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "0c0101");
    }

    /**
     * 播放
     */
    default void play(String backMusicMac) {
        // Fixed command strings such as this one are sent verbatim; pairs such as play and pause
        // differ only in their final two characters.
        musicZigbeeControl(backMusicMac, "020101");
    }

    /**
     * 暂停
     */
    default void pause(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "020100");
    }

    /**
     * 音量+
     */
    default void volumeAdd(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "030101");
    }

    /**
     * 音量-
     */
    default void volumeReduce(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "030100");
    }

    /**
     * 设置音量
     *
     * @param backMusicMac 网关mac
     * @param volumePercent 音量，以两位十六进制发送
     */
    default void setVolume(String backMusicMac, int volumePercent) {
        // %02x writes the int as lowercase hex padded to two digits: 50 gives "040132" and 5 gives
        // "040105". Only 0 to 255 fit in two digits; larger values widen the field, and a negative
        // int prints as eight hex digits.
        musicZigbeeControl(backMusicMac, String.format("0401%02x", volumePercent));
    }

    /**
     * 播放上一首
     */
    default void playPreSong(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "050100");
    }

    /**
     * 播放下一首
     */
    default void playNextSong(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "050101");
    }

    /**
     * 按照音乐id播放某首歌曲
     * @param backMusicMac 网关mac
     * @param musicId 音乐id
     * @param menuListIndex 音乐所在的歌单id
     */
    default void playMusicById(String backMusicMac, int musicId, int menuListIndex) {
        // Both values are written as eight-digit lowercase hex, so musicId 26 with menuListIndex 3
        // gives "06080000001a00000003".
        musicZigbeeControl(backMusicMac, String.format("0608%08x%08x", musicId, menuListIndex));
    }

    /**
     * 按照音乐id播放某首歌曲（不带歌单id）
     * @param backMusicMac 网关mac
     * @param musicId 音乐id
     */
    default void playOldMusicById(String backMusicMac, int musicId) {
        // Only the music id follows the prefix here, so musicId 26 gives "06040000001a".
        musicZigbeeControl(backMusicMac, String.format("0604%08x", musicId));
    }

    /**
     * 切换歌单
     * @param backMusicMac 网关mac
     * @param songMenuListId 歌单id
     */
    default void changeSongMenu(String backMusicMac, int songMenuListId) {
        // The menu id is padded to eight hex digits in the same way, so id 3 gives "080400000003".
        musicZigbeeControl(backMusicMac, String.format("0804%08x", songMenuListId));
    }

    /**
     * 播放顺序
     */
    default void switchOrderMode(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "090100");
    }

    /**
     * 单曲循环
     */
    default void switchSingleMode(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "090101");
    }

    /**
     * 全部随机
     */
    default void switchRandomMode(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "090102");
    }

    /**
     * 全部循环
     */
    default void switchLoopMode(String backMusicMac) {
        musicZigbeeControl(backMusicMac, "090103");
    }

    /**
     * 查询网关wifi连接状态
     */
    default void getWifiConnectStatus(String backMusicMac) {
        // This command is four characters long and takes no trailing argument, unlike the other
        // parameterless commands here.
        musicZigbeeControl(backMusicMac, "0a01");
    }

    /**
     * 设置当前音乐播放进度
     */
    default void setPlayProcess(String backMusicMac, int progress) {
        // progress is formatted exactly like setVolume, so 100 gives "0b0164", and values over 255
        // widen past two digits.
        musicZigbeeControl(backMusicMac, String.format("0b01%02x", progress));
    }







    //==================================音乐控制指令（svrControlMusic）==================================//
    default void musicControl(String backMusicMac, String controlCmd) {
        // This overload sends no incParam key at all, rather than sending a zero value.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("controlCmd", controlCmd);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrControlMusic", map));
    }

    /**
     * 音乐控制指令
     */
    default void musicControl(String backMusicMac, String controlCmd, long incParam) {
        // incParam is a long; the int arguments of controlMode and controlVolume are widened to
        // it.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("controlCmd", controlCmd);
        map.put("incParam", incParam);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrControlMusic", map));
    }

    /**
     * 请求播放状态
     */
    default void getMusicPlayStatus(String backMusicMac) {
        musicControl(backMusicMac, "requestPlayerState");
    }

    /**
     * 暂停
     */
    default void controlPause(String backMusicMac) {
        musicControl(backMusicMac, "pause");
    }

    /**
     * 播放
     */
    default void controlPlay(String backMusicMac) {
        musicControl(backMusicMac, "play");
    }

    /**
     * 上一首
     */
    default void controlPreviousSong(String backMusicMac) {
        musicControl(backMusicMac, "previous");
    }

    /**
     * 下一首
     */
    default void controlNextSong(String backMusicMac) {
        musicControl(backMusicMac, "next");
    }

    /**
     * 音乐模式
     */
    default void controlMode(String backMusicMac, int mode) {
        // mode is widened to long and sent as incParam together with setPlayMode.
        musicControl(backMusicMac, "setPlayMode", mode);
    }

    /**
     * 控制音量
     */
    default void controlVolume(String backMusicMac, int progress) {
        musicControl(backMusicMac, "setStreamVolume", progress);
    }

    /**
     * 跳到指定播放时间点和进度条拖动
     */
    default void controlSeekTo(String backMusicMac, long progress) {
        // progress is taken as a long here, unlike the int volume in controlVolume.
        musicControl(backMusicMac, "seekTo", progress);
    }

    /**
     * 播放指定音乐
     */
    default void controlPlaySpecifiedSong(String backMusicMac, long musicPos) {
        // musicPos goes under incParam with preparePlayIndex; no menu or directory name is sent
        // with it.
        musicControl(backMusicMac, "preparePlayIndex", musicPos);
    }

    /**
     * 获取音乐菜单目录
     */
    default void getMusicMenu(String backMusicMac) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Only devId and userId are sent, with no version or paging keys.
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appGetDirList", map));
    }

    /**
     * 分页获取音乐列表
     *
     * @see #getMusicListFromMenu(String, int, int, String)
     */
    default void getMusicList(String backMusicMac, int pageNum, int pageCount) {
        // Requests a page of the whole list under svrGetMusicList, while getMusicListFromMenu uses
        // appGetDirMusicList and adds dirName.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        map.put("pageNum", pageNum);
        map.put("pageCount", pageCount);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrGetMusicList", map));
    }

    /**
     * 分页获取指定菜单目录下的音乐列表
     *
     * @see #getMusicList(String, int, int)
     */
    default void getMusicListFromMenu(String backMusicMac, int pageNum, int pageCount, String dirName) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devId", backMusicMac);
        map.put("userId", EvtenorHomeClient.getInstance().getUserId());
        // dirName is put before pageNum and pageCount, and LinkedHashMap keeps that order in the
        // map handed to buildPubJson.
        map.put("dirName", dirName);
        map.put("pageNum", pageNum);
        map.put("pageCount", pageCount);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("appGetDirMusicList", map));
    }

    default void getDeviceSceneByMusic(String backMusicMac) {
        Map<String, Object> map = new LinkedHashMap<>();
        // houseId comes from the house currently selected in SPUtils. Type 2 matches the music
        // source named in addDeviceScene, and the version key is always sent as 0.
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("devId", backMusicMac);
        map.put("type", 2);
        map.put("backMusicBindSceListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceScene", map));
    }

    default void getDeviceSceneByMirror(String mirrorDevId) {
        // Same request as getDeviceSceneByMusic, but with type 3 and the version key renamed to
        // magicMirrorBindSceListVer; each source uses its own key name.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("devId", mirrorDevId);
        map.put("type", 3);
        map.put("magicMirrorBindSceListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceScene", map));
    }

    default void getDeviceSceneByCenterPanel(String coreControlMac, int navigationId) {
        // Here the caller chooses type through navigationId, and the version key is
        // zkGwBindSceListVer, again fixed at 0.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("devId", coreControlMac);
        map.put("type", navigationId);
        map.put("zkGwBindSceListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceScene", map));
    }

    /**
     * 添加设备场景
     * @param callSourceType 表示调用的来源. 2:表示音乐，3：表示镜子
     */
    default void addDeviceScene(String coreControlMac,
                                int callSourceType,
                                Integer[] sceIds) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Only the selected house, the device, the source type and the scene ids are sent; unlike
        // the getDeviceScene queries, no version key is included.
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("devId", coreControlMac);
        map.put("type", callSourceType);
        map.put("sceIds", sceIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addDeviceScene", map));
    }

    /**
     * 查询音乐设备绑定的设备信息
     */
    default void getDeviceRelationByMusic(String backMusicMac) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Relation queries address the device as parentId rather than devId and begin with devFlag
        // 0; type 2 and a zero backMusicBindDevListVer mirror the music scene query.
        map.put("devFlag", 0);
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("parentId", backMusicMac);
        map.put("type", 2);
        map.put("backMusicBindDevListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceRelation", map));
    }

    default void getDeviceRelationByMirror(String mirrorDevId) {
        // Mirror variant: it uses type 3 and magicMirrorBindDevListVer 0 and is otherwise
        // identical to the music query.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devFlag", 0);
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("parentId", mirrorDevId);
        map.put("type", 3);
        map.put("magicMirrorBindDevListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceRelation", map));
    }

    default void getDeviceRelationByVideoIntercom(String intercomDevId) {
        // The video intercom query uses type 1, a value not listed in the callSourceType comments,
        // with intercomBindDevListVer fixed at 0.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devFlag", 0);
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("parentId", intercomDevId);
        map.put("type", 1);
        map.put("intercomBindDevListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceRelation", map));
    }

    default void getDeviceRelationByCenterPanel(String coreControlMac, int navigationId) {
        // The center panel variant takes type from navigationId, matching
        // getDeviceSceneByCenterPanel.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("devFlag", 0);
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("parentId", coreControlMac);
        map.put("type", navigationId);
        map.put("zkGwBindDevListVer", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getDeviceRelation", map));
    }

    /**
     * 设备绑定
     * @param callSourceType 表示调用的来源. 2:表示音乐，3：表示镜子
     * @param bindType 绑定操作类型
     */
    default void addDeviceRelation(String backMusicMac,
                                   int callSourceType,
                                   String[] devIds,
                                   int bindType) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Binding sends no devFlag and no version key; bindType is put before devIds, and the
        // device ids array is passed to buildPubJson unchanged.
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("parentId", backMusicMac);
        map.put("type", callSourceType);
        map.put("bindType", bindType);
        map.put("devIds", devIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addDeviceRelation", map));
    }

}
