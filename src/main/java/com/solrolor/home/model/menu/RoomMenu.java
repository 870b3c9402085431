/*
 * Wraps a RoomInfo as a Menu entry. Only the two-argument constructor sets isSelect; otherwise it
 * stays false.
 */
package com.solrolor.home.model.menu;

import com.evtenor.sdk.entity.room.RoomInfo;

public class RoomMenu extends Menu {
    private static final long serialVersionUID = -6912543944989729927L;
    public RoomInfo roomInfo;

    public RoomMenu(boolean isSelect, RoomInfo roomInfo) {
        super(isSelect);
        this.roomInfo = roomInfo;
    }

    public RoomMenu(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

}
