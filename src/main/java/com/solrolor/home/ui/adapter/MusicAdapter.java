/*
 * Shows a numbered list of Menu entries in item_music rows. The number is derived from the row's
 * position, and one adapter-wide style code chooses between two looks. Style 0 shows a selection
 * icon beside plain 14sp text. Style 1 hides the icon and marks selected entries with larger bold
 * text. setType does not notify the adapter, so rows already on screen keep their look until they
 * are rebound.
 */
package com.solrolor.home.ui.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Locale;

public class MusicAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {


    /**
     * The default 0 selects the icon style. Values other than 0 and 1 apply no styling, so a row
     * keeps the layout's defaults or whatever its recycled holder last had.
     */
    private int type;

    public MusicAdapter(List<Menu> data) {
        super(R.layout.item_music, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, Menu menu) {
        AppCompatImageView ivIcon = baseViewHolder.getView(R.id.iv);
        AppCompatTextView tvName = baseViewHolder.getView(R.id.name);
        AppCompatTextView tvCount = baseViewHolder.getView(R.id.count);
        tvName.setText(menu.name);
        // The layout position starts at 0, so the first row reads "1." and the tenth "10.". The
        // default locale decides which digits are used.
        tvCount.setText(String.format(Locale.getDefault(), "%d.", baseViewHolder.getLayoutPosition() + 1));
        if (type == 0) {
            tvName.setTextColor(getContext().getColor(R.color.smart_tv));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvName.setTypeface(null, Typeface.NORMAL);
            tvCount.setTextColor(getContext().getColor(R.color.smart_tv));
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvCount.setTypeface(null, Typeface.NORMAL);
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(menu.isSelect ? R.drawable.select : R.drawable.cb_unchecked);
        } else if (type == 1) {
            ivIcon.setVisibility(View.GONE);
            // Both branches set color, size and typeface on both views, so a recycled holder never
            // keeps the bold 17sp look of a row that was selected before.
            if (menu.isSelect) {
                tvName.setTextColor(getContext().getColor(R.color.edit_color));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tvName.setTypeface(null, Typeface.BOLD);
                tvCount.setTextColor(getContext().getColor(R.color.edit_color));
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tvCount.setTypeface(null, Typeface.BOLD);
            } else {
                tvName.setTextColor(getContext().getColor(R.color.smart_tv));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvName.setTypeface(null, Typeface.NORMAL);
                tvCount.setTextColor(getContext().getColor(R.color.smart_tv));
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvCount.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
