/*
 * Entry in a sectioned list. It holds a header flag, an untyped payload and an int flag, and it
 * reports header status to the adapter library through isHeader.
 */
package com.solrolor.home.model;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class MySection extends JSectionEntity {
    private boolean isHeader;
    private Object object;
    private int flag;

    /**
     * flag stays 0 unless the three-argument constructor or setFlag sets it.
     */
    public MySection(boolean isHeader, Object object) {
        this.isHeader = isHeader;
        this.object = object;
    }

    public MySection(boolean isHeader, int flag, Object object) {
        this.isHeader = isHeader;
        this.flag = flag;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

}
