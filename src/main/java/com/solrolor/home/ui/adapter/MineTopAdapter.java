/*
 * Binds each Menu's drawable as a resource id into the icon and its name into the label, one cell
 * per entry in list order.
 */
package com.solrolor.home.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;

import java.util.List;

/**
 * Shortcut grid at the top of the mine tab: each entry's icon (drawable) above its name.
 */
public class MineTopAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {

    public MineTopAdapter(List<Menu> list) {
        super(R.layout.item_mine_top, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Menu item) {
        AppCompatImageView ivIcon = helper.getView(R.id.ivIcon);
        AppCompatTextView tvName = helper.getView(R.id.tvName);
        // drawable is read as a resource id here, so each entry must carry an image resource
        // rather than a colour.
        ivIcon.setImageResource(item.drawable);
        tvName.setText(item.name);
    }
}
