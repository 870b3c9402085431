package com.evtenor.sdk.entity.xz;

/**
 * Music settings of the voice assistant: the query parameter (key=value) added to song URLs and
 * the address songs are searched at.
 */
public class MusicInfo {

    private String key;
    private String value;
    private String musicSearchUrl;

    public MusicInfo() {

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMusicSearchUrl() {
        return musicSearchUrl;
    }

    public void setMusicSearchUrl(String musicSearchUrl) {
        this.musicSearchUrl = musicSearchUrl;
    }
}
