/*
 * Parcelable pair of drawable ids with a selected flag. writeToParcel and the Parcel constructor
 * must keep the same field order (drawable, selectDrawable, select byte), or the fields would be
 * read back into the wrong slots.
 */
package com.solrolor.home.model.device;

import android.os.Parcel;
import android.os.Parcelable;

public class CurtainEntity implements Parcelable {

    public int drawable;
    public int selectDrawable;
    public boolean select = false;

    public CurtainEntity(int drawable, int selectDrawable, boolean select) {
        this.drawable = drawable;
        this.selectDrawable = selectDrawable;
        this.select = select;
    }

    public CurtainEntity() {
    }

    protected CurtainEntity(Parcel in) {
        drawable = in.readInt();
        selectDrawable = in.readInt();
        select = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CurtainEntity> CREATOR = new Creator<CurtainEntity>() {
        @Override
        public CurtainEntity createFromParcel(Parcel in) {
            return new CurtainEntity(in);
        }

        @Override
        public CurtainEntity[] newArray(int size) {
            return new CurtainEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(drawable);
        dest.writeInt(selectDrawable);
        // select is written as the byte 1 or 0, and the reading side treats any nonzero byte as
        // true.
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
