/*
 * Serializable pair of an int group id and a group name with plain accessors; unset, the id is 0
 * and the name is null.
 */
package com.evtenor.sdk.entity.music;

import java.io.Serializable;

public class MenuGroup implements Serializable {
	private static final long serialVersionUID = 710610450922882735L;
	private int musicGroupId;
	private String musicGroupName;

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
}
