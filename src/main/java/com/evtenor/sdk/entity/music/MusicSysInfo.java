/*
 * Moves three volume ints, maximum, minimum and current, through a Parcel, written and read in
 * that order, with plain accessors. Values are stored as given, with no range checks and no check
 * of current against the minimum and maximum.
 */
package com.evtenor.sdk.entity.music;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicSysInfo implements Parcelable {
	public static final Parcelable.Creator<MusicSysInfo> CREATOR = new Parcelable.Creator<MusicSysInfo>() {
		@Override
		public MusicSysInfo createFromParcel(Parcel in) {
			return new MusicSysInfo(in);
		}

		@Override
		public MusicSysInfo[] newArray(int size) {
			return new MusicSysInfo[size];
		}
	};
	private int maxVolume;
	private int minVolume;
	private int currentVolume;

	public MusicSysInfo() {
	}

	/**
	 * Reads the three ints in the same order writeToParcel writes them; swapping two of these
	 * lines would silently exchange the values, because both sides are plain ints.
	 */
	protected MusicSysInfo(Parcel in) {
		this.maxVolume = in.readInt();
		this.minVolume = in.readInt();
		this.currentVolume = in.readInt();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.maxVolume);
		dest.writeInt(this.minVolume);
		dest.writeInt(this.currentVolume);
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}

	public int getMinVolume() {
		return minVolume;
	}

	public void setMinVolume(int minVolume) {
		this.minVolume = minVolume;
	}

	public int getCurrentVolume() {
		return currentVolume;
	}

	public void setCurrentVolume(int currentVolume) {
		this.currentVolume = currentVolume;
	}
}
