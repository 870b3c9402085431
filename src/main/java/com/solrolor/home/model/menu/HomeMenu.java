/*
 * Wraps a HouseInfo as a Menu entry with room and device counts. No constructor sets the counts,
 * so they start at zero until callers assign them directly.
 */
package com.solrolor.home.model.menu;

import com.evtenor.sdk.entity.home.HouseInfo;

public class HomeMenu extends Menu {
    private static final long serialVersionUID = 8926834330219968839L;
    public HouseInfo houseInfo;
    public int roomCount;
    public int deviceCount;

    public HomeMenu() {
    }

    public HomeMenu(HouseInfo houseInfo) {
        this.houseInfo = houseInfo;
    }

    public HomeMenu(boolean isSelect, HouseInfo houseInfo) {
        super(isSelect);
        this.houseInfo = houseInfo;
    }
}
