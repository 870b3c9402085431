/*
 * Shows Menu entries as selectable text chips in item_room_create rows. A selected chip is white
 * on blue and the others are smart_tv colored on white. setSelectedPosition keeps a single
 * selection in the list this adapter keeps and redraws every chip when the selection changes.
 */
package com.solrolor.home.ui.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class RoomCreateAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {


    /**
     * The list handed to the constructor. setSelectedPosition changes the selection flags of its
     * entries in place.
     */
    List<Menu> menuList;

    public RoomCreateAdapter(List<Menu> data) {
        super(R.layout.item_room_create, data);
        menuList = data;
    }


    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, Menu menu) {
        AppCompatTextView tv = baseViewHolder.getView(R.id.tv);
        tv.setText(menu.name);
        // Entries whose drawable equals 25 get edit_color text on the unselected background. They
        // skip the selection styling.
        if (menu.drawable == 25) {
            tv.setTextColor(getContext().getColor(R.color.edit_color));
            tv.setBackgroundResource(R.drawable.shape_white);
        } else {
            if (menu.isSelect) {
                tv.setTextColor(getContext().getColor(R.color.white));
                tv.setBackgroundResource(R.drawable.shape_blue);
            } else {
                tv.setTextColor(getContext().getColor(R.color.smart_tv));
                tv.setBackgroundResource(R.drawable.shape_white);
            }
        }
    }

    /**
     * A null or empty list, an index at or past the end, or an already-selected entry leaves
     * everything unchanged. Otherwise the loop clears only the first selected entry it meets, so
     * the one-selection rule holds only if it held before the call. For example, choosing 1 while
     * 3 is selected moves the flag from 3 to 1.
     */
    public void setSelectedPosition(int position) {
        if (menuList != null && !menuList.isEmpty() && menuList.size() > position) {
            final Menu selectItem = menuList.get(position);
            if (!selectItem.isSelect) {
                for (Menu entity : menuList) {
                    if (entity.isSelect) {
                        entity.isSelect = false;
                        break;
                    }
                }
                selectItem.isSelect = true;
                notifyDataSetChanged();
            }
        }
    }
}
