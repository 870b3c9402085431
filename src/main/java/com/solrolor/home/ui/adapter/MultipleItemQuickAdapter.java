/*
 * Binds QuickMultipleEntity rows to one of eight layouts chosen by each entity's view type, and
 * restyles several of those layouts according to one adapter-wide style code. convert branches on
 * the holder's view type and reads either getMenu() or, for two-line text rows, getMemberMenu().
 * Two pieces of state are shared by every row: the style code from setType and the text from
 * setDate. Neither setter notifies the adapter, so a change shows only on rows bound after the
 * call. Taps on the ivExecute view are reported through the library's child-click listener.
 */
package com.solrolor.home.ui.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

    /**
     * Adapter-wide style code read by three of the branches. The default 0 matches none of the
     * numbered cases, so those branches fall to their final else, or skip the extra styling in the
     * text-and-image branch.
     */
    private int type;
    /**
     * Shared by every music-tip row. The empty default means those rows show blank content until
     * setDate is called.
     */
    private String date = "";

    /**
     * Each addItemType call pairs a view-type constant with the layout inflated for rows of that
     * type. The child-click registration lets a listener tell a tap on ivExecute apart from a tap
     * on the whole row.
     */
    public MultipleItemQuickAdapter(List<QuickMultipleEntity> data) {
        super(data);
        addItemType(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG, R.layout.item_twe_line_txt_img);
        addItemType(QuickMultipleEntity.TXT_TXT, R.layout.item_common);
        addItemType(QuickMultipleEntity.IMG_TEXT, R.layout.item_smart_multi);
        addItemType(QuickMultipleEntity.TWE_LINE_TXT, R.layout.item_twe_line_txt);
        addItemType(QuickMultipleEntity.TXT_IMG, R.layout.item_txt_img);
        addItemType(QuickMultipleEntity.TV_TXT, R.layout.item_ac_tv);
        addItemType(QuickMultipleEntity.TV_IMG, R.layout.item_ac_iv);
        addItemType(QuickMultipleEntity.MUSIC_TIP, R.layout.item_music_classify);
        addChildClickViewIds(R.id.ivExecute);
    }

    /**
     * Each branch looks up its views on the holder and sets every property it uses on each bind.
     * Because the style code applies to the whole adapter, every row of a given view type takes
     * the same style path, so a property set in only one path, such as the single-line tip, never
     * carries over to a row styled another way.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, QuickMultipleEntity quickMultipleEntity) {
        if (baseViewHolder.getItemViewType() == QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG) {
            ConstraintLayout constraintLayout = baseViewHolder.getView(R.id.layout);
            AppCompatTextView tvExecute = baseViewHolder.getView(R.id.tvExecute);
            AppCompatTextView tvExecuteTip = baseViewHolder.getView(R.id.tvExecuteTip);
            AppCompatImageView ivExecute = baseViewHolder.getView(R.id.ivExecute);
            tvExecute.setText(quickMultipleEntity.getMenu().name);
            tvExecuteTip.setText(quickMultipleEntity.getMenu().content);
            // Here Menu.drawable works as a flag, not a resource id: the value 1 shows cb_on and
            // any other value shows cb_off. Style 4 also turns the tip gold.
            if (type == 4) {
                constraintLayout.setBackgroundColor(getContext().getColor(R.color.white));
                constraintLayout.setPadding(0, 0, 0, 0);
                tvExecuteTip.setTextColor(getContext().getColor(R.color.gold));
                ivExecute.setImageResource(quickMultipleEntity.getMenu().drawable == 1 ? R.drawable.cb_on : R.drawable.cb_off);
            } else if (type == 2) {
                constraintLayout.setBackgroundColor(getContext().getColor(R.color.white));
                constraintLayout.setPadding(0, 0, 0, 0);
                tvExecuteTip.setMaxLines(1);
                ivExecute.setImageResource(R.drawable.arrow_right);
            } else {
                ivExecute.setImageResource(quickMultipleEntity.getMenu().drawable == 1 ? R.drawable.cb_on : R.drawable.cb_off);
            }
        } else if (baseViewHolder.getItemViewType() == QuickMultipleEntity.TXT_TXT) {
            LinearLayout l1 = baseViewHolder.getView(R.id.l1);
            AppCompatTextView titleTv = baseViewHolder.getView(R.id.title);
            AppCompatTextView contentTv = baseViewHolder.getView(R.id.content);
            AppCompatImageView rightImg = baseViewHolder.getView(R.id.right);
            titleTv.setText(quickMultipleEntity.getMenu().name);
            contentTv.setText(quickMultipleEntity.getMenu().content);
            // Style 1 gives a white background and shows the check mark only for selected entries.
            // Style 2 gives a white background and removes padding but leaves the check mark as it
            // was. Style 3 combines both. Style 4 only toggles the check mark. Any other value
            // uses the gray rounded background.
            if (type == 1) {
                l1.setBackgroundColor(getContext().getColor(R.color.white));
                // INVISIBLE rather than GONE keeps the mark's space, so titles line up whether or
                // not a row is selected.
                rightImg.setVisibility(quickMultipleEntity.getMenu().isSelect ? View.VISIBLE : View.INVISIBLE);
            } else if (type == 2) {
                l1.setBackgroundColor(getContext().getColor(R.color.white));
                l1.setPadding(0, 0, 0, 0);
            } else if (type == 3) {
                l1.setBackgroundColor(getContext().getColor(R.color.white));
                l1.setPadding(0, 0, 0, 0);
                rightImg.setVisibility(quickMultipleEntity.getMenu().isSelect ? View.VISIBLE : View.INVISIBLE);
            } else if (type == 4) {
                rightImg.setVisibility(quickMultipleEntity.getMenu().isSelect ? View.VISIBLE : View.INVISIBLE);
            } else {
                l1.setBackgroundResource(R.drawable.shape_gray);
            }
        } else if (baseViewHolder.getItemViewType() == QuickMultipleEntity.IMG_TEXT) {
            AppCompatImageView ivIcon = baseViewHolder.getView(R.id.ivIcon);
            AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
            AppCompatTextView tvDeviceNum = baseViewHolder.getView(R.id.tvDeviceNum);
            tvName.setText(quickMultipleEntity.getMenu().name);
            tvDeviceNum.setText(quickMultipleEntity.getMenu().content);
            // In this layout drawable is used directly as the icon's resource id.
            ivIcon.setImageResource(quickMultipleEntity.getMenu().drawable);
        } else if (baseViewHolder.getItemViewType() == QuickMultipleEntity.TWE_LINE_TXT) {
            AppCompatTextView name = baseViewHolder.getView(R.id.name);
            AppCompatTextView nick = baseViewHolder.getView(R.id.nick);
            AppCompatTextView account = baseViewHolder.getView(R.id.account);
            AppCompatImageView iv = baseViewHolder.getView(R.id.iv);
            // These rows take their data from getMemberMenu(). Its value field fills the account
            // line.
            name.setText(quickMultipleEntity.getMemberMenu().name);
            account.setText(quickMultipleEntity.getMemberMenu().value);
            String content = quickMultipleEntity.getMemberMenu().content;
            // An empty or null content hides the nick line with GONE, so it takes no space. The
            // other path sets VISIBLE again because a recycled holder may still be hidden from an
            // earlier row.
            if (TextUtils.isEmpty(content)) {
                nick.setText("");
                nick.setVisibility(View.GONE);
            } else {
                nick.setText(content);
                nick.setVisibility(View.VISIBLE);
            }
            iv.setVisibility(quickMultipleEntity.getMemberMenu().isSelect ? View.VISIBLE : View.INVISIBLE);
        } else if (baseViewHolder.getItemViewType() == QuickMultipleEntity.TXT_IMG) {
            ConstraintLayout constraintLayout = baseViewHolder.getView(R.id.layout);
            AppCompatTextView name = baseViewHolder.getView(R.id.name);
            AppCompatImageView ivSwitch = baseViewHolder.getView(R.id.ivSwitch);
            name.setText(quickMultipleEntity.getMenu().name);
            ivSwitch.setImageResource(quickMultipleEntity.getMenu().isSelect ? R.drawable.cb_on : R.drawable.cb_off);
            // The name is bold on every bind. Style 4 adds the white shape and horizontal padding
            // of 20dp on the left and 10dp on the right, converted to pixels.
            name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (type == 4) {
                constraintLayout.setBackgroundResource(R.drawable.shape_white);
                constraintLayout.setPadding(ViewUtils.dp2px(getContext(), 20), 0, ViewUtils.dp2px(getContext(), 10), 0);
            }
        } else if (baseViewHolder.getItemViewType() == QuickMultipleEntity.TV_TXT) {
            AppCompatTextView tvNumber = baseViewHolder.getView(R.id.tv);
            String s = quickMultipleEntity.getMenu().name;
            tvNumber.setText(s);
            // An entry whose name equals the tv_menu string gets 12sp text, and any other entry
            // gets 20sp. Selection sets white text on the solid blue circle, otherwise black text
            // on the black circle.
            if (getContext().getString(R.string.tv_menu).equals(s)) {
                tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            tvNumber.setTextColor(getContext().getColor(quickMultipleEntity.getMenu().isSelect ? R.color.white : R.color.black));
            tvNumber.setBackgroundResource(quickMultipleEntity.getMenu().isSelect ? R.drawable.circle_blue_solid : R.drawable.circle_black);
        } else if (baseViewHolder.getItemViewType() == QuickMultipleEntity.TV_IMG) {
            AppCompatImageView iv = baseViewHolder.getView(R.id.iv);
            Menu menu = quickMultipleEntity.getMenu();
            // Only the names "16" and "22" choose an icon, with an on and an off image for each.
            // Any other name leaves the image view as a recycled holder had it.
            if ("16".equals(menu.name)) {
                iv.setImageResource(menu.isSelect ? R.drawable.tv_home_on_s : R.drawable.tv_home_off);
            } else if ("22".equals(menu.name)) {
                iv.setImageResource(menu.isSelect ? R.drawable.tv_back_on_s : R.drawable.tv_back_off);
            }
        } else if (baseViewHolder.getItemViewType() == QuickMultipleEntity.MUSIC_TIP) {
            // Padding and background are reset on each bind. The third line always shows the
            // adapter-wide date, the same for every row.
            ConstraintLayout constraintLayout = baseViewHolder.getView(R.id.layout);
            constraintLayout.setPadding(0, 0, 0, 0);
            constraintLayout.setBackgroundColor(getContext().getColor(R.color.white));
            AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
            AppCompatTextView tvRoom = baseViewHolder.getView(R.id.tvRoom);
            AppCompatTextView tvContent = baseViewHolder.getView(R.id.tvContent);
            tvName.setText(quickMultipleEntity.getMenu().name);
            tvRoom.setText(quickMultipleEntity.getMenu().content);
            tvContent.setText(date);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
