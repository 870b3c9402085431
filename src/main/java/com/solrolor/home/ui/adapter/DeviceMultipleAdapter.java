package com.solrolor.home.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.model.device.DeviceMultipleEntity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.utils.WUtils;

import java.util.List;

/**
 * Device tiles of the device tab and of a device folder. Item type 0 is a device: icon, name,
 * room, an offline mark and the quick switch (child view deviceSwitch). Item type 1 is a folder:
 * icon, name and how many devices it holds. setType(1) is select mode: every tile shows its check
 * mark and the quick switches are hidden; setType(0) goes back.
 */
public class DeviceMultipleAdapter extends BaseMultiItemQuickAdapter<DeviceMultipleEntity, BaseViewHolder> implements DraggableModule {

    private int type;

    public DeviceMultipleAdapter(List<DeviceMultipleEntity> data) {
        super(data);
        addItemType(DeviceMultipleEntity.DEVICE_NORMAL, R.layout.item_device);
        addItemType(DeviceMultipleEntity.DEVICE_FOLDER, R.layout.item_device_folder);
        addChildClickViewIds(R.id.deviceSwitch);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceMultipleEntity item) {
        DeviceMenu menu = item.getDeviceMenu();
        DeviceInfo deviceInfo = menu.deviceInfo;
        AppCompatImageView ivIcon = holder.getView(R.id.ivIcon);
        AppCompatTextView tvName = holder.getView(R.id.tvName);
        AppCompatImageView ivSelect = holder.getView(R.id.ivSelect);

        tvName.setText(deviceInfo.getDevName());
        if (type == 1) {
            ivSelect.setVisibility(View.VISIBLE);
            ivSelect.setImageResource(menu.isSelect ? R.drawable.select : R.drawable.cb_unchecked);
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        if (holder.getItemViewType() == DeviceMultipleEntity.DEVICE_FOLDER) {
            AppCompatTextView tvCount = holder.getView(R.id.tvCount);
            WUtils.glideUriToView(deviceInfo.getIconUrl(), ivIcon);
            tvCount.setText(getContext().getString(R.string.common_devices_count, item.getDeviceCount()));
        } else {
            AppCompatTextView tvRoom = holder.getView(R.id.tvRoom);
            AppCompatTextView tvOffline = holder.getView(R.id.tvOffline);
            AppCompatImageView deviceSwitch = holder.getView(R.id.deviceSwitch);
            // devSwitch: 1 on, 2 off, 0 unknown. Only a device known to be off shows its off icon.
            int devSwitch = item.getDevSwitch();
            WUtils.glideUriToView(devSwitch != 2, deviceInfo.getIconUrl(), ivIcon);
            tvRoom.setText(deviceInfo.getRoomName());
            tvOffline.setVisibility(deviceInfo.isOffline() ? View.VISIBLE : View.GONE);
            // The quick switch shows only outside select mode and for a device whose state is
            // known.
            if (type == 0 && devSwitch != 0) {
                deviceSwitch.setVisibility(View.VISIBLE);
                deviceSwitch.setImageResource(devSwitch == 1 ? R.drawable.power_on : R.drawable.power_off);
            } else {
                deviceSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 0 normal, 1 select mode. Call notifyDataSetChanged afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }
}
