/*
 * Guides the user through adding a monitor by sending them to the system Wi-Fi settings to join
 * the device's own network. Tapping the confirm button checks location permission on Android 8.1
 * and later and requests it when needed. It then saves the current Wi-Fi name and opens Settings
 * through a result launcher. When the user returns on a network whose name starts with IPC in any
 * letter case, ChooseWifiActivity opens with configuration method 1.
 */
package com.solrolor.home.ui.activity.nvr;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.PhoneUtils;

import timber.log.Timber;

public class AddMonitorActivity extends BaseNormalActivity {
    private PermissionDialog permissionDialog;
    /**
     * Requests fine and coarse location together; its callback goes on to Settings as soon as
     * either one is granted.
     */
    private ActivityResultLauncher<String[]> locationLauncher;
    /**
     * Opens Wi-Fi settings; its callback runs whenever the user comes back, whatever the result
     * code.
     */
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;

    @Override
    protected void initData() {
        // Both launchers are registered here, during initialization, because androidx requires
        // activity result launchers to be registered before the activity is started and before any
        // click can launch them.
        registerPermission();
        registerIntent();
        findViewById(R.id.monitor_opt_ok).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickNext();
            }
        });
        AppCompatImageView ivSettings = findViewById(R.id.ivSettings);
        AppCompatImageView ivIgnore = findViewById(R.id.ivIgnore);
        String currentLanguage = SPUtils.getInstance().getCurrentLanguageAndCountry();
        // Only a value beginning with zh_CN gets the default step images; every other language or
        // country, including other Chinese variants, gets the _en images.
        if (currentLanguage.startsWith("zh_CN")) {
            ivSettings.setImageResource(R.drawable.monitor_step_twe);
            ivIgnore.setImageResource(R.drawable.monitor_step_four);
        } else {
            ivSettings.setImageResource(R.drawable.monitor_step_twe_en);
            ivIgnore.setImageResource(R.drawable.monitor_step_four_en);
        }
    }

    private void registerIntent() {
        // The result code is ignored and the connected network name is read again on return, since
        // the user may have switched networks in Settings.
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            String name = PhoneUtils.getConnectedWifiName();
            Timber.e("name:%s", name);
            // Example: a network named ipc_1234 uppercases to IPC_1234 and matches; an empty or
            // null name never matches, and the user stays on this screen.
            if (!TextUtils.isEmpty(name) && name.toUpperCase().startsWith("IPC")) {
                //连接上IPC名字开头的wifi
                Timber.e("----");
                // The start of ChooseWifiActivity is posted to the title view with a 200 ms delay
                // rather than run inside the result callback.
                title.postDelayed(() -> {
                    Intent intent = new Intent(this, ChooseWifiActivity.class);
                    // Method 1 makes ChooseWifiActivity hide the device ID and Wi-Fi picker and
                    // lead to ConfigActivity.
                    intent.putExtra("monitor_config_method", 1);
                    startActivity(intent);
                }, 200);
            }
        });
    }

    private void registerPermission() {
        locationLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                map -> {
                    dismissPermissionDialog();
                    // One true entry is enough, so granting only coarse location still proceeds;
                    // if every permission is denied, the dialog is only dismissed and the user
                    // stays here.
                    for (Boolean value : map.values()) {
                        if (value) {
                            Timber.e("====前台定位权限被授予了");
                            toWifiSettingActivity();
                            return;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPermissionDialog();
        locationLauncher = null;
        intentActivityResultLauncher = null;
    }

    private void clickNext() {
        // Below Android 8.1 there is no location check and Settings opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (!PermissionUtils.hasForegroundLocationPermission(this)) {
                Timber.e("没得前台权限");
                boolean showRequestPermissionRationale =
                        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                // When the system reports that a rationale should be shown,
                // showPermissionDeniedDialog is called with the location label instead of
                // requesting again. Otherwise the explanatory dialog is shown while the system
                // prompt runs.
                if (showRequestPermissionRationale) {
                    showPermissionDeniedDialog(getString(R.string.location));
                } else {
                    showPermissionDialog();
                    locationLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION});
                }
                // Returning here means Settings opens only later, from the permission callback.
                return;
            }
        }
        toWifiSettingActivity();
    }

    private void toWifiSettingActivity() {
        String name = PhoneUtils.getConnectedWifiName();
        Timber.e("name:%s  wifiName：%s", name, SPUtils.getInstance().getMonitorWifiName());
        // An empty name leaves the previously saved monitor Wi-Fi name untouched, so
        // ChooseWifiActivity can still prefill the last known network.
        if (!TextUtils.isEmpty(name)) {
            SPUtils.getInstance().setMonitorWifiName(name);
        }
        toast(getString(R.string.ipc_tip));
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intentActivityResultLauncher.launch(intent);
    }

    @Override
    public String setTitle() {
        return getString(R.string.monitor_reset);
    }

    @Override
    protected int setView() {
        return R.layout.activity_add_monitor;
    }

    @Override
    protected void initNewView() {

    }

    private void showPermissionDialog() {
        // The dialog is built once and reused until dismissPermissionDialog clears it; the
        // isVisible check keeps the same fragment from being shown twice.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_location));
            permissionDialog.setContent(getString(R.string.permission_location_tip));
        }
        if (!permissionDialog.isVisible()) {
            permissionDialog.show(getSupportFragmentManager(), "location");
        }
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            // The field is cleared even when the dialog was not visible, so the next
            // showPermissionDialog builds a fresh instance.
            permissionDialog = null;
        }
    }
}
