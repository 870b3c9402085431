/*
 * Row model for a multi-type list. itemType is one of six constants from 0 to 5, fixed at
 * construction and returned by getItemType. The other public fields hold text, playback and
 * position values that callers set.
 */
package com.solrolor.home.model.multiple;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChartMultipleEntity implements MultiItemEntity {
    public static final int TIME = 0;
    public static final int ME = 1;
    public static final int AI = 2;
    public static final int IMG = 3;
    public static final int IMG_DESCRIBE = 4;
    public static final int MUSIC = 5;

    private int itemType;
    public int lastPosition;
    public String content;
    public int duration;
    public String title;
    public String url;
    public boolean isPlaying;

    @Override
    public int getItemType() {
        return itemType;
    }

    public ChartMultipleEntity(int itemType, String content) {
        this.itemType = itemType;
        this.content = content;
    }

    /**
     * Fixes the type to MUSIC and leaves content null.
     */
    public ChartMultipleEntity(String title, String url) {
        this.itemType = MUSIC;
        this.title = title;
        this.url = url;
    }


}
