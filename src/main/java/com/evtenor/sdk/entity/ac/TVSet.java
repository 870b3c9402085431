/*
 * Describes one button of a TV set by name and number, together with the set's numeric id, and
 * carries them as a Parcelable.
 */
package com.evtenor.sdk.entity.ac;

import android.os.Parcel;
import android.os.Parcelable;

public class TVSet implements Parcelable {

  // 按键名称
  private String btnName;
  // 按键编号
  private String btnNum;

  private int tvSetId;

  public String getBtnName() {
    return btnName;
  }

  public void setBtnName(String btnName) {
    this.btnName = btnName;
  }

  public String getBtnNum() {
    return btnNum;
  }

  public void setBtnNum(String btnNum) {
    this.btnNum = btnNum;
  }

  public int getTvSetId() {
    return tvSetId;
  }

  public void setTvSetId(int tvSetId) {
    this.tvSetId = tvSetId;
  }

  public TVSet() {
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as two strings and then an int. The Parcel constructor reads the same sequence, so
    // any field added here must be read at the same position there.
    dest.writeString(this.btnName);
    dest.writeString(this.btnNum);
    dest.writeInt(this.tvSetId);
  }


  /**
   * A mismatch with the write order would read string bytes as the int or the reverse, with no
   * error raised.
   */
  protected TVSet(Parcel in) {
    this.btnName = in.readString();
    this.btnNum = in.readString();
    this.tvSetId = in.readInt();
  }

  public static final Parcelable.Creator<TVSet> CREATOR = new Parcelable.Creator<TVSet>() {
    @Override
    public TVSet createFromParcel(Parcel source) {
      return new TVSet(source);
    }

    @Override
    public TVSet[] newArray(int size) {
      return new TVSet[size];
    }
  };
}
