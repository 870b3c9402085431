/*
 * Row model for a multi-type list adapter: getItemType returns one of the seven layout constants
 * below. Depending on the constructor, the row carries a Menu, a MemberMenu, or neither. spanSize
 * is stored for callers that lay rows out in a grid.
 */
package com.solrolor.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrolor.home.model.menu.MemberMenu;
import com.solrolor.home.model.menu.Menu;

public class QuickMultipleEntity implements MultiItemEntity {

    public static final int TWE_LINE_TXT_TXT_IMG = 1;

    public static final int TXT_TXT = 2;

    public static final int IMG_TEXT = 3;

    public static final int TWE_LINE_TXT = 4;

    public static final int TXT_IMG = 5;

    public static final int TV_TXT = 6;

    public static final int TV_IMG = 7;

    private int itemType;

    /**
     * 表示跨度
     */
    private int spanSize;

    private Menu menu;

    private MemberMenu memberMenu;

    public MemberMenu getMemberMenu() {
        return memberMenu;
    }

    public void setMemberMenu(MemberMenu memberMenu) {
        this.memberMenu = memberMenu;
    }

    public QuickMultipleEntity(int itemType,MemberMenu memberMenu) {
        this.itemType = itemType;
        this.memberMenu = memberMenu;
    }

    public QuickMultipleEntity(int itemType, Menu menu) {
        this.itemType = itemType;
        this.menu = menu;

    }

    /**
     * Leaves menu and memberMenu null and spanSize 0 until their setters are called.
     */
    public QuickMultipleEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    /**
     * Returns 0 unless setSpanSize was called, since no constructor sets it.
     */
    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
