/*
 * Groups the values that describe a change to music groups: a device id, a user id, an int type,
 * one group's id, name and list of Long ids, and a pair of source and target group ids, each with
 * its own Long list. The class does not check which combination of values is filled in. Setters
 * keep the caller's list references, so later changes to those lists show through the getters and
 * are included when the object is serialized.
 */
package com.evtenor.sdk.entity.music;

import java.io.Serializable;
import java.util.List;

public class MusicMenuGroupUpdate implements Serializable {
	private static final long serialVersionUID = 1991951882306959316L;

	private String devId;
	private int musicGroupId;
	private String musicGroupName;
	private int type;
	private String userId;
	/**
	 * Null until set; an empty list and a null list remain distinct values.
	 */
	private List<Long> musicGroup;
	/**
	 * Unset int ids default to 0, so a real id of 0 cannot be told apart from one that was never
	 * set.
	 */
	private int fromMusicGroupId;
	private int toMusicGroupId;
	private List<Long> fromMusicGroup;
	private List<Long> toMusicGroup;

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<Long> getMusicGroup() {
		return musicGroup;
	}

	public void setMusicGroup(List<Long> musicGroup) {
		this.musicGroup = musicGroup;
	}

	public int getFromMusicGroupId() {
		return fromMusicGroupId;
	}

	public void setFromMusicGroupId(int fromMusicGroupId) {
		this.fromMusicGroupId = fromMusicGroupId;
	}

	public int getToMusicGroupId() {
		return toMusicGroupId;
	}

	public void setToMusicGroupId(int toMusicGroupId) {
		this.toMusicGroupId = toMusicGroupId;
	}

	public List<Long> getFromMusicGroup() {
		return fromMusicGroup;
	}

	public void setFromMusicGroup(List<Long> fromMusicGroup) {
		this.fromMusicGroup = fromMusicGroup;
	}

	public List<Long> getToMusicGroup() {
		return toMusicGroup;
	}

	public void setToMusicGroup(List<Long> toMusicGroup) {
		this.toMusicGroup = toMusicGroup;
	}
}
