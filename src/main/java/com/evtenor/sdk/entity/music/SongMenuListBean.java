/*
 * Wraps a list of SongMenu so that it serializes as one object; the list is kept by reference and
 * stays null until it is set.
 */
package com.evtenor.sdk.entity.music;

import java.io.Serializable;
import java.util.List;

public class SongMenuListBean implements Serializable {
	private static final long serialVersionUID = -6544317623586117097L;
	private List<SongMenu> songMenuList;

	public List<SongMenu> getSongMenuList() {
		return songMenuList;
	}

	public void setSongMenuList(List<SongMenu> songMenuList) {
		this.songMenuList = songMenuList;
	}
}
