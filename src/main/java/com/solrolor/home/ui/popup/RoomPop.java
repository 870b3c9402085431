/*
 * Shows a popup list of Menu rooms with the selected one highlighted, and passes the tapped room
 * to a listener. The Builder inflates the popup layout, binds a RoomAdapter to its RecyclerView
 * and handles the adapter's clicks itself. Callers supply the rows with setMenuList and a callback
 * with setListener.
 */
package com.solrolor.home.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class RoomPop {


    public interface OnListener {

        void onSelected(BasePopupWindow popupWindow, int position, Menu room);

    }

    private static final class RoomAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {

        public RoomAdapter(@Nullable List<Menu> data) {
            super(R.layout.item_ai_room, data);
        }

        /**
         * Both branches set a background, so a recycled row never keeps the highlight of the room
         * it showed before. Selected rooms get shape_blue_light and the others plain white.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder holder, Menu menu) {

            AppCompatTextView room = holder.getView(R.id.room);

            room.setText(menu.name);
            if (menu.isSelect) {
                room.setBackgroundResource(R.drawable.shape_blue_light);
            } else {
                room.setBackgroundColor(getContext().getColor(R.color.white));
            }

        }

    }

    public static final class Builder
            extends BasePopupWindow.Builder<RoomPop.Builder>
            implements OnItemClickListener {

        private final RoomAdapter roomAdapter;
        private final List<Menu> menuList;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_room);

            menuList = new ArrayList<>();
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            roomAdapter = new RoomAdapter(menuList);
            roomAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(roomAdapter);
        }

        public RoomPop.Builder setMenuList(List<Menu> menus) {
            // Empties the adapter's backing list, then passes the new menus to the adapter's
            // setList.
            this.menuList.clear();
            roomAdapter.setList(menus);
            return this;
        }

        public RoomPop.Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * There is no auto-dismiss switch here: every tap dismisses the popup first. After that,
         * the listener, if one is set, gets the window, the position and the room at that
         * position.
         */
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            dismiss();
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position, roomAdapter.getItem(position));
            }
        }

    }

}
