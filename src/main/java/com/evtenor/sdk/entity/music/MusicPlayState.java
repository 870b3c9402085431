/*
 * Parcelable snapshot of playback: current progress, total duration, a nested MusicData, buffer
 * percentage, player mode and player status, all as ints apart from the nested object.
 * writeToParcel and the Parcel constructor handle the six values in the same order, and CREATOR
 * connects the two when Android unparcels. The nested MusicData is written as a Parcelable of its
 * own, so its write and read order must also match inside that class.
 */
package com.evtenor.sdk.entity.music;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicPlayState implements Parcelable {
	public static final Creator<MusicPlayState> CREATOR = new Creator<MusicPlayState>() {
		@Override
		public MusicPlayState createFromParcel(Parcel in) {
			return new MusicPlayState(in);
		}

		@Override
		public MusicPlayState[] newArray(int size) {
			return new MusicPlayState[size];
		}
	};

	private int currentProgress;
	private int totalDuration;
	private MusicData music;
	private int bufferPercent;
	private int playerMode;
	private int playerStatus;

	public MusicPlayState() {
	}

	protected MusicPlayState(Parcel in) {
		currentProgress = in.readInt();
		totalDuration = in.readInt();
		// Passing MusicData's class loader lets the Parcel find the nested class by name. A null
		// music was written as a null marker and is read back as null.
		music = in.readParcelable(MusicData.class.getClassLoader());
		bufferPercent = in.readInt();
		playerMode = in.readInt();
		playerStatus = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(currentProgress);
		dest.writeInt(totalDuration);
		// The incoming flags are passed on to the nested object's own write; a null music is
		// allowed here.
		dest.writeParcelable(music, flags);
		dest.writeInt(bufferPercent);
		dest.writeInt(playerMode);
		dest.writeInt(playerStatus);
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public int getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}

	public MusicData getMusic() {
		return music;
	}

	public void setMusic(MusicData music) {
		this.music = music;
	}

	public int getBufferPercent() {
		return bufferPercent;
	}

	public void setBufferPercent(int bufferPercent) {
		this.bufferPercent = bufferPercent;
	}

	public int getPlayerMode() {
		return playerMode;
	}

	public void setPlayerMode(int playerMode) {
		this.playerMode = playerMode;
	}

	public int getPlayerStatus() {
		return playerStatus;
	}

	public void setPlayerStatus(int playerStatus) {
		this.playerStatus = playerStatus;
	}
}
