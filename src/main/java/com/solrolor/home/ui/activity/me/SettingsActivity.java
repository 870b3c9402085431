/*
 * Shows a settings list of four rows (language, scan a serial number, clear cache, close account)
 * and handles each tap according to its position. Scanning checks a permission first and, if
 * needed, asks for it with an explanatory dialog shown at the same time. It then opens
 * ScanActivity through a second launcher. A scanned value that passes the prefix check is sent to
 * EvtenorHomeClient, and the reply arrives later in onSmartHomeServiceDataCallback, which opens
 * DeviceInfoActivity. Clearing the cache and closing the account are each confirmed through a
 * MessageDialog; closing the account posts to the server and, on success, returns to
 * LoginActivity.
 */
package com.solrolor.home.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.RomUtils;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.api.DeleterUserApi;
import com.nortaza.home.http.model.ResponseData;
import com.nortaza.home.http.model.User;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.device.DeviceInfoActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import timber.log.Timber;

public class SettingsActivity extends BaseNormalActivity {

    /**
     * Holds the menu list; its adapter is attached at the end of initData.
     */
    private RecyclerView recyclerView;

    /**
     * Built lazily by showPermissionDialog and set back to null by dismissPermissionDialog, so
     * each later request builds a fresh dialog.
     */
    private PermissionDialog permissionDialog;

    /**
     * Created in registerPermission; its callback dismisses the permission dialog and, when the
     * permission is granted, starts the scan.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;

    /**
     * Created in registerIntent; it opens ScanActivity and receives the scan result.
     */
    private ActivityResultLauncher<Intent> intentLauncher;

    /**
     * Counts taps on the title on Huawei devices; initData sets it to 0.
     */
    private Integer count = 0;

    @Override
    public String setTitle() {
        return getString(R.string.setting);
    }

    @Override
    protected int setView() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initNewView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new CustomItemDecoration(this, 1));

        // Taps are counted only when RomUtils.isHuawei() is true. Because of the pre-increment,
        // the check fires once, when count goes from 9 to 10; later taps (11, 12, ...) never match
        // again unless count is reset to 0.
        title.setOnClickListener(v -> {
            if (RomUtils.isHuawei()) {
                if (++count == 10) {
                    showAIDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        count = null;
        // Dismisses any visible permission dialog before the activity is torn down.
        dismissPermissionDialog();
        requestPermissionLauncher = null;
        intentLauncher = null;
    }

    @Override
    protected void initData() {
        // Both launchers are created up front, because AndroidX only allows
        // registerForActivityResult before the activity is started; registering on a tap would
        // throw.
        registerPermission();
        registerIntent();
        count = 0;
        List<Menu> mList = new ArrayList<>();
        // Only the language row has a value text, which is the display name from getLanguage.
        mList.add(new Menu(getString(R.string.language), getLanguage(), true));
        mList.add(new Menu(getString(R.string.scan_sn), "", true));
        mList.add(new Menu(getString(R.string.clear_cache), "", true));
        mList.add(new Menu(getString(R.string.close_account), "", true));
        // The click listener below dispatches by these same positions (0 to 3), so reordering or
        // inserting a row means changing the position checks together.
        CommonAdapter adapter = new CommonAdapter<>(mList);
        adapter.setType(9);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (position == 0) {
                startActivity(LanguageActivity.class);
            } else if (position == 1) {
                startQrCode();
            } else if (position == 2) {
                showCatchDialog();
            } else if (position == 3) {
                showDeleteDialog();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void registerPermission() {
        // The explanatory dialog is dismissed whatever the answer; a denial is only logged, so the
        // user gets no further prompt.
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            dismissPermissionDialog();
            if (granted) {
                Timber.e("相机权限被授予了");
                dealScanQRResult();
            } else {
                Timber.e("相机权限被拒绝了");
            }
        });
    }

    private void registerIntent() {
        // The result code is logged first. A null data Intent ends the handling even when the
        // result is OK, and a missing "scanResult" extra is ignored without a toast.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Timber.e("code:%d", result.getResultCode());
            Intent data = result.getData();
            if (data == null) {
                return;
            }
            if (result.getResultCode() == Activity.RESULT_OK) {
                HmsScan obj = data.getParcelableExtra("scanResult");
                if (obj != null) {
                    String result1 = obj.getOriginalValue();
                    Timber.e("result:%s", result1);
                    // Only a non-empty value that begins with "QWA" is looked up. For example,
                    // "QWA123" shows the loading dialog and goes to getDeviceInfoBySN, while "ABC"
                    // or "" shows the invalid QR code toast.
                    if (!TextUtils.isEmpty(result1) && result1.startsWith("QWA")) {
                        showDialog();
                        // The answer is not returned here; it arrives through
                        // onSmartHomeServiceDataCallback, which hides the loading dialog.
                        EvtenorHomeClient.getInstance().getDeviceInfoBySN(result1);
                    } else {
                        toast(getString(R.string.invalid_qr_code));
                    }
                }
            }
        });
    }

    private void dealScanQRResult() {
        Intent intent = new Intent(this, ScanActivity.class);
        intentLauncher.launch(intent);
    }

    /**
     * This works on the permission at index 1 of PermissionUtils.ALL_PERMISSIONS and has three
     * outcomes. If the permission is already held, scanning starts at once. If the system says a
     * rationale should be shown, a denied dialog appears and no request is made. Otherwise the
     * explanatory dialog is shown together with the system request.
     */
    private void startQrCode() {
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS[1])) {
            if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[1])) {
                showPermissionDeniedDialog(getString(R.string.camera));
            } else {
                // The dialog stays up while the system prompt is answered, and the launcher
                // callback dismisses it.
                showPermissionDialog();
                requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[1]);
            }
        } else {
            dealScanQRResult();
        }
    }

    private void showPermissionDialog() {
        // Title and content are set only when the dialog is first built; the isVisible check below
        // keeps it from being shown twice while it is already visible.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_camera));
            permissionDialog.setContent(getString(R.string.permission_camera_tip));
        }
        if (!permissionDialog.isVisible()) {
            permissionDialog.show(getSupportFragmentManager(), "camera");
        }
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            // Clearing the reference makes the next showPermissionDialog build a new dialog.
            permissionDialog = null;
        }
    }

    /**
     * When nothing is stored, the system locale decides: any language starting with "zh" gives
     * Chinese, and anything else gives English. The stored values "zh_CN", "en_US", "zh_HK" and
     * "ar_SA" map to their own names. Any other stored value gives an empty string.
     */
    private String getLanguage() {
        String language = SPUtils.getInstance().getCurrentLanguageAndCountry();
        if (TextUtils.isEmpty(language)) {
            // 未设置时按系统语言显示
            if (Locale.getDefault().getLanguage().startsWith("zh"))
                return getString(R.string.language_chinese);
            else
                return getString(R.string.language_english);
        } else {
            if (language.equals("zh_CN"))
                return getString(R.string.language_chinese);
            else if (language.equals("en_US"))
                return getString(R.string.language_english);
            else if (language.equals("zh_HK"))
                return getString(R.string.language_chinese_hk);
            else if (language.equals("ar_SA"))
                return getString(R.string.language_arabic);
            else
                return "";
        }
    }

    private void showCatchDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.clear_cache))
                .setMessage(getString(R.string.clear_cache_content))
                .setListener(dialog -> {
                    // Stored data is cleared at once, but the loading dialog stays for a fixed
                    // 1000 ms before the remaining resets and the success toast, so the wait is a
                    // delay and is not tied to the clearing.
                    showDialog();
                    SPUtils.getInstance().clearAllFromVersion();
                    postDelayed(() -> {
                        hideDialog();
                        // These resets run inside the delayed task, after clearAllFromVersion: the
                        // country version goes to 0 and the user's scene backgrounds become an
                        // empty list.
                        SPUtils.getInstance().setCountryVersion(0);
                        SPUtils.getInstance().setSceneBackgroundFromUser(new ArrayList<>());
                        toast(getString(R.string.clear_cache_success));
                    }, 1000L);
                })
                .show();
    }

    private void showDeleteDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.close_account))
                .setMessage(getString(R.string.close_account_content))
                .setListener(dialog -> {
                    deleteUser();
                })
                .show();
    }

    /**
     * 删除用户
     */
    private void deleteUser() {
        // The stored user JSON is parsed with the shared Gson instance; if the result is null, the
        // no-user toast is shown and no request is sent.
        User user = GsonFactory.getSingletonGson().fromJson(SPUtils.getInstance().getUser(), User.class);
        if (user == null) {
            toast(getString(R.string.toaster_no_user));
            return;
        }
        // The request carries the stored username and access token. The listener shows the loading
        // dialog on start and hides it on end, whatever the outcome.
        EasyHttp.post(this)
                .api(new DeleterUserApi().setUsername(user.getUsername()).setToken(SPUtils.getInstance().getAccessToken()))
                .request(new OnHttpListener<ResponseData<?>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {

                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result, boolean changed) {
                        // Codes 200 and 1 both count as success: login state is cleared,
                        // LoginActivity is started, and finishAllActivities is then called with
                        // LoginActivity.class. Any other code is shown in a toast, for example
                        // "code:500" followed by the message on the next line.
                        if (result.getCode() == 200 || result.getCode() == 1) {
                            toast(getString(R.string.close_account_success));
                            SPUtils.getInstance().setLoginState(false);
                            startActivity(LoginActivity.class);
                            ActivityManager.getInstance().finishAllActivities(LoginActivity.class);
                        } else {
                            toast("code:" + result.getCode() + "\n" + result.getMsg());
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // Network failures show the exception message under a "connect fail:"
                        // line.
                        toast("connect fail:\n" + e.getMessage());
                    }
                });
    }

    private void showAIDialog() {

    }
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only getDeviceByDeviceSN replies are handled. dealWithCode sees every one of them, and
        // only code 1 opens DeviceInfoActivity with the raw data and from = 1.
        if ("getDeviceByDeviceSN".equals(api)) {
            // Hides the loading dialog that the scan result callback opened, before any outcome is
            // shown.
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, "", msg);
            if (code == 1) {
                //处理数据
                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        }

    }
}
