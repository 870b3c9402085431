/*
 * Builds a popup that holds a vertical list of TypeMenu rows and reports which row the user taps.
 * The Builder inflates the popup layout and gives its RecyclerView a divider decoration and a
 * TypeAdapter. It also registers itself as the adapter's click listener. Callers fill the rows
 * with setList, may scroll to the selected row with smoothScrollToPosition, and get taps through
 * OnListener. How each row looks depends only on the TypeMenu isSelect flag, so the caller marks
 * the selection in the data before passing it in.
 */
package com.solrolor.home.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.TypeMenu;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BasePopupWindow;
import com.wm.base.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

public class ListUserTypePopup {


    public interface OnListener {

        /**
         * Receives the popup window, the adapter position of the tapped row and the TypeMenu at
         * that position.
         */
        void onSelected(BasePopupWindow popupWindow, int position, TypeMenu type);

    }


    private static final class TypeAdapter extends BaseQuickAdapter<TypeMenu, BaseViewHolder> {


        public TypeAdapter(@Nullable List<TypeMenu> data) {
            super(R.layout.item_smart_multi, data);
        }

        /**
         * Both branches set the icon, the check-mark visibility and the text colour, because a
         * recycled row view would otherwise keep the state of the row it showed before. A selected
         * row shows its selectedDrawable, the check mark and edit_color text. Other rows show
         * unselectedDrawable and black text, and their check mark is INVISIBLE rather than GONE,
         * so it still takes up its space and the name does not shift.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder holder, TypeMenu type) {

            AppCompatImageView icon = holder.getView(R.id.ivIcon);

            AppCompatTextView name = holder.getView(R.id.tvName);

            AppCompatImageView next = holder.getView(R.id.next);

            ConstraintLayout constraintLayout = holder.getView(R.id.constraint);

            constraintLayout.setBackgroundResource(R.color.white);

            next.setImageResource(R.drawable.choose);

            name.setText(type.name);

            if (type.isSelect) {
                icon.setImageResource(type.selectedDrawable);
                next.setVisibility(View.VISIBLE);
                name.setTextColor(getContext().getColor(R.color.edit_color));
            } else {
                icon.setImageResource(type.unselectedDrawable);
                next.setVisibility(View.INVISIBLE);
                name.setTextColor(getContext().getColor(R.color.black));
            }

        }
    }

    public static final class Builder extends BasePopupWindow.Builder<Builder>
            implements OnItemClickListener {

        /**
         * This is the backing list handed to the adapter at construction; setList clears it and
         * smoothScrollToPosition scans it.
         */
        private final List<TypeMenu> typeMenus;

        private final RecyclerView recyclerView;

        private final TypeAdapter mAdapter;
        private OnListener mListener;
        /**
         * Defaults to true, so a tap closes the popup unless the caller turns this off.
         */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_member_type);
            typeMenus = new ArrayList<>();

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.addItemDecoration(new CustomItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

            mAdapter = new TypeAdapter(typeMenus);
            mAdapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            recyclerView.setAdapter(mAdapter);

        }

        @Override
        public Builder setGravity(int gravity) {
            // The check is an exact match, so only CENTER or CENTER_VERTICAL switches to the scale
            // animation. A combined value such as CENTER_VERTICAL | LEFT fails both checks and
            // keeps whatever animation was set before.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                // 居中显示时使用缩放动画
                setAnimStyle(AnimAction.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }


        public Builder setList(List<TypeMenu> typeMenuList) {
            // Empties the backing list first, then passes the new items to the adapter's own
            // setList.
            this.typeMenus.clear();
            mAdapter.setList(typeMenuList);
            return this;
        }

        public Builder smoothScrollToPosition() {
            // Scrolls to the first row whose isSelect is true. With zero or one rows, or with no
            // row selected, nothing scrolls.
            if (typeMenus == null || typeMenus.size() <= 1) {
                return this;
            }
            for (int i = 0; i < typeMenus.size(); i++) {
                if (typeMenus.get(i).isSelect) {
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * With auto-dismiss on, the popup is dismissed on every click, whether or not a listener is
         * set. The listener is then called with the popup window and the clicked item.
         */
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position, mAdapter.getItem(position));
            }
        }
    }


}
