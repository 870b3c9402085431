/*
 * Builds a popup listing OtaQueryData entries by model name, each row ending in a right arrow.
 * Tapping a row dismisses the popup first when auto-dismiss is on, then hands the listener the
 * tapped position and entry. setAutoDismiss(false) leaves closing to the listener, through the
 * popup window it receives. setList replaces the rows, and the setters return the builder so calls
 * can be chained.
 */
package com.solrolor.home.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.ota.OtaQueryData;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BasePopupWindow;
import com.wm.base.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

public class ListOTAPop {
    public interface OnListener {
        /**
         * popupWindow lets the listener close the popup itself when auto-dismiss is off.
         */
        void onSelected(BasePopupWindow popupWindow, int position, OtaQueryData otaQueryData);
    }

    private static final class MyAdapter extends BaseQuickAdapter<OtaQueryData, BaseViewHolder> {
        public MyAdapter(@Nullable List<OtaQueryData> data) {
            super(R.layout.item_common_left_txt_right_img, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OtaQueryData item) {
            AppCompatTextView content = helper.getView(R.id.content);
            AppCompatImageView arrowRight = helper.getView(R.id.ivIcon);

            LinearLayout l1 = helper.getView(R.id.l1);
            // Background and arrow are set on every bind because recycled row views may hold
            // another row's state.
            l1.setBackgroundResource(R.drawable.shape_white);
            arrowRight.setImageResource(R.drawable.arrow_right);

            // Only the model name is shown; the other fields of the entry do not reach the row.
            content.setText(item.getModelName());
        }
    }

    public static final class Builder
            extends BasePopupWindow.Builder<Builder>
            implements OnItemClickListener {
        private final MyAdapter mAdapter;
        /**
         * List the adapter was constructed with; setList empties it before giving the adapter the
         * new entries.
         */
        private List<OtaQueryData> dataList;
        private RecyclerView recyclerView;
        private OnListener mListener;
        /**
         * Starts true, so a row tap closes the popup unless setAutoDismiss(false) was called.
         */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_list_oat);
            dataList = new ArrayList<>();
            recyclerView = findViewById(R.id.recyclerView);
            // Rows are separated by CustomItemDecoration in the vertical orientation.
            recyclerView.addItemDecoration(new CustomItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            mAdapter = new MyAdapter(dataList);
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        }


        @Override
        public Builder setGravity(int gravity) {
            // Centered gravities get the scale animation; other gravities keep the style already
            // set.
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                setAnimStyle(AnimAction.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        /**
         * Clears the adapter's backing list, then passes otaList to the adapter.
         */
        public Builder setList(List<OtaQueryData> otaList) {
            dataList.clear();
            mAdapter.setList(otaList);
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            // With false, a tap only reports the entry, and the popup stays until the listener or
            // caller dismisses it.
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            // Passing null makes row taps only dismiss, when auto-dismiss is on.
            mListener = listener;
            return this;
        }


        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            // Dismisses first when auto-dismiss is on, then hands the listener the OtaQueryData at that position.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position, mAdapter.getItem(position));
            }
        }
    }
}
