package com.evtenor.sdk.entity.music;

/**
 * One song of a new song list sent with appAddMusicGroup.
 */
public class MusicMenu {
}
