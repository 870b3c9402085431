/*
 * Serializable option entry with normal and selected drawable ids, a selected flag, a label and a
 * value. It also has a Parcel constructor that reads drawable, selectDrawable, a select byte and
 * content, in that order.
 */
package com.solrolor.home.model.device;

import android.os.Parcel;

import java.io.Serializable;

public class ACEntity implements Serializable {

    /**
     * A fixed UID keeps stored serialized instances readable while the class's serial form stays
     * compatible.
     */
    private static final long serialVersionUID = 8549190134123282815L;
    public int drawable;
    public int selectDrawable;
    public boolean select = false;
    public String content;
    public String value;

    public ACEntity(int drawable, int selectDrawable, boolean select, String content, String value) {
        this.drawable = drawable;
        this.selectDrawable = selectDrawable;
        this.select = select;
        this.content = content;
        this.value = value;
    }

    public ACEntity() {
    }

    /**
     * value is left null by this constructor.
     */
    public ACEntity(int drawable, int selectDrawable, boolean select, String content) {
        this.drawable = drawable;
        this.selectDrawable = selectDrawable;
        this.select = select;
        this.content = content;
    }

    protected ACEntity(Parcel in) {
        drawable = in.readInt();
        selectDrawable = in.readInt();
        // Any nonzero byte means selected.
        select = in.readByte() != 0;
        content = in.readString();
    }
}
