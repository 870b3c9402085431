package com.solrolor.home.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.model.multiple.LogMultipleEntity;

import java.util.List;

/**
 * Log timeline. LOG_DATE rows are date headers, LOG_CONTENT rows are entries and LOG_CONTENT_TEMP
 * rows are the gap put before a new date on a later page. An entry shows its time only when it is
 * the first of that time (haveTime), and its part of the timeline line above and below the dot
 * only when it is linked to the entry before (haveUp) or after (haveDown).
 */
public class LogAdapter extends BaseMultiItemQuickAdapter<LogMultipleEntity, BaseViewHolder> {

    public LogAdapter(List<LogMultipleEntity> data) {
        super(data);
        addItemType(LogMultipleEntity.LOG_DATE, R.layout.item_log_date);
        addItemType(LogMultipleEntity.LOG_CONTENT, R.layout.item_log_content);
        addItemType(LogMultipleEntity.LOG_CONTENT_TEMP, R.layout.item_log_space);
    }

    @Override
    protected void convert(BaseViewHolder holder, LogMultipleEntity item) {
        LogMenu logMenu = item.getLogMenu();
        if (holder.getItemViewType() == LogMultipleEntity.LOG_DATE) {
            AppCompatTextView tvDate = holder.getView(R.id.tvDate);
            tvDate.setText(logMenu.time);
        } else if (holder.getItemViewType() == LogMultipleEntity.LOG_CONTENT) {
            AppCompatTextView tvTime = holder.getView(R.id.tvTime);
            AppCompatTextView tvContent = holder.getView(R.id.tvContent);
            View vUp = holder.getView(R.id.vUp);
            View vDown = holder.getView(R.id.vDown);
            tvTime.setText(logMenu.time);
            // INVISIBLE keeps the column width, so entries line up under their time.
            tvTime.setVisibility(logMenu.haveTime ? View.VISIBLE : View.INVISIBLE);
            vUp.setVisibility(logMenu.haveUp ? View.VISIBLE : View.INVISIBLE);
            vDown.setVisibility(logMenu.haveDown ? View.VISIBLE : View.INVISIBLE);
            tvContent.setText(logMenu.content);
        }
    }
}
