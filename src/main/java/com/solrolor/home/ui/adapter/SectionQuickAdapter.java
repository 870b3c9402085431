/*
 * Shows a sectioned list in which each MySection is either a header or a device row. A header's
 * wrapped object is used as a Menu, giving its title and action icon. A device row's wrapped
 * object is a DeviceMenu, whose device info gives the name, room and icon URL. The casts throw
 * ClassCastException if an object does not match its kind.
 */
package com.solrolor.home.ui.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.MySection;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.utils.WUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SectionQuickAdapter extends BaseSectionQuickAdapter<MySection,BaseViewHolder> {


    /**
     * The header layout goes to the super constructor and the row layout is set separately.
     * Registering ivHeadAdd lets a listener tell a tap on the header's add button apart from a tap
     * on the header itself.
     */
    public SectionQuickAdapter(int headerResId, int layoutResId, @NonNull List<MySection> data) {
        super(headerResId, data);
        setNormalLayout(layoutResId);
        addChildClickViewIds(R.id.ivHeadAdd);
    }

    @Override
    protected void convertHeader(@NotNull BaseViewHolder baseViewHolder, MySection mySection) {
        AppCompatTextView tvHeadTitle = baseViewHolder.getView(R.id.ivHeadTitle);
        AppCompatImageView ivHeadAdd = baseViewHolder.getView(R.id.ivHeadAdd);
        Menu menu = (Menu) mySection.getObject();
        tvHeadTitle.setText(menu.name);
        // In the header, drawable is used as the resource id of the action image.
        ivHeadAdd.setImageResource(menu.drawable);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, MySection mySection) {
        ConstraintLayout constraintLayout = baseViewHolder.getView(R.id.constraint);
        constraintLayout.setBackgroundResource(R.drawable.shape_gray);
        AppCompatImageView ivIcon = baseViewHolder.getView(R.id.ivIcon);
        AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
        AppCompatTextView tvRoom = baseViewHolder.getView(R.id.tvRoom);
        DeviceMenu deviceMenu = (DeviceMenu) mySection.getObject();
        tvName.setText(deviceMenu.deviceInfo.getDevName());
        tvRoom.setText(deviceMenu.deviceInfo.getRoomName());
        // The icon is loaded from the device's URL through WUtils rather than from a local
        // resource.
        WUtils.glideUriToView(deviceMenu.deviceInfo.getIconUrl(),ivIcon);
    }
}
