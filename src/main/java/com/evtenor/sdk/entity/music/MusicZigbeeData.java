package com.evtenor.sdk.entity.music;

import java.util.List;

/**
 * One song stored on a Zigbee music player, and the ids of the song lists it is in.
 */
public class MusicZigbeeData {

    private String musicId;
    private String title;
    private List<String> musicGroupIds;

    public MusicZigbeeData() {

    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getMusicGroupIds() {
        return musicGroupIds;
    }

    public void setMusicGroupIds(List<String> musicGroupIds) {
        this.musicGroupIds = musicGroupIds;
    }
}
