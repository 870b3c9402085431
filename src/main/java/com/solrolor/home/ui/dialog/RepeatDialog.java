/*
 * Shows a list of Menu entries in which the user toggles several selections, while at least one
 * entry must stay selected. setList hands the entries to the private adapter and registers a
 * one-shot layout listener. Its posted run caps the list at three quarters of the screen height.
 * Each item tap flips isSelect on the tapped Menu in place, redraws that row and passes the same
 * object to the listener. When the tap would clear the last selection, a toast appears instead.
 * Rows are drawn from isSelect, so that flag is the only selection state.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.action.ToastAction;
import com.solrolor.home.app.AppAdapter;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.wm.base.BaseAdapter;
import com.wm.base.BaseDialog;

import java.util.List;

/**
 *    desc   : 菜单选项
 */
public class RepeatDialog {

    /**
     * ToastAction supplies the toast shown when the last selected entry is tapped.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
                implements BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable,ToastAction {

        private final MenuAdapter menuAdapter;

        private final RecyclerView recyclerView;

        /** 事件监听 */
        private OnListener onListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_repeat);
            setAnimStyle(ANIM_BOTTOM);
            recyclerView = findViewById(R.id.rv_menu_list);
            recyclerView.addItemDecoration(new CustomItemDecoration(context,1));
            menuAdapter = new MenuAdapter(context);
            menuAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(menuAdapter);
        }

        public Builder setOnListener(OnListener onListener) {
            this.onListener = onListener;
            return this;
        }

        public Builder setList(List<Menu> data) {
            menuAdapter.setData(data);
            recyclerView.addOnLayoutChangeListener(this);
            return Builder.this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // With no listener, taps are ignored entirely, so selections cannot change.
            if (onListener == null) {
                return;
            }
            List<Menu> data = menuAdapter.getData();

            // A null data list or a position past the end of the data skips the tap.
            if(data != null && data.size() > position) {
                // Counts the currently selected entries to decide whether this tap may proceed.
                int i = 0;
                for(Menu menu : data){
                    if(menu.isSelect){
                        i++;
                    }
                }
                // A tap proceeds when another entry would stay selected or the tapped entry is
                // being turned on. If only entry 2 is selected, tapping it gives a count of 1 with
                // isSelect true, so the toast appears; tapping entry 0 selects it and the count
                // becomes 2.
                if(i> 1 || !data.get(position).isSelect) {
                    data.get(position).isSelect = !data.get(position).isSelect;
                    menuAdapter.notifyItemChanged(position);
                    // The listener gets the Menu after its flag has flipped, so data.isSelect
                    // holds the new state.
                    onListener.onItemClick(getDialog(), position, data.get(position));
                }else
                    toast(getContext().getString(R.string.select_one_must));
            }
        }
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removes itself before posting so the height set in run does not trigger it again.
            recyclerView.removeOnLayoutChangeListener(this);

            // 适配 RecyclerView 高度
            post(this);
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

            // Division comes first, so a 2400-pixel screen gives 2400 / 4 * 3 = 1800 pixels.
            int maxHeight = getScreenHeight() / 4 * 3;
            // Params are written only when they would change, since each setLayoutParams call
            // requests another layout.
            if (recyclerView.getHeight() > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    recyclerView.setLayoutParams(layoutParams);
                }
            } else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT){
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(layoutParams);
            }
        }

        /**
         * 获取屏幕高度
         */
        private int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }
    }

    public interface OnListener{
        /**
         * 选择回调
         * @param position              当前选择的条目位置
         * @param data                  当前选择的条目对象
         */
        void onItemClick(BaseDialog dialog,int position, Menu data);
    }

    private static final class MenuAdapter
            extends AppAdapter<Menu> {

        private MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<Menu>.ViewHolder {

            private final AppCompatTextView content;
            private final AppCompatImageView ivIcon;

            ViewHolder() {
                super(R.layout.item_common_left_txt_right_img);
                content = findViewById(R.id.content);
                ivIcon = findViewById(R.id.ivIcon);
                // The row's l1 container gets the screen colour as its background.
                LinearLayout l= findViewById(R.id.l1);
                l.setBackgroundResource(R.color.screen);
            }
            @Override
            public void onBindView(int position) {
                content.setText(getItem(position).name);
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // change when selection toggles.
                ivIcon.setVisibility(getItem(position).isSelect ? View.VISIBLE : View.INVISIBLE);
                // Selected rows use edit_color for their text and the others use black.
                content.setTextColor(getItem(position).isSelect ?
                        getContext().getColor(R.color.edit_color):getContext().getColor(R.color.black));
            }
        }
    }
}
