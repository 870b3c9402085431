/*
 * Binds a list of ACEntity items to item_ac rows, each showing the entity's content text and an
 * icon that depends on its select flag.
 */
package com.solrolor.home.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.device.ACEntity;

import java.util.List;

public class ACAdapter extends BaseQuickAdapter<ACEntity, BaseViewHolder> {
    public ACAdapter(List<ACEntity> data) {
        super(R.layout.item_ac, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ACEntity entity) {
        AppCompatImageView iv = viewHolder.getView(R.id.iv);
        AppCompatTextView tv = viewHolder.getView(R.id.tv);

        // Both drawable fields hold resource ids, and select picks the highlighted one.
        iv.setImageResource(entity.select ? entity.selectDrawable : entity.drawable);
        tv.setText(entity.content);
    }
}
