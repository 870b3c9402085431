/*
 * Presents a list of items in a four-column grid that slides in from the bottom and reports item
 * taps to a listener. The setList overloads funnel resource ids and string arrays into one
 * List-based setter. That setter loads the adapter, resets the list height to wrap its content and
 * registers a one-shot layout listener. When that layout pass fires, the listener removes itself
 * and posts run, which caps the list at three quarters of the screen height. onClick and item taps
 * both dismiss when auto-dismiss is on, but only item taps reach the listener.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.MoreAdapter;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.wm.base.BaseAdapter;
import com.wm.base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 *    desc   : 菜单选项
 */
public class MoreDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable {

        private final MoreAdapter moreAdapter;

        private final RecyclerView mRecyclerView;

        /** 是否自动关闭 */
        private boolean mAutoDismiss = true;

        /** 事件监听 */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_more);
            setAnimStyle(ANIM_BOTTOM);
            mRecyclerView = findViewById(R.id.recyclerView);
            // Four columns per row, so eight items fill two rows.
            mRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(),4));
            moreAdapter = new MoreAdapter(getContext());
            moreAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(moreAdapter);
        }

        @Override
        public Builder setGravity(int gravity) {
            // For a centered gravity the cancel text is cleared and the constructor's bottom slide
            // animation is replaced by a scale animation; other gravities keep the constructor's
            // animation.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setCancel((CharSequence) null);
                setAnimStyle(ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        public Builder setList(@StringRes int... id) {
            // Each resource id is resolved to its string here, so the adapter receives Strings;
            // two ids give a two-element list of their texts.
            List<Object> data = new ArrayList<>(id.length);
            for (int item : id) {
                data.add(getString(item));
            }
            return setList(data);
        }

        public Builder setList(String... data) {
            return setList(Arrays.asList(data));
        }

        /**
         * Takes a raw List because the overloads pass Strings while callers may pass other
         * objects; whatever type is stored is what onSelected later receives as data.
         */
        public Builder setList(List data) {
            moreAdapter.setData(data);
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            // Height returns to WRAP_CONTENT before re-measuring, so a cap applied for an earlier,
            // longer list does not stick to a shorter one.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecyclerView.setLayoutParams(layoutParams);
            // Registered on each setList call so the height check runs after the layout that
            // follows the new data.
            mRecyclerView.addOnLayoutChangeListener(this);
            return Builder.this;
        }

        /**
         * 设置取消
         */
        public Builder setCancel(@StringRes int id) {
            // Resolves the resource text and delegates to the CharSequence overload.
            return setCancel(getString(id));
        }
        public Builder setCancel(CharSequence text) {
            return this;
        }

        /**
         * 设置自动关闭
         */
        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return Builder.this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return Builder.this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // Only dismisses; the listener is not notified here.
            if (mAutoDismiss) {
                dismiss();
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            Timber.e("onItemClick--");
            // Dismissal comes before the listener check, so with auto-dismiss on the dialog closes
            // even when no listener is set.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener == null) {
                return;
            }
            // The content is logged only when the item is a Menu object.
            if (moreAdapter.getItem(position) instanceof Menu) {
                Timber.e("content:%s",moreAdapter.getItem(position).content);
            }
            // data is the adapter's item at position, so it is a String for lists built from ids
            // or arrays.
            mListener.onSelected(getDialog(), moreAdapter, position, moreAdapter.getItem(position));
        }
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing itself first keeps the height change made in run from triggering this
            // listener again.
            mRecyclerView.removeOnLayoutChangeListener(this);

            // 适配 RecyclerView 高度
            post(this);
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();

            // Division happens before multiplying, so a 1921-pixel screen gives 1921 / 4 = 480,
            // times 3 = 1440.
            int maxHeight = getScreenHeight() / 4 * 3;
            // A measured height above the cap pins the height to the cap; otherwise it goes back
            // to WRAP_CONTENT. Each branch writes the params only when they differ, since
            // setLayoutParams requests a new layout.
            if (mRecyclerView.getHeight() > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            } else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT){
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRecyclerView.setLayoutParams(layoutParams);
            }
        }

        /**
         * 获取屏幕高度
         */
        private int getScreenHeight() {
            // Uses the full display height in pixels from the display metrics, not the dialog
            // window's height.
            return getResources().getDisplayMetrics().heightPixels;
        }
    }

    public interface OnListener<T> {

        /**
         * 选择回调
         *
         * @param position              当前选择的条目位置
         * @param data                  当前选择的条目对象
         */
        void onSelected(BaseDialog dialog, MoreAdapter adapter, int position, T data);

        /**
         * 取消回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
