package com.solrolor.home.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;

import java.util.List;

/**
 * Settings rows of the mine tab: icon (drawable), name, a red dot when content is "1" (an update
 * is waiting) and the arrow when isSelect (rows that open another screen).
 */
public class MineSettingAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {

    public MineSettingAdapter(List<Menu> list) {
        super(R.layout.item_mine_setting, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Menu item) {
        AppCompatImageView ivIcon = helper.getView(R.id.ivIcon);
        AppCompatTextView tvName = helper.getView(R.id.tvName);
        View vDot = helper.getView(R.id.vDot);
        AppCompatImageView ivArrow = helper.getView(R.id.ivArrow);
        ivIcon.setImageResource(item.drawable);
        tvName.setText(item.name);
        vDot.setVisibility("1".equals(item.content) ? View.VISIBLE : View.GONE);
        ivArrow.setVisibility(item.isSelect ? View.VISIBLE : View.INVISIBLE);
    }
}
