/*
 * Shows a bottom-anchored dialog listing rows held in one shared list, which the RecyclerView
 * adapter reads directly for types, counts and binding. Before the dialog is shown, callers set
 * the layout mode, the header and the cancel button, and append rows through the add methods. The
 * view is built from those flags only once, in onCreateView, so changing them later has no effect
 * on the current view. A row tap hands the row, its view and its position to a single listener.
 * Tapping an icon, home, grid or content row also dismisses the dialog when a listener is set;
 * toggling a switch row keeps the dialog open.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.ui.view.SwitchButton;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Configure the flags and rows before show, because initView and onStart read isLiner, needHeader
 * and needCancelBtn when the view is created and the window started.
 */
public class ListDialogFragment extends DialogFragment {
    public static final String TAG = "ListDialogFragment";
    /**
     * Single receiver for every row type; when it is null, taps on dismissing rows do nothing, and
     * the dialog stays open.
     */
    private ListDialogFragment.OnItemDialogFragmentListener mListener;

    /**
     * Row kinds stored in ItemInfo.type; getItemViewType returns them unchanged, so each value
     * must have a case in onCreateViewHolder.
     */
    public static final int TYPE_ITEM_ICON = 0;
    public static final int TYPE_ITEM_CONTENT = 1;
    public static final int TYPE_ITEM_HOME = 2;
    public static final int TYPE_ITEM_SWITCH = 3;
    public static final int TYPE_ITEM_GRID = 4;

    private Context mContext;
    private View mRootView;
    private TextView mCancelBtn;
    private TextView mHeaderTv;
    private View mHeaderView;
    private RecyclerView mRecyclerView;
    private ListDialogFragment.ItemRecyclerAdapter mAdapter;

    private boolean needHeader = false;
    private boolean needCancelBtn = true;
    /**
     * True gives a full-width vertical list; false gives a four-column grid lifted 70dp off the
     * bottom edge.
     */
    private boolean isLiner = true;
    private String mHeaderTitle = "";
    /**
     * Shared by the add methods, the adapter and the click handlers; a position from
     * getAdapterPosition indexes straight into it.
     */
    private ArrayList<ListDialogFragment.ItemInfo> mData = new ArrayList<>();

    public interface OnItemDialogFragmentListener {
        void onItemDialogFragment(View view, ListDialogFragment.ItemInfo info, int position);
    }

    public void setOnItemClickListener(ListDialogFragment.OnItemDialogFragmentListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() called with: ");
        // Runs before inflation so the inflated text is sized at a font scale of 1 rather than the
        // user's setting.
        initFontScale();
        // Set on the window's attributes before it is shown so the enter and exit animation uses
        // this style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.fragment_bottom_default;
        mContext = getActivity();
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_list, null);
        initView();
        addListener();
        return mRootView;
    }

    /**
     * 固定字体缩放比例为 1
     */
    protected void initFontScale() {
        try {
            // The Configuration is changed in place and pushed back, so the fixed scale applies to
            // this Resources object beyond this dialog. scaledDensity becomes equal to density, so
            // sp values measure the same as dp; for example, at density 3, 14sp becomes 42px. Any
            // failure is only printed, leaving the system scale unchanged.
            Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = 1;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getResources().updateConfiguration(configuration, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置窗口位置、宽度和背景
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() called");
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // In list mode the window spans the full width; in grid mode its width is left to the
        // layout and only its offset changes, with y = 70dp measured up from the bottom because
        // gravity is BOTTOM.
        params.gravity = Gravity.BOTTOM;
        if (isLiner) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.y = ViewUtils.dp2px(getContext(), 70);
        }
        window.setAttributes(params);
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView() {
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        if (isLiner) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            // Four columns, so for example eight grid rows fill two full lines.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        }
        mAdapter = new ListDialogFragment.ItemRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mCancelBtn = mRootView.findViewById(R.id.dialog_cancel_btn);
        // The label is set here, so the layout's own text is replaced whenever the button is
        // shown.
        if (needCancelBtn) {
            mCancelBtn.setText(getContext().getString(R.string.cancel));
        } else {
            mCancelBtn.setVisibility(View.GONE);
        }
        mHeaderTv = mRootView.findViewById(R.id.dialog_header_tv);
        mHeaderView = mRootView.findViewById(R.id.dialog_header_divider);
        // A header and the 1px row dividers are exclusive: with a header, no divider decoration is
        // added.
        if (needHeader) {
            mHeaderTv.setText(mHeaderTitle);
            mHeaderTv.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.addItemDecoration(new ListDialogFragment.ItemDecoration());
        }
    }

    public void setNeedCancelBtn(boolean needCancelBtn) {
        this.needCancelBtn = needCancelBtn;
    }

    public void setLiner(boolean liner) {
        isLiner = liner;
    }

    private void addListener() {
        // Only the cancel button is wired here; row clicks are wired per view holder.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes effect only if called before the view is created, since initView reads needHeader and
     * mHeaderTitle there.
     */
    public void addHeader(String title) {
        needHeader = true;
        mHeaderTitle = title;
    }

    /**
     * 添加带有图标的条目
     *
     * @param title 标题 亦做条目 key
     * @param iconId 图标id
     */
    public void addIconItem(String title, int iconId) {
        // The title doubles as the key, so two rows with the same title share one key and key
        // lookups match the first of them.
        addIconItem(title, title, iconId);
    }

    public void addIconItem(String id, String title, int iconId) {
        addIconItem(id, title, iconId, true);
    }

    public void addIconItem(String id, String title, int iconId, boolean enable) {
        ListDialogFragment.ItemInfo info = new ListDialogFragment.ItemInfo();
        info.setContent(title);
        info.setItemKey(id);
        info.setMipmapId(iconId);
        info.setEnable(enable);
        info.setType(TYPE_ITEM_ICON);
        // The add methods only append to the list and do not notify the adapter, so rows added
        // before the view is created appear in the first layout.
        mData.add(info);
    }

    /**
     * 添加普通条目
     *
     * @param dataId  条目 key
     * @param title   子项标题
     * @param content 子项内容
     */
    public void addContentItem(String dataId, String title, String content) {
        // The enable flag is left false, so a content row draws in the gray color until
        // setSelectItem marks it.
        ListDialogFragment.ItemInfo info = new ListDialogFragment.ItemInfo();
        info.setContent(content);
        info.setItemKey(dataId);
        info.setTitle(title);
        info.setType(TYPE_ITEM_CONTENT);
        mData.add(info);
    }

    public void addContentItem(String content) {
        // The text serves as key, title and content at once; for example, addContentItem("A")
        // gives key "A", title "A" and content "A".
        addContentItem(content, content, content);
    }

    public void addContentItem(String title, String content) {
        // The content text is also used as the key; for example, ("Name", "x1") gives key "x1",
        // title "Name" and content "x1".
        addContentItem(content, title, content);
    }

    /**
     * 添加开关条目
     *
     * @param content 子项内容
     * @param iconId  图标
     * @param enable  是否打开
     */
    public void addSwitchItem(String content, int iconId, boolean enable) {
        addSwitchItem(content, content, iconId, enable);
    }

    /**
     * 添加开关条目
     *
     * @param dataId  id
     * @param content 子项内容
     * @param iconId  图标
     * @param enable  是否打开
     */
    public void addSwitchItem(String dataId, String content, int iconId, boolean enable) {
        ListDialogFragment.ItemInfo info = new ListDialogFragment.ItemInfo();
        info.setContent(content);
        info.setItemKey(dataId);
        info.setMipmapId(iconId);
        info.setChecked(enable);
        info.setType(TYPE_ITEM_SWITCH);
        mData.add(info);
    }

    /**
     * 添加网格条目
     *
     * @param content 子项内容
     * @param iconId  图标
     */
    public void addGridItem(String content, int iconId) {
        // No key is set, so key lookups such as updateSwitchItem and setSelectItem never match a
        // grid row.
        ListDialogFragment.ItemInfo info = new ListDialogFragment.ItemInfo();
        info.setContent(content);
        info.setMipmapId(iconId);
        info.setType(TYPE_ITEM_GRID);
        mData.add(info);
    }

    /**
     * 修改条目状态
     */
    public void updateSwitchItem(String itemKey, boolean checked) {
        // Stops at the first row whose key matches, and redraws only when the stored state really
        // changes; a key that matches nothing changes nothing.
        if (mData != null) {
            for (ListDialogFragment.ItemInfo info : mData) {
                if (info.getItemKey() != null && info.getItemKey().equals(itemKey)) {
                    if (info.isChecked() != checked) {
                        info.setChecked(checked);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 添加带有图标的条目
     */
    public void addHomeItem(String itemKey, String title, int iconId) {
        // The name goes into title, not content; onBindViewHolder shows the title for this row
        // type.
        ListDialogFragment.ItemInfo info = new ListDialogFragment.ItemInfo();
        info.setTitle(title);
        info.setMipmapId(iconId);
        info.setItemKey(itemKey);
        info.setType(TYPE_ITEM_HOME);
        mData.add(info);
    }

    public void updateItem() {
    }


    public void setItemTxtColor(String key, int color) {
        for (ListDialogFragment.ItemInfo info : mData) {
            info.getItemKey().equals(key);
        }
    }

    public void setSelectItem(String key) {
        // Marks exactly the matching rows enabled and every other row disabled; content rows then
        // draw in the edit color or in gray. A null key clears all rows. The adapter is not
        // notified here.
        for (ListDialogFragment.ItemInfo info : mData) {
            if (info.getItemKey() != null && info.getItemKey().equals(key)) {
                info.setEnable(true);
            } else {
                info.setEnable(false);
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // 先移除自身再显示
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAdapter() {
        // Only the rows and the header are reset; the cancel button, the layout mode and the
        // listener keep their values.
        mData.clear();
        needHeader = false;
        mHeaderTitle = "";
    }

    public ArrayList<ListDialogFragment.ItemInfo> getDataList() {
        return mData;
    }

    /******************** Item RecyclerView 适配器 ********************/

    private class ItemRecyclerAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // The stored row type is the view type, so home and icon rows share one holder class
            // and one layout.
            return mData.get(position).getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // A type with no case returns null here.
            switch (viewType) {
                case TYPE_ITEM_HOME:
                case TYPE_ITEM_ICON:
                    holder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_icon_dialog_fragment, parent, false));
                    break;
                case TYPE_ITEM_CONTENT:
                    holder = new ItemContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_content_dialog_fragment, parent, false));
                    break;
                case TYPE_ITEM_SWITCH:
                    holder = new ItemSwitchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_icon_switch_dialog_fragment, parent, false));
                    break;
                case TYPE_ITEM_GRID:
                    holder = new ItemGridViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast below relies on the holder having been created for this same row type,
            // which holds because the view type is read from the same row.
            ListDialogFragment.ItemInfo info = mData.get(position);
            switch (info.getType()) {
                case TYPE_ITEM_HOME:
                case TYPE_ITEM_ICON:
                    ItemViewHolder iHolder = (ItemViewHolder) holder;
                    // A home row holds its name as the title.
                    iHolder.itemContentTv.setText(info.getType() == TYPE_ITEM_HOME ? info.getTitle() : info.getContent());
                    iHolder.itemIconIv.setImageResource(info.getMipmapId());
                    break;
                case TYPE_ITEM_CONTENT:
                    ItemContentViewHolder cHolder = (ItemContentViewHolder) holder;
                    cHolder.itemContentTv.setText(info.getTitle());
                    // Rows with enable set to true use the edit color, and all others use gray.
                    cHolder.itemContentTv.setTextColor(info.isEnable() ? getResources().getColor(R.color.edit_color) : getResources().getColor(R.color.gray));
                    break;
                case TYPE_ITEM_SWITCH:
                    ItemSwitchViewHolder sHolder = (ItemSwitchViewHolder) holder;
                    sHolder.itemContentTv.setText(info.getContent());
                    sHolder.itemIconIv.setImageResource(info.getMipmapId());
                    sHolder.itemSb.setChecked(info.isChecked());
                    break;
                case TYPE_ITEM_GRID:
                    ItemGridViewHolder gHolder = (ItemGridViewHolder) holder;
                    // Grid rows show only the icon and the content text.
                    gHolder.more_pic.setImageResource(info.getMipmapId());
                    gHolder.more_tv.setText(info.content);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemBgLl;
            public TextView itemContentTv;
            public ImageView itemIconIv;
            public ItemViewHolder(final View itemView) {
                super(itemView);
                itemBgLl = itemView.findViewById(R.id.item_bg_ll);
                itemContentTv = itemView.findViewById(R.id.item_content_tv);
                itemIconIv = itemView.findViewById(R.id.item_icon_iv);
                itemBgLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A negative position means the row is no longer bound, for example during
                        // removal, so the click is dropped.
                        int position = getAdapterPosition();
                        if (position < 0) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.onItemDialogFragment(v, mData.get(position), position);
                            // The dialog closes only after a listener has received the row.
                            dismiss();
                        }
                    }
                });
            }
        }

        /**
         * 设置了开关按钮条目
         */
        private class ItemSwitchViewHolder extends RecyclerView.ViewHolder {
            /**
             * Time of the last finger lift on the switch; it starts at 0, so any change before the
             * first touch falls outside the window.
             */
            private long timeOfReleaseSwitch;
            public LinearLayout itemBgLl;
            public TextView itemContentTv;
            public ImageView itemIconIv;
            public SwitchButton itemSb;
            public ItemSwitchViewHolder(final View itemView) {
                super(itemView);
                itemBgLl = itemView.findViewById(R.id.item_bg_ll);
                itemContentTv = itemView.findViewById(R.id.item_content_tv);
                itemIconIv = itemView.findViewById(R.id.item_icon_iv);
                itemSb = itemView.findViewById(R.id.item_checkbox_cb);
                itemSb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            timeOfReleaseSwitch = System.currentTimeMillis();
                        }
                        // Returns false so the switch still handles the touch itself and toggles.
                        return false;
                    }
                });
                itemSb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked, boolean byUser) {
                        int position = getAdapterPosition();
                        if (position < 0) {
                            return;
                        }
                        // 只处理手指抬起后 500ms 内的切换
                        if (System.currentTimeMillis() - timeOfReleaseSwitch > 500) {
                            return;
                        }
                        ListDialogFragment.ItemInfo info = mData.get(position);
                        // The row's state is updated before the listener runs, so the listener
                        // reads the new value from info.
                        info.setChecked(isChecked);
                        if (mListener != null) {
                            mListener.onItemDialogFragment(view, info, position);
                        }
                    }
                });
            }
        }

        private class ItemGridViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView more_pic;
            public AppCompatTextView more_tv;
            public LinearLayout more;

            public ItemGridViewHolder(final View itemView) {
                super(itemView);
                more_pic = itemView.findViewById(R.id.more_pic);
                more_tv = itemView.findViewById(R.id.more_tv);
                more = itemView.findViewById(R.id.more);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the list rows: a stale position is dropped, and the dialog
                        // closes only when a listener is set.
                        int position = getAdapterPosition();
                        if (position < 0) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.onItemDialogFragment(v, mData.get(position), position);
                            dismiss();
                        }
                    }
                });
            }
        }

        private class ItemContentViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemBgLl;
            public TextView itemContentTv;
            public ItemContentViewHolder(final View itemView) {
                super(itemView);
                itemBgLl = itemView.findViewById(R.id.item_bg_ll);
                itemContentTv = itemView.findViewById(R.id.item_content_tv);
                itemBgLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap target is the whole row background, not only the text.
                        int position = getAdapterPosition();
                        if (position < 0) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.onItemDialogFragment(v, mData.get(position), position);
                            dismiss();
                        }
                    }
                });
            }
        }
    }

    /******************** Item RecyclerView 适配器 ********************/


    public class ItemInfo {
        /**
         * 是否可用 设置字体颜色
         */
        private boolean enable;
        /**
         * Key used by updateSwitchItem and setSelectItem; it may be null for grid rows.
         */
        private String itemKey;
        private String content;
        private int mipmapId;
        private int type;
        private boolean checked;
        private String title;
        /**
         * Stored and exposed only; nothing in this class reads it when binding.
         */
        private boolean enableItemColor;

        public boolean isEnableItemColor() {
            return enableItemColor;
        }

        public void setEnableItemColor(boolean enableItemColor) {
            this.enableItemColor = enableItemColor;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getItemKey() {
            return itemKey;
        }

        public void setItemKey(String itemKey) {
            this.itemKey = itemKey;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMipmapId() {
            return mipmapId;
        }

        public void setMipmapId(int mipmapId) {
            this.mipmapId = mipmapId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Draws a 1px gray line under each visible child and reserves that pixel in the layout; it is
     * used only when there is no header.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {
        private int mDividerHeight = 1;//分割线高度
        private Paint mPaint;

        private ItemDecoration() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mDividerHeight);
            mPaint.setColor(Color.parseColor("#dddddd"));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            // The line runs from the left padding to the full measured width, so right padding is
            // not respected.
            int right = parent.getMeasuredWidth();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int top = view.getBottom();
                int bottom = view.getBottom() + mDividerHeight;
                c.drawLine(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves the divider height below each item so the line sits in this gap and not
            // over the next row.
            outRect.bottom = mDividerHeight;
        }
    }
}
