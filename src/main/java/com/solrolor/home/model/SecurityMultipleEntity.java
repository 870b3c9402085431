/*
 * Pairs a SecurityMenu with a row type for a multi-type list adapter; SECURITY_ALL_DAY (0) and
 * SECURITY_ALARM (1) are the types declared here. getItemType returns whichever type was last
 * passed to the constructor or setItemType.
 */
package com.solrolor.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrolor.home.model.menu.SecurityMenu;

public class SecurityMultipleEntity implements MultiItemEntity {

    public static final int SECURITY_ALL_DAY = 0;
    public static final int SECURITY_ALARM = 1;

    private int itemType;

    private SecurityMenu securityMenu;

    public SecurityMultipleEntity(int itemType,SecurityMenu securityMenu) {
        this.itemType = itemType;
        this.securityMenu = securityMenu;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SecurityMenu getSecurityMenu() {
        return securityMenu;
    }

    public void setSecurityMenu(SecurityMenu securityMenu) {
        this.securityMenu = securityMenu;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }



}
