/*
 * Pairs a SecurityMenu with one of two row types, 0 or 1, so a multi-type list can pick a layout
 * through getItemType. setItemType lets a row switch type later, and setSecurityMenu replaces its
 * data.
 */
package com.solrolor.home.model.multiple;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrolor.home.model.menu.SecurityMenu;

public class SecurityMultipleEntity implements MultiItemEntity {
    public static final int SECURITY_ALL_DAY = 0;
    public static final int SECURITY_ALARM = 1;

    private int itemType;
    private SecurityMenu securityMenu;

    public SecurityMultipleEntity(int itemType, SecurityMenu securityMenu) {
        this.itemType = itemType;
        this.securityMenu = securityMenu;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public SecurityMenu getSecurityMenu() {
        return securityMenu;
    }

    public void setSecurityMenu(SecurityMenu securityMenu) {
        this.securityMenu = securityMenu;
    }
}
