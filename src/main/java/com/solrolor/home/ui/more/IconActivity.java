/*
 * Shows the icon choices for a device's type and updates the device icon once a choice is
 * confirmed. initData validates the device under the key "device", builds the adapter and requests
 * the icons. The getDeviceIconByDevType reply rebuilds menuList with the device's current icon
 * type marked. Each Menu holds the icon URL in name and the icon type in content, and a confirmed
 * choice sends content through updateDeviceIcon. A successful updateDevice reply to this client's
 * own request closes the screen, while refresh and load-more stay disabled.
 */
package com.solrolor.home.ui.more;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceIcon;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * @Description 设置图标
 */
public class IconActivity extends BaseRefreshActivity {

    private DeviceInfo deviceInfo;
    /**
     * Menu entries: name holds the icon URL the adapter draws, content holds the icon type sent on
     * update, and isSelect decides whether the check mark is visible.
     */
    private List<Menu> menuList;
    private BaseQuickAdapter<Menu, BaseViewHolder> baseQuickAdapter;

    @Override
    protected void initData() {
        deviceInfo = getParcelable("device");

        if (!DeviceUtils.isDevice(deviceInfo)) {
            finish();
            return;
        }

        initAdapter();
        send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceInfo = null;
        menuList = null;
        baseQuickAdapter = null;
    }

    private void send() {
        String devIconType = deviceInfo.getDevIconType();
        // When the icon type is null or shorter than two characters, nothing is requested and no
        // wait dialog is shown, so the list stays empty.
        if (devIconType != null && devIconType.length() > 1) {
            showDialog();
            // A leading digit requests the icons for the device type alone. Otherwise the first
            // character is passed as an extra argument; for example, icon type "za" sends "z".
            boolean isDigitize = Character.isDigit(devIconType.charAt(0));
            Timber.e("isDigitize:%s", isDigitize);
            if (isDigitize) {
                EvtenorHomeClient.getInstance().getDeviceIconByDevType(deviceInfo.getDevType());
            } else {
                EvtenorHomeClient.getInstance().getDeviceIconByDevType(deviceInfo.getDevType(), devIconType.substring(0, 1));
            }
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("getDeviceIconByDevType".equals(api)) {
            hideDialog();
            if (code == 1) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    /**
                     * {
                     *     "devType": "0118", // Byte 0118:罗马杆
                     *     "icons": [
                     *         {
                     *             "devIconName": "z罗马杆",
                     *             "devIconType": "za",
                     *             "iconUrl": "http:......",
                     *         },
                     *         {
                     *             "devIconName": "z罗马杆2",
                     *             "devIconType": "zb",
                     *             "iconUrl": "http:......",
                     *         },
                     *         {
                     *             "devIconName": "z罗马杆3",
                     *             "devIconType": "zc",
                     *             "iconUrl": "http:......",
                     *         },
                     *     ]
                     * }
                     */
                    String devType = jsonObject.getString("devType");
                    // Replies for another device type are ignored, and so are missing or empty
                    // icon arrays; in these cases the current list is kept.
                    if (devType != null && devType.equals(deviceInfo.getDevType())) {
                        String icons = jsonObject.getString("icons");
                        if (icons != null) {
                            List<DeviceIcon> deviceIcons = JSON.parseArray(icons, DeviceIcon.class);
                            if (deviceIcons != null && deviceIcons.size() > 0) {
                                menuList.clear();

                                for (DeviceIcon deviceIcon : deviceIcons) {
                                    // An exact, case-sensitive comparison with the device's icon
                                    // type decides which row starts checked.
                                    if (deviceIcon.getDevIconType().equals(deviceInfo.getDevIconType())) {
                                        menuList.add(new Menu(deviceIcon.getIconUrl(), deviceIcon.getDevIconType(), true));
                                    } else {
                                        menuList.add(new Menu(deviceIcon.getIconUrl(), deviceIcon.getDevIconType(), false));
                                    }
                                }
                                baseQuickAdapter.setList(menuList);
                            }
                        }
                    }
                }
            }
        } else if ("updateDevice".equals(api)) {
            hideDialog();
            if (WUtils.isSelfOpt(clientId)) {
                // The dialog is hidden for every updateDevice reply, but only a successful reply
                // to this client's own request closes the screen.
                if (code == 1) {
                    finish();
                }
            }
        }
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_smart_multi, menuList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Menu menu) {
                AppCompatImageView imageView = baseViewHolder.getView(R.id.ivIcon);
                // Here menu.name is the icon URL, loaded through WUtils.glideUriToView.
                WUtils.glideUriToView(menu.name, imageView);
                AppCompatImageView next = baseViewHolder.getView(R.id.next);
                next.setImageResource(R.drawable.choose);
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // check is shown.
                next.setVisibility(menu.isSelect ? View.VISIBLE : View.INVISIBLE);
            }
        };
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Unmarks only the first marked row found, then marks the tapped one.
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).isSelect) {
                    menuList.get(i).isSelect = false;
                    baseQuickAdapter.notifyItemChanged(i);
                    break;
                }
            }

            menuList.get(position).isSelect = true;
            baseQuickAdapter.notifyItemChanged(position);

            showIconDialog(position);
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void showIconDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.info_icon_title))
                .setMessage(getString(R.string.info_icon_content))
                .setListener(dialog -> {
                    showDialog();
                    // Sends the chosen row's icon type, taken from content, for this device id.
                    EvtenorHomeClient.getInstance().updateDeviceIcon(deviceInfo.getDevId(), menuList.get(position).content);
                }).addOnDismissListener(dialog -> {
                    // On dismissal the tapped row is unmarked as well, so the check shown at load
                    // is not restored.
                    menuList.get(position).isSelect = false;
                    baseQuickAdapter.notifyItemChanged(position);
                })
                .show();
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected boolean setEnableRefresh() {
        // Refresh and load-more are both turned off, which is why the two callbacks above are
        // empty.
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    public String setTitle() {
        return getString(R.string.info_icon);
    }

}
