/*
 * Drives a bottom navigation bar built from Menu entries. Each item shows its drawable and name,
 * and the selected entry gets a selected image state and bold text. setSelectedPosition moves the
 * selection inside the list this adapter keeps, then redraws every item.
 */
package com.solrolor.home.ui.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class NavigationAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {


    /**
     * The list handed to the constructor. Selection flags are changed on its entries directly.
     */
    List<Menu> menuList;

    public NavigationAdapter(List<Menu> data) {
        super(R.layout.item_home_bottom, data);
        menuList = data;
    }


    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, Menu menu) {
        AppCompatImageView mImageView = baseViewHolder.getView(R.id.iv);
        AppCompatTextView mTextView = baseViewHolder.getView(R.id.tv);
        String text = menu.name;
        mTextView.setText(text);
        mImageView.setImageResource(menu.drawable);
        // An empty or null name hides the label with GONE so the icon can stand alone. VISIBLE is
        // set again for recycled holders.
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
        boolean check = menu.isSelect;
        // Setting the image's selected state lets a state-list drawable switch its picture without
        // a separate resource.
        mImageView.setSelected(check);
        mTextView.setTypeface(check ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Does nothing for a null or empty list, an index at or past the end, or an entry that is
     * already selected. Otherwise it clears the first selected entry it finds and stops, which
     * relies on at most one entry being selected. For example, choosing 2 while 0 is selected
     * leaves only 2 selected, then every item is redrawn.
     */
    public void setSelectedPosition(int position) {
        if (menuList != null && !menuList.isEmpty() && menuList.size() > position) {
            final Menu selectItem = menuList.get(position);
            if (!selectItem.isSelect) {
                for (Menu entity : menuList) {
                    if (entity.isSelect) {
                        entity.isSelect = false;
                        break;
                    }
                }
                selectItem.isSelect = true;
                notifyDataSetChanged();
            }
        }
    }
}
