/*
 * Builds a popup listing Menu entries by name, with an arrow that shows only on entries flagged
 * isSelect. Tapping a row dismisses the popup first when auto-dismiss is on, then reports the
 * tapped position and Menu to the listener. setAutoDismiss(false) leaves closing to the listener,
 * through the popup window it receives. setList replaces the rows, and the setters return the
 * builder so calls can be chained.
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
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BasePopupWindow;
import com.wm.base.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

public class ListPopup {
    public interface OnListener {
        /**
         * popupWindow lets the listener close the popup itself when auto-dismiss is off.
         */
        void onSelected(BasePopupWindow popupWindow, int position, Menu menu);
    }

    private static final class MyAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {
        public MyAdapter(@Nullable List<Menu> data) {
            super(R.layout.item_common_left_txt_right_img, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Menu item) {
            AppCompatTextView content = helper.getView(R.id.content);
            AppCompatImageView arrowRight = helper.getView(R.id.ivIcon);

            LinearLayout l1 = helper.getView(R.id.l1);
            // Background and arrow image are set on every bind because recycled row views may hold
            // another row's state.
            l1.setBackgroundResource(R.drawable.shape_white);
            arrowRight.setImageResource(R.drawable.arrow_right);
            // The arrow marks only selected entries; INVISIBLE keeps its space, so names line up
            // whether or not they are selected.
            if(item.isSelect){
                arrowRight.setVisibility(View.VISIBLE);
            } else {
                arrowRight.setVisibility(View.INVISIBLE);
            }
            content.setText(item.name);
        }
    }

    public static final class Builder
            extends BasePopupWindow.Builder<Builder>
            implements OnItemClickListener {
        private final MyAdapter mAdapter;
        /**
         * List the adapter was constructed with; setList empties it before giving the adapter the
         * new menus.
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
            recyclerView.addItemDecoration(new CustomItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            mAdapter = new MyAdapter(menuList);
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

        public Builder setList(List<Menu> menus) {
            menuList.clear();
            mAdapter.setList(menus);
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            // With false, a tap only reports the Menu, and the popup stays until the listener or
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
            // Dismisses before reporting the pick when auto-dismiss is on. The listener receives
            // the popup, the position and the Menu.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position, mAdapter.getItem(position));
            }
        }
    }
}
