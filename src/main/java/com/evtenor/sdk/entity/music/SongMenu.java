/*
 * Serializable music group holding an int id, a name and a list whose element type is left open.
 */
package com.evtenor.sdk.entity.music;

import java.io.Serializable;
import java.util.List;

public class SongMenu implements Serializable {
	private static final long serialVersionUID = -3678379432103548100L;
	private int musicGroupId;
	private String musicGroupName;
	/**
	 * List<?> accepts a list of any element type, so readers must cast each element. Serialization
	 * succeeds only if the list and all its elements are themselves Serializable.
	 */
	private List<?> musicGroup;

	public int getMusicGroupId() {
		return musicGroupId;
	}

	public void setMusicGroupId(int musicGroupId) {
		this.musicGroupId = musicGroupId;
	}

	public String getMusicGroupName() {
		return musicGroupName;
	}

	public void setMusicGroupName(String musicGroupName) {
		this.musicGroupName = musicGroupName;
	}

	public List<?> getMusicGroup() {
		return musicGroup;
	}

	public void setMusicGroup(List<?> musicGroup) {
		this.musicGroup = musicGroup;
	}

}
