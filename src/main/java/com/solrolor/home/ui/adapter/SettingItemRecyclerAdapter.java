/*
 * Settings list adapter in which each SettingItemInfo's integer item type is used both as the view
 * type and for the bind choice. Type 0 is a tips line, 6 a tip layout with no binding, 8 a
 * collapsible group title, 2 a title/content row with optional icons and description, and 3 a
 * switch row. Because the same number drives getItemViewType and onBindViewHolder, each holder is
 * cast to the class created for its type; a type outside these five makes onCreateViewHolder
 * return null. The static addItem builders make items, and setItemData replaces the list. Row and
 * group-title clicks go to OnItemClickListener, while switch changes are first written back to the
 * item and then passed to OnCheckBoxChangeListener.
 */
package com.solrolor.home.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SettingItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "SettingItemAdapter";

    /**
     * Owned by the adapter: setItemData copies elements into it rather than keeping the caller's
     * list, while getData hands out this list itself.
     */
    protected List<SettingItemInfo> mItemData = new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Built only by initAnimation; it stays null until that is called.
     */
    private RotateAnimation mAnimation;

    private OnCheckBoxChangeListener mOnCheckBoxChangeListener;

    public SettingItemRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Same as the builder below with the next-arrow flag set to true.
     */
    public static SettingItemInfo addItem(int itemType, String title, String... content) {
        return addItem(true, itemType, title, content);
    }

    /**
     * content[0] becomes the content and, for types 2 and 3, content[1] the description; extra
     * values are ignored. Example: addItem(2, "Wi-Fi", "On", "Connected") gives content "On",
     * description "Connected" and a visible next icon. For other types nextIconVisibility is not
     * applied.
     */
    public static SettingItemInfo addItem(boolean nextIconVisibility, int itemType, String title, String... content) {
        SettingItemInfo settingItemInfo = new SettingItemInfo();
        settingItemInfo.setItemType(itemType);
        settingItemInfo.setTitle(title);
        if (content.length > 0) {
            settingItemInfo.setContent(content[0]);
        }
        switch (itemType) {
            case 2:
                settingItemInfo.setNextIcon(nextIconVisibility);
                if (content.length > 1) {
                    settingItemInfo.setDescription(content[1]);
                }
                break;
            case 3:
                if (content.length > 0) {
                    settingItemInfo.setContent(content[0]);
                }
                if (content.length > 1) {
                    settingItemInfo.setDescription(content[1]);
                }
                break;
            default:
                break;
        }
        return settingItemInfo;
    }

    public void setItemData(List<SettingItemInfo> itemData) {
        setItemData(itemData, true);
    }

    /**
     * A null or empty list is ignored, so the old rows stay and this cannot empty the adapter.
     * With hasNotify false the data changes without any notify, so the caller must refresh the
     * view.
     */
    public void setItemData(List<SettingItemInfo> itemData, boolean hasNotify) {
        if (itemData != null && itemData.size() != 0) {
            mItemData.clear();
            mItemData.addAll(itemData);
            if (hasNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public List<SettingItemInfo> getData() {
        return mItemData;
    }

    /**
     * position must be in 0..size; List.add throws for anything else, before any notify.
     */
    public void addItem(SettingItemInfo settingItemInfo, int position) {
        mItemData.add(position, settingItemInfo);
        notifyItemInserted(position);
    }

    /**
     * Linear scan returning the first item whose key equals the given one; a null or empty key, or
     * no match, yields null.
     */
    public SettingItemInfo getItemForKey(String key) {
        SettingItemInfo result = null;
        if (key == null || key.equals("")) {
            return result;
        }

        for (int i = 0; i < mItemData.size(); i++) {
            if (mItemData.get(i).getKey() != null && mItemData.get(i).getKey().equals(key)) {
                result = mItemData.get(i);
                break;
            }
        }

        return result;
    }

    /**
     * Negative positions are ignored, but a position at or past the end still throws from
     * List.remove.
     */
    public void removeItem(int position) {
        if (position < 0) {
            return;
        }
        mItemData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only these five view types get a holder; any other type returns null.
        switch (viewType) {
            case 0:
                return new TipsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_layout, parent, false));
            case 6:
                return new TipT1ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_t1_layout, parent, false));
            case 8:
                return new GroupTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_group_title_layout, parent, false));
            case 2:
                return new OnlyContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_settting_only_content_layout, parent, false));
            case 3:
                return new CheckBoxViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_checkbox_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingItemInfo itemInfo = mItemData.get(position);
        // Type 6 and unknown types bind nothing here.
        switch (itemInfo.getItemType()) {
            case 0:
                handleTipsHolder((TipsViewHolder) holder, itemInfo);
                break;
            case 8:
                handleGroupTitleHolder((GroupTitleHolder) holder, itemInfo);
                break;
            case 2:
                handleOnlyContentHolder((OnlyContentViewHolder) holder, itemInfo);
                break;
            case 3:
                handleCheckBoxHolder((CheckBoxViewHolder) holder, itemInfo);
                break;
            default:
                break;
        }
    }

    protected void handleTipsHolder(TipsViewHolder tipsViewHolder, SettingItemInfo itemInfo) {
        tipsViewHolder.itemTitleTv.setText(itemInfo.getTitle());
    }

    protected void handleOnlyContentHolder(OnlyContentViewHolder holder, SettingItemInfo itemInfo) {
        holder.itemTitleTv.setText(itemInfo.getTitle());
        holder.itemContentTv.setText(itemInfo.getContent());
        // Visibility follows isNextIcon, while a custom resource id is applied even when the icon
        // is hidden; without one, arrow_right is set only when it is shown.
        holder.itemNextIv.setVisibility(itemInfo.isNextIcon() ? View.VISIBLE : View.GONE);
        if (itemInfo.getNextIconResId() != 0) {
            holder.itemNextIv.setImageResource(itemInfo.getNextIconResId());
        } else if (itemInfo.isNextIcon()) {
            holder.itemNextIv.setImageResource(R.drawable.arrow_right);
        }
        holder.itemTipIv.setVisibility(itemInfo.isRedIcon() ? View.VISIBLE : View.GONE);
        holder.itemSuccessIv.setVisibility(itemInfo.isSuccessIcon() ? View.VISIBLE : View.GONE);
        holder.itemDescriptionTv.setText(itemInfo.getDescription());
        holder.itemDescriptionTv.setVisibility(TextUtils.isEmpty(itemInfo.getDescription()) ? View.GONE : View.VISIBLE);
        // A gravity of 0 means unset and falls back to END; setting it on both branches keeps a
        // recycled holder from showing another item's gravity.
        if (itemInfo.getContentGravity() != 0) {
            holder.itemContentTv.setGravity(itemInfo.getContentGravity());
        } else {
            holder.itemContentTv.setGravity(Gravity.END);
        }
    }

    private void handleCheckBoxHolder(CheckBoxViewHolder holder, SettingItemInfo itemInfo) {
        holder.itemTitleTv.setText(itemInfo.getTitle());
        holder.itemDescriptionTv.setText(itemInfo.getDescription());
        if (TextUtils.isEmpty(itemInfo.getDescription())) {
            holder.itemDescriptionTv.setVisibility(View.GONE);
        } else {
            holder.itemDescriptionTv.setVisibility(View.VISIBLE);
        }
        // Detached so that syncing the switch to the stored state below does not fire
        // mChangeListener and report a change the user never made.
        holder.itemCheckBoxCb.setOnCheckedChangeListener(null);
        // The switch is flipped only when its current state differs from isCheckBoxEnable.
        if (holder.itemCheckBoxCb.isChecked() != itemInfo.isCheckBoxEnable()) {
            holder.itemCheckBoxCb.toggle(false);
        }
        holder.itemCheckBoxCb.setOnCheckedChangeListener(holder.mChangeListener);
    }

    private void handleGroupTitleHolder(GroupTitleHolder holder, SettingItemInfo itemInfo) {
        holder.itemTitleTv.setText(itemInfo.getTitle());
        // Duration 0 sets the arrow at once: 0 degrees when the item is expanded, -90 when it is
        // not.
        holder.showExpand(0, itemInfo.isExpand(), null);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type number is the view type, matching the cases in onCreateViewHolder.
        return mItemData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mItemData.size();
    }

    public void initAnimation() {
        // One turn from 0 to 359 degrees around the view's centre, at constant speed, every 5000
        // ms, repeating without end.
        mAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(5000);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    public interface OnCheckBoxChangeListener {
        void onCheckBoxChange(View view, SettingItemInfo settingItemInfo, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SettingItemInfo settingItemInfo, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener changeListener) {
        this.mOnCheckBoxChangeListener = changeListener;
    }

    public class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;

        public TipsViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = itemView.findViewById(R.id.item_title_tv);
        }
    }

    public class TipT1ViewHolder extends RecyclerView.ViewHolder {
        public TipT1ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class OnlyContentViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        TextView itemContentTv;
        TextView itemDescriptionTv;
        ImageView itemNextIv;
        ImageView itemTipIv;
        LinearLayout itemBgLl;
        ImageView itemSuccessIv;


        public OnlyContentViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = itemView.findViewById(R.id.item_title_tv);
            itemContentTv = itemView.findViewById(R.id.item_content_tv);
            itemDescriptionTv = itemView.findViewById(R.id.item_description_tv);
            itemNextIv = itemView.findViewById(R.id.item_next_iv);
            itemTipIv = itemView.findViewById(R.id.item_tip_iv);
            itemBgLl = itemView.findViewById(R.id.item_bg_ll);
            itemSuccessIv = itemView.findViewById(R.id.item_success_iv);

            itemBgLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is checked against the list at click time; an item whose
                    // isUnCheckStatus is true swallows the click.
                    if (getAdapterPosition() >= 0 && getAdapterPosition() < mItemData.size() && mOnItemClickListener != null && !(mItemData.get(getAdapterPosition()).isUnCheckStatus())) {
                        mOnItemClickListener.onItemClick(v, mItemData.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }

    public class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        TextView itemDescriptionTv;
        SwitchButton itemCheckBoxCb;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = itemView.findViewById(R.id.item_title_tv);
            itemDescriptionTv = itemView.findViewById(R.id.item_description_tv);
            itemCheckBoxCb = itemView.findViewById(R.id.item_checkbox_cb);
        }

        /**
         * Created per holder and re-attached on each bind; it reads the position when it fires,
         * and the fromSet argument is not used.
         */
        SwitchButton.OnCheckedChangeListener mChangeListener = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked, boolean fromSet) {
                int position = getAdapterPosition();
                // Gives up for NO_POSITION (-1) or a position past the list, for example while the
                // row is being removed.
                if (position < 0 || position >= mItemData.size()) {
                    return;
                }
                // The item is updated before the callback, so the listener already sees the new
                // state.
                mItemData.get(position).setCheckBoxEnable(isChecked);
                if (mOnCheckBoxChangeListener != null) {
                    mOnCheckBoxChangeListener.onCheckBoxChange(view, mItemData.get(position), position);
                }
            }
        };

    }

    public class GroupTitleHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        ImageView itemTitleArrow;

        public GroupTitleHolder(View itemView) {
            super(itemView);
            itemTitleTv = itemView.findViewById(R.id.item_title_tv);
            itemTitleArrow = itemView.findViewById(R.id.item_title_arrow_iv);

            itemTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing at all, not even the arrow
                    // rotation.
                    if (mOnItemClickListener == null) {
                        return;
                    }
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The arrow turns toward the opposite of the stored isExpand over 200 ms, but
                    // the flag is not changed here; a later bind redraws the arrow from the stored
                    // flag.
                    showExpand(200, !mItemData.get(getAdapterPosition()).isExpand(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Checked again because the row can be removed during the 200 ms
                            // animation.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            mOnItemClickListener.onItemClick(v, mItemData.get(getAdapterPosition()), getAdapterPosition());
                        }
                    });
                }
            });
        }

        void showExpand(int duration, boolean isShowAll, AnimatorListenerAdapter listener) {
            // Each call starts from a fixed angle, not the current one: expanding runs -90 to 0,
            // collapsing 0 to -90.
            float start = isShowAll ? -90 : 0;
            float end = isShowAll ? 0 : -90;
            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(itemTitleArrow, "rotation", start, end).setDuration(duration);
            if (listener != null) {
                valueAnimator.addListener(listener);
            }
            valueAnimator.start();
        }
    }


}
