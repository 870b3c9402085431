package com.solrolor.home.model.multiple;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrolor.home.model.menu.Menu;

/**
 * Row of the custom colour list of a light: type 1 is the add button, type 2 a saved colour whose
 * Menu holds the name, the swatch colour (drawable) and the full status string (content).
 */
public class LightMultipleEntity implements MultiItemEntity {

    private final int itemType;
    private final Menu menu;

    public LightMultipleEntity(int itemType, Menu menu) {
        this.itemType = itemType;
        this.menu = menu;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Menu getMenu() {
        return menu;
    }
}
