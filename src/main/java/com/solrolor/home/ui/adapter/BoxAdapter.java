/*
 * Binds Box devices to two-line rows that show the serial number, the note and an open or closed
 * status text; setType decides whether the status is shown.
 */
package com.solrolor.home.ui.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.Box;
import com.solrolor.home.R;

import java.util.List;

public class BoxAdapter extends BaseQuickAdapter<Box, BaseViewHolder> {
    /**
     * Defaults to 0. Types 0 and 2 show the status and any other value blanks it; set it before
     * the rows bind.
     */
    private int type;

    public BoxAdapter(List<Box> data) {
        super(R.layout.item_twe_line, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Box entity) {
        AppCompatTextView name = viewHolder.getView(R.id.tvName);
        AppCompatTextView room = viewHolder.getView(R.id.tvRoom);
        AppCompatTextView content = viewHolder.getView(R.id.tvContent);

        name.setText(entity.deviceSn);
        room.setText(entity.note);

        if (type == 0 || type == 2) {
            // A status of 0 reads as closed, and any other value reads as open.
            if (entity.status == 0) {
                content.setText(getContext().getString(R.string.picture_close));
            } else {
                content.setText(getContext().getString(R.string.picture_open));
            }
        } else {
            content.setText("");
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
