/*
 * Pairs an Area with a selection flag for a list; the single-argument constructor leaves isSelect
 * false.
 */
package com.solrolor.home.model.menu;

import com.nortaza.home.http.model.Area;

public class AreaMenu {
    public Area area;
    public boolean isSelect;

    public AreaMenu() {
    }

    public AreaMenu(Area area, boolean isSelect) {
        this.area = area;
        this.isSelect = isSelect;
    }

    public AreaMenu(Area area) {
        this.area = area;
    }
}
