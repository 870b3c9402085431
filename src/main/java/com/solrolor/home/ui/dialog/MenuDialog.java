/*
 * The Builder is the cancel-click, item-click, layout-change and Runnable callback all at once,
 * and it wires a MenuAdapter into the sheet's RecyclerView. setList hands the entries to the
 * adapter and registers a layout listener. After the next layout pass, onLayoutChange removes
 * itself and posts run. run then either pins the list height to the cap or returns it to wrap
 * content. The listener is held raw, so onSelected receives each entry as stored in the adapter,
 * and the listener's own type parameter decides what it is cast to.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.BaseAdapter;
import com.wm.base.BaseDialog;

import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 菜单选项框
 * <p>
 * Bottom sheet listing entries under an optional title, with a cancel button. Tapping an entry
 * closes the sheet and hands its position and the entry itself to the listener. The list height
 * is capped at three quarters of the screen.
 */
public final class MenuDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable {

        private final TextView mTitleView;
        private final RecyclerView mRecyclerView;
        /**
         * Holds the entries set by setList, and getItem(position) in onItemClick returns the entry
         * that goes to the listener.
         */
        private final MenuAdapter mAdapter;

        /** 事件监听 */
        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            setAnimStyle(ANIM_BOTTOM);

            mTitleView = findViewById(R.id.tv_menu_title);
            mRecyclerView = findViewById(R.id.rv_menu_list);
            TextView cancelView = findViewById(R.id.tv_menu_cancel);
            cancelView.setOnClickListener(this);

            mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
            mAdapter = new MenuAdapter(context);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        /**
         * The title line shows only when a title is set.
         */
        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setList(String... data) {
            return setList(Arrays.asList(data));
        }

        /**
         * Entries are shown by their toString. The height check runs once the new list is laid
         * out.
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public Builder setList(List data) {
            mAdapter.setData(data);
            // Each setList adds the listener again, and onLayoutChange removes it on its first
            // call, so the height check runs once per new list.
            mRecyclerView.addOnLayoutChangeListener(this);
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_menu_cancel) {
                // The sheet is dismissed before onCancel, so the listener is told after the dialog
                // has been closed.
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            dismiss();
            // Without a listener, a tap still closes the sheet and nothing else happens.
            if (mListener == null) {
                return;
            }
            mListener.onSelected(getDialog(), position, mAdapter.getItem(position));
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing the listener first means the height change made in run does not start
            // another check, which would otherwise repeat on every relayout.
            mRecyclerView.removeOnLayoutChangeListener(this);
            // 适配 RecyclerView 高度
            post(this);
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            // Dividing before multiplying truncates: for a 1922 px screen, 1922 / 4 = 480 and 480
            // * 3 = 1440, slightly under an exact three quarters.
            int maxHeight = getResources().getDisplayMetrics().heightPixels / 4 * 3;
            if (mRecyclerView.getHeight() > maxHeight) {
                // When the list is already pinned at the cap, nothing is set, which avoids an
                // extra layout request.
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            } else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRecyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * T is the type of the entries passed to setList; the raw field in Builder means nothing
     * checks that the two match.
     */
    public interface OnListener<T> {

        /**
         * 选择条目时回调
         *
         * @param position 条目位置
         * @param data     条目对象
         */
        void onSelected(BaseDialog dialog, int position, T data);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }

    /**
     * One text row per entry, with a divider under every row but the last.
     */
    private static final class MenuAdapter extends AppAdapter<Object> {

        private MenuAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<Object>.ViewHolder {

            private final TextView mTextView;
            private final View mLineView;

            ViewHolder() {
                super(R.layout.menu_item);
                mTextView = findViewById(R.id.tv_menu_text);
                mLineView = findViewById(R.id.v_menu_line);
            }

            @Override
            public void onBindView(int position) {
                mTextView.setText(getItem(position).toString());
                // With three entries, rows 0 and 1 show the divider and row 2, at getItemCount() -
                // 1, hides it.
                mLineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
