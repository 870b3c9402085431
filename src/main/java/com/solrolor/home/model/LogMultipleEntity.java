/*
 * Wraps a LogMenu with a row type for a multi-type list adapter, which reads getItemType to pick a
 * layout; LOG_DATE, LOG_CONTENT and LOG_CONTENT_TEMP are the types declared here.
 */
package com.solrolor.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrolor.home.model.menu.LogMenu;

public class LogMultipleEntity implements MultiItemEntity {

    public static final int LOG_DATE = 5;
    public static final int LOG_CONTENT = 10;
    public static final int LOG_CONTENT_TEMP = 11;

    private int itemType;

    private LogMenu logMenu;

    public LogMultipleEntity(int itemType, LogMenu logMenu) {
        this.itemType = itemType;
        this.logMenu = logMenu;
    }

    /**
     * Lets a row change type after construction; the adapter sees the new value on its next
     * getItemType call.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public LogMenu getLogMenu() {
        return logMenu;
    }

    public void setLogMenu(LogMenu logMenu) {
        this.logMenu = logMenu;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }



}
