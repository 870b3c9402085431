/*
 * Binds device rows from DeviceMenu items. Each row has an icon, a name, a second text line and a
 * trailing image. A mode set through setType picks the second line, the icon source, the
 * background and the trailing image. Every mode, including the default 0, sets the device name,
 * while the other views are touched only by modes 1 to 6.
 */
package com.solrolor.home.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.utils.WUtils;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<DeviceMenu, BaseViewHolder> implements DraggableModule {

    private int type;

    public DeviceAdapter(List<DeviceMenu> list) {
        super(R.layout.item_common_device,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceMenu item) {
        ConstraintLayout constraint = helper.getView(R.id.constraint);
        AppCompatImageView ivIcon = helper.getView(R.id.ivIcon);
        AppCompatTextView tvName = helper.getView(R.id.tvName);
        AppCompatTextView tvRoom = helper.getView(R.id.tvRoom);
        AppCompatImageView ivSelect = helper.getView(R.id.ivSelect);
        tvName.setText(item.deviceInfo.getDevName());
        if (type == 1) {
            tvRoom.setText(item.deviceInfo.getRoomName());
            ivSelect.setImageResource(R.drawable.arrow_right);
            // Icons are loaded from the device's icon URL through WUtils.glideUriToView.
            WUtils.glideUriToView(item.deviceInfo.getIconUrl(),ivIcon);
            constraint.setBackgroundResource(R.drawable.click_white_to_gray);
        }else if (type == 2){
            tvRoom.setText(item.deviceInfo.getRoomName());
            WUtils.glideUriToView(item.deviceInfo.getIconUrl(),ivIcon);
            constraint.setBackgroundResource(R.drawable.shape_white);
            // Mode 2 makes the trailing image a checkbox reflecting item.isSelect.
            ivSelect.setImageResource(item.isSelect?R.drawable.select:R.drawable.cb_unchecked);
        }else if (type == 3){
            tvRoom.setText(item.deviceInfo.getRoomName());
            WUtils.glideUriToView(item.deviceInfo.getIconUrl(),ivIcon);
            constraint.setBackgroundResource(R.drawable.shape_gray);
        }else if (type == 4){
            // Mode 4 shows the MAC address in place of the room name. An icon URL of exactly "0"
            // uses the local gateway_base image instead of loading one.
            tvRoom.setText(item.deviceInfo.getDevMac());
            constraint.setBackgroundResource(R.drawable.click_white_to_gray);
            if ("0".equals(item.deviceInfo.getIconUrl())) {
                ivIcon.setImageResource(R.drawable.gateway_base);
            }else {
                WUtils.glideUriToView(item.deviceInfo.getIconUrl(),ivIcon);
            }
        }else if (type == 5){
            tvRoom.setText(item.deviceInfo.getRoomName());
            WUtils.glideUriToView(item.deviceInfo.getIconUrl(),ivIcon);
        }else if (type == 6){
            tvRoom.setText(item.deviceInfo.getRoomName());
            WUtils.glideUriToView(item.deviceInfo.getIconUrl(),ivIcon);
            constraint.setBackgroundResource(R.drawable.shape_gray);
            // Mode 6 hides the trailing image but keeps its layout space.
            ivSelect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the mode only; already bound rows change once the adapter rebinds them.
     */
    public void setType(int type) {
        this.type = type;
    }

}
