/*
 * Builds a popup for picking one HomeMenu entry, each shown by its house name. The selected entry
 * shows a check icon and colored text. A separate room manager area reports its click to the
 * listener and then always closes the popup. Row taps follow the auto-dismiss setting instead.
 * smoothScrollToPosition brings the first selected entry into view. Entries come in through
 * setList, and the setters return the builder so calls can be chained.
 */
package com.solrolor.home.ui.popup;

import android.content.Context;
import android.util.TypedValue;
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
import com.solrolor.home.model.menu.HomeMenu;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BasePopupWindow;
import com.wm.base.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

public class ListHomePop {

    /**
     * onSelected runs after the popup is dismissed when auto-dismiss is on. clickRoomManager runs before it closes.
     */
    public interface OnListener {
        void onSelected(BasePopupWindow popupWindow, int position, HomeMenu menu);

        void clickRoomManager();
    }

    private static final class HomeAdapter extends BaseQuickAdapter<HomeMenu, BaseViewHolder> {
        public HomeAdapter(@Nullable List<HomeMenu> data) {
            super(R.layout.item_common_left_txt_right_img, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeMenu item) {
            AppCompatTextView content = helper.getView(R.id.content);
            AppCompatImageView ivIcon = helper.getView(R.id.ivIcon);

            LinearLayout l1 = helper.getView(R.id.l1);
            // Background, icon, text size and color are reset on every bind because recycled row
            // views may carry another entry's state.
            l1.setBackgroundResource(R.color.white);
            ivIcon.setImageResource(R.drawable.choose);

            // item.houseInfo must be non-null, or binding the row throws.
            content.setText(item.houseInfo.getName());
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // isSelect decides both the check icon and the text color; INVISIBLE keeps the icon's
            // space, so names stay aligned whether or not they are selected.
            if (item.isSelect) {
                ivIcon.setVisibility(View.VISIBLE);
                content.setTextColor(getContext().getColor(R.color.edit_color));
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
                content.setTextColor(getContext().getColor(R.color.black));
            }
        }
    }


    public static final class Builder
            extends BasePopupWindow.Builder<Builder>
            implements OnItemClickListener {
        private final HomeAdapter mAdapter;
        /**
         * List the adapter was constructed with; setList clears it, and smoothScrollToPosition
         * searches it.
         */
        private List<HomeMenu> homeMenuList;
        private RecyclerView recyclerView;
        private OnListener mListener;
        /**
         * Starts true, so row taps close the popup unless setAutoDismiss(false) was called.
         */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_home_name);
            homeMenuList = new ArrayList<>();
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.addItemDecoration(new CustomItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            
            LinearLayout lRoomManager = findViewById(R.id.lRoomManager);
            // Unlike row taps, this ignores mAutoDismiss: the listener runs first, then the popup
            // always closes.
            lRoomManager.setOnClickListener((view -> {
                if(mListener != null){
                    mListener.clickRoomManager();
                }
                dismiss();
            }));
            
            mAdapter = new HomeAdapter(homeMenuList);
            mAdapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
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

        public Builder setList(List<HomeMenu> menus) {
            homeMenuList.clear();
            // After clearing the construction-time list, the adapter receives menus as its new
            // data.
            mAdapter.setList(menus);
            return this;
        }

        public Builder smoothScrollToPosition() {
            // The search runs only when homeMenuList holds more than one entry, so a single entry
            // or none never scrolls. For five entries with index 3 selected, it scrolls to 3 and
            // stops at that first match.
            if(homeMenuList != null && homeMenuList.size() > 1){
                for (int i = 0; i < homeMenuList.size(); i++) {
                    if(homeMenuList.get(i).isSelect){
                        recyclerView.smoothScrollToPosition(i);
                        return this;
                    }
                }
            }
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
            // Dismisses first when auto-dismiss is on, then reports the tapped HomeMenu together with its position.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position, mAdapter.getItem(position));
            }
        }
    }
}
