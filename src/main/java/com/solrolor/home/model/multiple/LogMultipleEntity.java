/*
 * Pairs a LogMenu with a row type for a multi-type list. The type constants are 5, 10 and 11, so
 * they are not contiguous, and setItemType lets a row change its type after creation.
 */
package com.solrolor.home.model.multiple;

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

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public LogMenu getLogMenu() {
        return logMenu;
    }

    public void setLogMenu(LogMenu logMenu) {
        this.logMenu = logMenu;
    }
}
