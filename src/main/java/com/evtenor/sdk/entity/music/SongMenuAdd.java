/*
 * Holds the reply data for a newly made song list as plain fields, read and written through
 * getters and setters.
 */
package com.evtenor.sdk.entity.music;

import java.util.List;

/**
 * Reply to appAddMusicGroup: the new song list of player devId and the music ids in it.
 */
public class SongMenuAdd {

    private String devId;
    /**
     * Primitive long, so an absent value reads as 0 rather than null.
     */
    private long musicGroupId;
    private String musicGroupName;
    /**
     * Music ids of the list as boxed Longs. The setter keeps the caller's list itself, so later
     * changes to that list show through the getter.
     */
    private List<Long> musicGroup;

    public SongMenuAdd() {

    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public long getMusicGroupId() {
        return musicGroupId;
    }

    public void setMusicGroupId(long musicGroupId) {
        this.musicGroupId = musicGroupId;
    }

    public String getMusicGroupName() {
        return musicGroupName;
    }

    public void setMusicGroupName(String musicGroupName) {
        this.musicGroupName = musicGroupName;
    }

    public List<Long> getMusicGroup() {
        return musicGroup;
    }

    public void setMusicGroup(List<Long> musicGroup) {
        this.musicGroup = musicGroup;
    }
}
