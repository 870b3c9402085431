/*
 * Edits the target state of an air conditioner as an automation action. initData decodes a
 * 16-character hex status into temperature, mode, fan speed and swing fields and shows them as
 * four rows. Each row opens a MenuDialog that updates its field and the row text. clickSave packs
 * the fields back into a status string, keeping the bytes it does not edit, and broadcasts the
 * device as either an edited or a new action.
 */
package com.solrolor.home.ui.activity.air;

import android.content.Intent;
import android.text.TextUtils;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.utils.ACUtils;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * 空调操作
 */
public class AirConditionActionActivity extends AppSmartRefreshActivity {

    /**
     * The four Integer fields hold single decoded byte values that clickSave encodes again.
     */
    private DeviceInfo deviceInfo;
    private Integer temperature;
    private Integer mode;
    private Integer windy;
    private Integer scanWindy;
    private CommonAdapter<Menu> commonAdapter;
    private List<Menu> menuList;

    @Override
    public String setTitle() {
        return getString(R.string.point_status);
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void initData() {
        deviceInfo = getParcelable("device");
        // Needs a valid device whose status is exactly 16 characters, that is 8 two-digit hex
        // bytes. Otherwise the screen closes. All the substring offsets below depend on this
        // length.
        if (!DeviceUtils.isDevice(deviceInfo) || TextUtils.isEmpty(deviceInfo.getDevStatus()) || deviceInfo.getDevStatus().length() != 16) {
            finish();
            return;
        }
        setTopRightButton(getString(R.string.common_save), () -> clickSave());
        String devStatus = deviceInfo.getDevStatus();
        Timber.e("getDevStatus:%s", devStatus);
        // Each field is one byte: characters 2–3 are fan speed, 6–7 swing, 8–9 temperature and
        // 10–11 mode. For example, "1a" at 8–9 gives temperature 26.
        temperature = Integer.parseInt(devStatus.substring(8, 10), 16);
        mode = Integer.parseInt(devStatus.substring(10, 12), 16);
        windy = Integer.parseInt(devStatus.substring(2, 4), 16);
        scanWindy = Integer.parseInt(devStatus.substring(6, 8), 16);

        menuList = new ArrayList<>();
        // Row order (0 temperature, 1 mode, 2 fan, 3 swing) must match both the click positions
        // and the indices each dialog updates.
        menuList.add(new Menu(getString(R.string.air_cleaner_temperature), getString(R.string.ac_temperature_value, temperature)));
        menuList.add(new Menu(getString(R.string.mode_action), ACUtils.getACMode(this, devStatus)));
        menuList.add(new Menu(getString(R.string.windy_action), ACUtils.getACWindy(this, devStatus)));
        menuList.add(new Menu(getString(R.string.ac_scan_windy), ACUtils.getACScanWindy(this, devStatus)));

        commonAdapter = new CommonAdapter(menuList);
        commonAdapter.setType(1);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0) {
                showTemperatureDialog();
            } else if (position == 1) {
                showModeDialog();
            } else if (position == 2) {
                showWindyDialog();
            } else if (position == 3) {
                showScanWindyDialog();
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    private void showScanWindyDialog() {
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.ac_scan_windy))
                .setList(getString(R.string.windy_scan_close), getString(R.string.windy_scan_open))
                .setListener((dialog, position, object) -> {
                    // Swing is stored as the dialog position, so 0 means closed and 1 means open.
                    scanWindy = position;
                    menuList.get(3).content = (String) object;
                    commonAdapter.notifyItemChanged(3);
                }).show();
    }

    private void showWindyDialog() {
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.windy_action))
                .setList(getString(R.string.windy_speed_l), getString(R.string.windy_speed_m), getString(R.string.windy_speed_h))
                .setListener((dialog, position, object) -> {
                    // Fan speed is stored one above the position, so low, medium and high become
                    // 1, 2 and 3.
                    windy = position + 1;
                    menuList.get(2).content = (String) object;
                    commonAdapter.notifyItemChanged(2);
                }).show();
    }

    private void showTemperatureDialog() {
        List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.air_condition_temperature)));
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.air_cleaner_temperature))
                .setList(list)
                .setListener((dialog, position, object) -> {
                    // The stored temperature is position + 16. For example, the fifth entry
                    // (position 4) gives 20.
                    temperature = position + 16;
                    menuList.get(0).content = (String) object;
                    commonAdapter.notifyItemChanged(0);
                }).show();
    }

    private void showModeDialog() {
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.mode_action))
                .setList(getString(R.string.mode_cold), getString(R.string.mode_hot), getString(R.string.mode_humid), getString(R.string.mode_windy))
                .setListener((dialog, position, object) -> {
                    // The dialog order differs from the stored codes: cold is 3, hot is 4, humid
                    // is 2 and fan is 1.
                    if (position == 0) {
                        mode = 3;
                    } else if (position == 1) {
                        mode = 4;
                    } else if (position == 2) {
                        mode = 2;
                    } else if (position == 3) {
                        mode = 1;
                    }
                    menuList.get(1).content = (String) object;
                    commonAdapter.notifyItemChanged(1);
                }).show();
    }

    private void clickSave() {
        // Rebuilds the 16 characters in this order: "01", fan, original characters 4–5, swing,
        // temperature, mode, original characters 12–13, "ff". %02x writes lowercase two-digit hex,
        // so 26 becomes "1a". The first and last bytes are fixed whatever the original status
        // held.
        String cmd = "01" + String.format("%02x", windy) + deviceInfo.getDevStatus().substring(4, 6)
                + String.format("%02x", scanWindy) + String.format("%02x", temperature) + String.format("%02x", mode) + deviceInfo.getDevStatus().substring(12, 14) + "ff";
        Timber.e("cmd:%s", cmd);
        deviceInfo.setDevStatus(cmd);
        // The edit flag picks both the broadcast action and the value passed to finishToActivity
        // (2 or 3).
        boolean isEdit = getIntent().getBooleanExtra("isEditor", false);
        Intent intent;
        if (isEdit) {
            intent = new Intent("com.action.edit_device");
        } else {
            intent = new Intent("com.action.add_action");
        }
        intent.putExtra("ActionType", 1);
        intent.putExtra("device", deviceInfo);
        sendBroadcast(intent);
        if (isEdit) {
            ActivityManager.getInstance().finishToActivity(2);
        } else {
            ActivityManager.getInstance().finishToActivity(3);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the list, adapter, device and decoded values once the screen is destroyed.
        super.onDestroy();
        menuList = null;
        commonAdapter = null;
        deviceInfo = null;
        temperature = null;
        mode = null;
        windy = null;
        scanWindy = null;
    }

    /**
     * Left empty because setEnableRefresh and setEnableLoadMore both return false.
     */
    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }
}
