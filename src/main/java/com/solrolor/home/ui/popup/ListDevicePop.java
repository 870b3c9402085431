/*
 * Builds a popup listing Menu entries as two-line rows: the name on top and the content below,
 * clipped to one line, with the row's icon hidden. Tapping a row dismisses the popup first when
 * auto-dismiss is on, then reports the tapped position and Menu to the listener.
 * setAutoDismiss(false) keeps the popup open, so the listener can close it through the popup
 * window it receives. setList replaces the rows, and the builder's setters return it for chaining.
 */
package com.solrolor.home.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BasePopupWindow;
import com.wm.base.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

public class ListDevicePop {
    public interface OnListener {
        /**
         * popupWindow is passed so that a listener can close the popup itself when auto-dismiss is
         * off.
         */
        void onSelected(BasePopupWindow popupWindow, int position, Menu menu);
    }

    private static final class MyAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {
        public MyAdapter(@Nullable List<Menu> data) {
            super(R.layout.item_twe_line_txt_img, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Menu item) {
            ConstraintLayout layout = helper.getView(R.id.layout);
            // Background and icon visibility are set on every bind because row views are recycled
            // and could keep another row's state.
            layout.setBackgroundResource(R.drawable.shape_white);
            AppCompatImageView ivExecute = helper.getView(R.id.ivExecute);
            ivExecute.setVisibility(View.GONE);
            AppCompatTextView tvExecute = helper.getView(R.id.tvExecute);
            tvExecute.setText(item.name);
            AppCompatTextView tvExecuteTip = helper.getView(R.id.tvExecuteTip);
            // Content is held to a single line, so long text does not grow the row.
            tvExecuteTip.setMaxLines(1);
            tvExecuteTip.setText(item.content);
        }
    }

    public static final class Builder
            extends BasePopupWindow.Builder<Builder>
            implements OnItemClickListener {
        private final MyAdapter mAdapter;
        /**
         * Backing list passed to the adapter at construction; setList clears it before handing the
         * new menus to the adapter.
         */
        private List<Menu> menuList;
        private RecyclerView recyclerView;
        private OnListener mListener;
        /**
         * Starts true, so a row tap closes the popup unless setAutoDismiss(false) was called.
         */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_list);
            menuList = new ArrayList<>();
            recyclerView = findViewById(R.id.recyclerView);
            // Rows are separated with the platform DividerItemDecoration in the vertical
            // orientation.
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            mAdapter = new MyAdapter(menuList);
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        }


        @Override
        public Builder setGravity(int gravity) {
            // Centered gravities get the scale animation; other gravities keep whatever style was
            // set before.
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                setAnimStyle(AnimAction.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        public Builder setList(List<Menu> menus) {
            // Empties the construction-time list, then gives menus to the adapter to display.
            menuList.clear();
            mAdapter.setList(menus);
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }


        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            // Dismisses before reporting the pick when auto-dismiss is on. The listener receives the popup and the
            // Menu at the tapped position.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position, mAdapter.getItem(position));
            }
        }
    }
}
