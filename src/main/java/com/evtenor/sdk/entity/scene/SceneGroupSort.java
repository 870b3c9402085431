/*
 * Pairs a scene group id with its sort position. Both are given to the only constructor, and the
 * setters can change either one afterwards.
 */
package com.evtenor.sdk.entity.scene;

/**
 * 情景分组排序
 */
public class SceneGroupSort {

    private int groupId;
    private int sort;

    public SceneGroupSort(int groupId, int sort) {
        this.groupId = groupId;
        this.sort = sort;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
