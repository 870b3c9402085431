/*
 * Serializable binding record for a device identified by MAC. It holds the bound rooms both as a
 * comma-separated id string and as an integer list, along with the last selected room and a list
 * of Box entries. equals and hashCode cover all five fields together.
 */
package com.evtenor.sdk.entity.xz;

import com.evtenor.sdk.entity.device.Box;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 小致体绑定信息类
 */

public class XZBindInfo implements Serializable {

    /**
     * 小致体的MAC
     */
    private String xzDevMac;

    /**
     * 绑定的房间，多个ID以英文逗号隔开
     */
    private String roomId;

    /**
     * 用户上次选中的界面
     */
    private String userSelectRoomId;

    /**
     * 添加的房间信息
     */
    private List<Integer> rooms;

    /**
     * 房间信息列表
     */
    private List<Box> imgVD;

    private static final long serialVersionUID = 2000127070115609604L;

    public String getXzDevMac() {
        return xzDevMac;
    }

    public void setXzDevMac(String xzDevMac) {
        this.xzDevMac = xzDevMac;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserSelectRoomId() {
        return userSelectRoomId;
    }

    public void setUserSelectRoomId(String userSelectRoomId) {
        this.userSelectRoomId = userSelectRoomId;
    }

    public List<Integer> getRooms() {
        return rooms;
    }

    public void setRooms(List<Integer> rooms) {
        this.rooms = rooms;
    }

    public List<Box> getImgVD() {
        return imgVD;
    }

    public void setImgVD(List<Box> imgVD) {
        this.imgVD = imgVD;
    }
    
    /**
     * There is no same-reference shortcut, and instanceof returns false for null. List fields
     * compare element by element in order, so the same rooms listed in another order make two
     * records unequal. Box items compare through Box's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XZBindInfo)) {
            return false;
        }
        XZBindInfo info = (XZBindInfo) o;
        return Objects.equals(getXzDevMac(), info.getXzDevMac()) && Objects.equals(getRoomId(), info.getRoomId()) &&
                Objects.equals(getUserSelectRoomId(), info.getUserSelectRoomId()) && Objects.equals(getRooms(), info.getRooms()) &&
                Objects.equals(getImgVD(), info.getImgVD());
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal records hash alike.
        return Objects.hash(getXzDevMac(), getRoomId(), getUserSelectRoomId(), getRooms(), getImgVD());
    }
}
