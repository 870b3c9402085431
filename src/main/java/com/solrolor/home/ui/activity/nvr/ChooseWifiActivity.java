/*
 * Collects the Wi-Fi name and password, plus a device ID in method 0, for a monitor's network
 * setup. The method comes from the monitor_config_method extra read in setTitle, and initNewView
 * binds the views. initData prefills the saved monitor Wi-Fi name and, for method 1, hides the
 * device ID row and the Wi-Fi picker. The picker opens system Settings after the same location
 * check as AddMonitorActivity and fills the name on return, while the scan icon fills the device
 * ID. Next validates the fields, saves the name and starts ConfigActivity only for method 1.
 */
package com.solrolor.home.ui.activity.nvr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.PhoneUtils;

import timber.log.Timber;

public class ChooseWifiActivity extends BaseNormalActivity {
    private AppCompatEditText deviceId;
    private AppCompatEditText wifiName;
    private AppCompatEditText wifiPassword;
    private AppCompatImageView getDeviceId;
    private AppCompatTextView chooseWifi;
    private AppCompatButton next;

    /**
     * Configuration method: 0 when the extra is missing, 1 when opened from AddMonitorActivity;
     * set back to null in onDestroy.
     */
    private Integer method;
    private PermissionDialog permissionDialog;
    private ActivityResultLauncher<String[]> locationLauncher;
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;

    private void registerPermission() {
        locationLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                map -> {
                    dismissPermissionDialog();
                    // Either permission being granted is enough to open Settings; if all are
                    // denied, the dialog is only dismissed.
                    for (Boolean value : map.values()) {
                        if (value) {
                            Timber.e("====前台定位权限被授予了");
                            toWifiSettingActivity();
                            return;
                        }
                    }
                });
    }

    private void registerIntent() {
        // The result code is ignored; the name field is replaced only when a non-empty network
        // name is read, so text the user typed is kept otherwise.
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            String name = PhoneUtils.getConnectedWifiName();
            Timber.e("name:%s", name);
            if (!TextUtils.isEmpty(name)) {
                wifiName.setText(name);
            }
        });
    }

    @Override
    protected void initData() {
        registerPermission();
        registerIntent();
        // Prefills the name saved by AddMonitorActivity or by an earlier Next on this screen.
        String name = SPUtils.getInstance().getMonitorWifiName();
        if (!TextUtils.isEmpty(name)) {
            wifiName.setText(name);
        }
        // method is set only in setTitle and the views only in initNewView, so both must have run
        // before initData; a null method would throw here when unboxed.
        if (method == 1) {
            deviceId.setVisibility(View.GONE);
            getDeviceId.setVisibility(View.GONE);
            chooseWifi.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        method = null;
        dismissPermissionDialog();
    }

    @Override
    public String setTitle() {
        // A missing extra gives 0, which selects the device ID flow and the Wi-Fi chooser title.
        method = getIntent().getIntExtra("monitor_config_method", 0);
        if (method == 0) {
            return getString(R.string.wifi_chose);
        }
        return getString(R.string.monitor_network_config);
    }

    @Override
    protected int setView() {
        return R.layout.activity_choose_wifi;
    }

    @Override
    protected void initNewView() {
        deviceId = findViewById(R.id.deviceId);
        wifiName = findViewById(R.id.wifiName);
        wifiPassword = findViewById(R.id.wifiPassword);
        getDeviceId = findViewById(R.id.getDeviceId);
        chooseWifi = findViewById(R.id.chooseWifi);
        next = findViewById(R.id.next);
        CheckBox c1 = findViewById(R.id.c1);
        // The box toggles between visible and masked password text, and the cursor is placed back
        // at the end of the text after each change.
        c1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                wifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                wifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (wifiPassword.getText() != null) {
                wifiPassword.setSelection(wifiPassword.getText().toString().length());
            }
        });
        // All three views share the single onClick below, which tells them apart by identity.
        setOnClickListener(getDeviceId, chooseWifi, next);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v == getDeviceId) {
            clickDeviceId();
        } else if (v == chooseWifi) {
            clickWifi();
        } else if (v == next) {
            clickNext();
        }
    }

    private void clickWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (!PermissionUtils.hasForegroundLocationPermission(this)) {
                Timber.e("没得前台权限");
                boolean showRequestPermissionRationale =
                        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                if (showRequestPermissionRationale) {
                    showPermissionDeniedDialog(getString(R.string.location));
                } else {
                    showPermissionDialog();
                    locationLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION});
                }
                return;
            }
        }
        // Reached directly when location permission is already held or the device is below Android
        // 8.1.
        toWifiSettingActivity();
    }

    private void toWifiSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intentActivityResultLauncher.launch(intent);
    }

    private void showPermissionDialog() {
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
            permissionDialog = null;
        }
    }

    private void clickDeviceId() {
        // Only an OK result with data and a non-null scanResult extra changes the field; a
        // cancelled scan leaves any existing ID in place. The scan's original value is used
        // unaltered.
        startActivityForResult(new Intent(this, ScanActivity.class), (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //处理扫描结果（在界面上显示）
                HmsScan hmsScan = data.getParcelableExtra("scanResult");
                if (hmsScan != null) {
                    String result = hmsScan.getOriginalValue();
                    Timber.e("result:%s", result);
                    deviceId.setText(result);
                }
            }
        });
    }

    private void clickNext() {
        // The device ID is required only in method 0; one that is blank after trimming stops with
        // a toast.
        if (method == 0 && deviceId.getText() != null) {
            if (TextUtils.isEmpty(deviceId.getText().toString().trim())) {
                toast(getString(R.string.tip_device_id));
                return;
            }
        }
        // If getText returns null the name stays empty, and the empty name is saved and passed on
        // without the blank check.
        String name = "";
        if (wifiName.getText() != null) {
            name = wifiName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                toast(getString(R.string.tip_wifi_name));
                return;
            }
        }
        // The name is saved before the password check, so a valid name is remembered even when the
        // password is still missing.
        SPUtils.getInstance().setMonitorWifiName(name);
        String password = "";
        if (wifiPassword.getText() != null) {
            // The name is trimmed before it is checked and passed on. The password is sent exactly
            // as typed, because spaces can be part of it.
            password = wifiPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                toast(getString(R.string.tip_wifi_password));
                return;
            }
        }
        // For method 0 a valid form passes every check, but nothing further starts from here.
        if (method == 1) {
            Intent intent = new Intent(this, ConfigActivity.class);
            intent.putExtra("monitor_config_method", method);
            intent.putExtra("wifi_name", name);
            intent.putExtra("wifi_password", password);
            // ConfigActivity receives the method, the trimmed name and the password as typed.
            startActivity(intent);
        }
    }
}
