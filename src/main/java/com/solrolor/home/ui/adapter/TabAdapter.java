/*
 * Binds room tabs from Menu items into item_room_tab, drawing the selected tab with a visible
 * indicator and larger, black, bold text, and the others in smaller, plain smart_tv-coloured text.
 */
package com.solrolor.home.ui.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {
    public TabAdapter(List<Menu> data) {
        super(R.layout.item_room_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Menu item) {
        AppCompatTextView tvName = holder.getView(R.id.tvName);
        View viewState = holder.getView(R.id.view);
        tvName.setText(item.name);
        // Both branches set all four properties, so a recycled holder never keeps another tab's
        // style.
        if (item.isSelect) {
            viewState.setVisibility(View.VISIBLE);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvName.setTextColor(getContext().getColor(R.color.black));
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so a tab's size stays the
            // same when selection changes.
            viewState.setVisibility(View.INVISIBLE);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvName.setTextColor(getContext().getColor(R.color.smart_tv));
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
