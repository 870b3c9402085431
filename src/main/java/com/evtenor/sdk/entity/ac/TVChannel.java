/*
 * Links a channel number to a button number, both held as strings, and carries the pair as a
 * Parcelable.
 */
package com.evtenor.sdk.entity.ac;

import android.os.Parcel;
import android.os.Parcelable;

public class TVChannel implements Parcelable {

  public String channelNum;
  public String btnNum;

  public TVChannel() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads channelNum first and btnNum second. Both sides must keep this
    // order, since the two strings are not labelled in the parcel.
    dest.writeString(this.channelNum);
    dest.writeString(this.btnNum);
  }


  protected TVChannel(Parcel in) {
    this.channelNum = in.readString();
    this.btnNum = in.readString();
  }

  public static final Parcelable.Creator<TVChannel> CREATOR = new Parcelable.Creator<TVChannel>() {
    @Override
    public TVChannel createFromParcel(Parcel source) {
      return new TVChannel(source);
    }

    @Override
    public TVChannel[] newArray(int size) {
      return new TVChannel[size];
    }
  };
}
