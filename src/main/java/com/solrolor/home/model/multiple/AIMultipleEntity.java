/*
 * Tags a Menu with one of six view-type constants (1 to 6), so a multi-type list adapter can
 * choose a layout per row through MultiItemEntity.getItemType. The type is fixed at construction,
 * while setMenu can swap the Menu.
 */
package com.solrolor.home.model.multiple;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrolor.home.model.menu.Menu;

public class AIMultipleEntity implements MultiItemEntity {
    public static final int USER_INPUT_CONTENT = 1;
    public static final int AI_NAME = 2;
    public static final int AI_LOADING = 3;
    public static final int AI_STEP = 4;
    public static final int AI_SCENE = 5;
    public static final int AI_IMAGE = 6;


    private int itemType;
    private Menu menu;

    public AIMultipleEntity(int itemType, Menu menu) {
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

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
