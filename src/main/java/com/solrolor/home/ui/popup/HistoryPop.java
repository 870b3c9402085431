/*
 * Builds a popup listing Conversation records in a RecyclerView, with a separate delete area and a
 * no-data text. The adapter formats rows in one of two modes. Mode 1 shows the title plus a
 * formatted timestamp. Any other mode shows the room name and title through a string resource.
 * setType must run before rows are bound, because the adapter reads its mode in convert. setList
 * and setNoData switch between the card holding the list and the no-data text. Tapping a row
 * closes the popup first, then reports the position and item.
 */
package com.solrolor.home.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortaza.home.http.model.Conversation;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BasePopupWindow;
import com.wm.base.action.AnimAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryPop {
    /**
     * onSelected is called after the popup has closed. clickDelete comes from the delete area and
     * leaves the popup open.
     */
    public interface OnListener {
        void onSelected(BasePopupWindow popupWindow, int position, Conversation conversation);

        void clickDelete();
    }

    private static final class MyAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {
        public MyAdapter(@Nullable List<Conversation> data) {
            super(R.layout.item_pop_history, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Conversation item) {
            AppCompatTextView content = helper.getView(R.id.content);
            AppCompatTextView time = helper.getView(R.id.time);
            // type starts at 0, so rows use the room-and-title format and leave the time view
            // untouched unless setType(1) was called.
            if (type == 1) {
                content.setText(item.getTitle());
                // Formatting uses the device's default locale and time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                time.setText(simpleDateFormat.format(item.getTimestamp()));
            } else {
                String roomName = item.getRoom_name();
                // A null room name becomes empty, so the word "null" never appears in the title
                // string.
                if (roomName == null) roomName = "";
                content.setText(getContext().getString(R.string.ai_history_title, roomName, item.getTitle()));
            }
        }

        /**
         * Row mode read by convert; only Builder.setType(1) changes it.
         */
        private int type;

        public void setType(int type) {
            this.type = type;
        }
    }

    public static final class Builder
            extends BasePopupWindow.Builder<Builder>
            implements OnItemClickListener {
        private final MyAdapter mAdapter;
        /**
         * The list the adapter was constructed with; setList clears it, and getDataList returns
         * it.
         */
        private final List<Conversation> dataList;
        private final AppCompatTextView tv;
        private final AppCompatTextView tvTime;
        private final CardView cardView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.pop_history);
            dataList = new ArrayList<>();
            tv = findViewById(R.id.tv);
            tvTime = findViewById(R.id.tvTime);
            RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
            cardView = findViewById(R.id.cardView);
            // Delete clicks go through SingleClick; with no listener set, a click does nothing.
            findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickDelete();
                    }
                }
            });
            mRecyclerView.addItemDecoration(new CustomItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            mAdapter = new MyAdapter(dataList);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        /**
         * conversations must not be null, because isEmpty is called on it. A non-empty list shows the card
         * and hides the no-data text. An empty list hides the card and leaves tv as it was.
         */
        public Builder setList(List<Conversation> conversations) {
            if (!conversations.isEmpty()) {
                cardView.setVisibility(View.VISIBLE);
                tv.setVisibility(View.INVISIBLE);
            } else {
                cardView.setVisibility(View.INVISIBLE);
            }
            dataList.clear();
            mAdapter.setList(conversations);
            return this;
        }


        /**
         * Only the value 1 has an effect; any other value is stored but changes neither the views
         * nor the adapter.
         */
        private int type;

        public Builder setType(int type) {
            this.type = type;
            // Other values do not undo an earlier setType(1): tvTime and the adapter mode keep
            // their state.
            if (this.type == 1) {
                tvTime.setText(getContext().getString(R.string.chart_history));
                mAdapter.setType(1);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            // Closing first means the listener sees a dismissed popup; the item is read from the
            // adapter at the tapped position.
            dismiss();
            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position, mAdapter.getItem(position));
            }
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

        public void setDismiss() {
            dismiss();
        }

        public void setNoData() {
            // Forces the empty state regardless of what rows the adapter holds, the reverse of
            // setList's non-empty branch.
            cardView.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
        }

        public List<Conversation> getDataList() {
            return dataList;
        }
    }
}
