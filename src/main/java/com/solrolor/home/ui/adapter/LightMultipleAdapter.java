package com.solrolor.home.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.multiple.LightMultipleEntity;

import java.util.List;

/**
 * Saved colours of a colour-temperature light plus the add button: item type 1 is the add button,
 * item type 2 a saved colour shown as a round swatch of its Menu's drawable colour with its name.
 */
public class LightMultipleAdapter extends BaseMultiItemQuickAdapter<LightMultipleEntity, BaseViewHolder> {

    public LightMultipleAdapter(List<LightMultipleEntity> data) {
        super(data);
        addItemType(1, R.layout.item_light);
        addItemType(2, R.layout.item_light);
    }

    @Override
    protected void convert(BaseViewHolder holder, LightMultipleEntity item) {
        AppCompatImageView ivColor = holder.getView(R.id.ivColor);
        AppCompatTextView tvName = holder.getView(R.id.tvName);
        if (holder.getItemViewType() == 1) {
            ivColor.setImageResource(R.drawable.add);
            tvName.setText(getContext().getString(R.string.add));
        } else {
            ivColor.setImageDrawable(LightAdapter.swatch(item.getMenu().drawable));
            tvName.setText(item.getMenu().name);
        }
    }
}
