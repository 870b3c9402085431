/*
 * Sends room management requests. Each method fills a LinkedHashMap whose first key is always the
 * username from EvtenorHomeClient, adds the house id, room id or cached room list version it
 * needs, and publishes buildPubJson(action, map) through the same client. No state is stored here,
 * and every method is void.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.entity.room.RoomSort;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IRoomControl extends IBasicControl {
    /**
     * 添加房间
     *
     * @param houseId  房子ID
     * @param roomName 房间名
     * @param type     房间模板
     */
    default void addRoom(int houseId, String roomName, int type) {
        // houseId comes from the argument rather than from the house selected in SPUtils; type is
        // sent as a String, and remark is always an empty string.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", houseId);
        map.put("name", roomName);
        map.put("type", String.valueOf(type));
        map.put("remark", "");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addRoom", map));
    }

    /**
     * 查询房间 比对房间版本查询 增量
     */
    default void queryRoom() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // Sends whatever room list version SPUtils currently holds, whereas queryAllRoom always
        // sends 0.
        map.put("roomListVersion", SPUtils.getInstance().getRoomListVersion());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryRoom", map));
    }

    /**
     * 查询房间 0 全量查询
     */
    default void queryAllRoom() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        map.put("roomListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryRoom", map));
    }

    /**
     * 修改房间
     *
     * @param roomId   房间ID
     * @param roomName 房间名称
     */
    default void updateRoom(int roomId, String roomName) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("roomId", roomId);
        map.put("name", roomName);
        // Unlike addRoom, type here is the fixed number 1 rather than a template passed in, and no
        // houseId is sent.
        map.put("type", 1);
        map.put("remark", "");
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateRoom", map));
    }

    /**
     * 删除房间
     */
    default void deleteRoom(int roomId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("roomId", roomId);
        // Only the username and roomId identify the room to delete.
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteRoom", map));
    }

    /**
     * 房间排序
     *
     * @param roomSort 排序后的房间列表
     *                 {@link RoomSort}
     */
    default void roomSort(RoomSort[] roomSort) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", EvtenorHomeClient.getInstance().getUserName());
        map.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // Sorting goes through updateSort with a fixed type 6, and the rooms are sent in the order
        // the array is passed.
        map.put("type", 6);
        map.put("roomSort", roomSort);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateSort", map));
    }
}
