/*
 * Multi-type list row holding either a Menu or a MemberMenu, one of eight type constants from 1 to
 * 8, and a span size that callers set.
 */
package com.solrolor.home.model.multiple;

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
    public static final int MUSIC_TIP = 8;


    private int itemType;
    private Menu menu;
    private MemberMenu memberMenu;
    private int spanSize;

    public MemberMenu getMemberMenu() {
        return memberMenu;
    }

    public void setMemberMenu(MemberMenu memberMenu) {
        this.memberMenu = memberMenu;
    }

    /**
     * MemberMenu extends Menu, but this constructor stores it only in memberMenu, so getMenu
     * returns null for rows built this way.
     */
    public QuickMultipleEntity(int itemType, MemberMenu memberMenu) {
        this.itemType = itemType;
        this.memberMenu = memberMenu;
    }

    public QuickMultipleEntity(int itemType, Menu menu) {
        this.itemType = itemType;
        this.menu = menu;
    }

    /**
     * Leaves both menu fields null and spanSize 0; callers fill them through the setters.
     */
    public QuickMultipleEntity(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns 0 until setSpanSize is called, because no constructor sets it.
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


    @Override
    public int getItemType() {
        return itemType;
    }
}
