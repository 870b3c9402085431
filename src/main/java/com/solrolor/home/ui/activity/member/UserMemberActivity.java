/*
 * Lets the user add a member either by typing an account or by scanning a QR code. Both paths end
 * in sendRequest, which shows a progress dialog and sends the value through EvtenorHomeClient.
 * Scanning first checks the permission at index 1 of PermissionUtils.ALL_PERMISSIONS, either
 * asking for it or showing an explanation dialog. It then launches ScanActivity, whose HmsScan
 * result carries the value to send. The sendAddMemberMsg reply hides the dialog and is handed to
 * WUtils.dealWithCode.
 */
package com.solrolor.home.ui.activity.member;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.toast.Toaster;
import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.WUtils;

import timber.log.Timber;

public class UserMemberActivity extends BaseNormalActivity {


    /**
     * Both launchers are registered in initData, since AndroidX requires registerForActivityResult
     * before the activity starts; clickScan and dealScanQRResult rely on them being set.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private ActivityResultLauncher<Intent> intentLauncher;

    /**
     * 账号
     */
    private AppCompatEditText etAccount;

    @Override
    protected void initData() {
        registerPermission();
        registerIntent();

        setOnClickListener(R.id.btnScan, R.id.tvSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestPermissionLauncher = null;
        intentLauncher = null;
    }

    private void registerPermission() {
        // 注册请求
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // A grant opens the scanner at once; a denial is only logged and nothing
                    // further happens.
                    if (isGranted) {
                        Timber.e("相机权限被授予了");
                        dealScanQRResult();
                    } else {
                        Timber.e("相机权限被拒绝了");
                    }
                });
    }

    private void registerIntent() {
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Timber.e("code:%d", result.getResultCode());
                    Intent data = result.getData();
                    // Only an OK result with an intent is used, so a cancelled scan or a missing
                    // scanResult extra sends nothing.
                    if (data != null && result.getResultCode() == RESULT_OK) {
                        HmsScan obj = data.getParcelableExtra("scanResult");
                        if(obj != null){
                            Timber.e("result:%s", obj.getOriginalValue());
                            sendRequest(obj.getOriginalValue());
                        }
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnScan) {
            clickScan();
        } else if (v.getId() == R.id.tvSearch) {
            // The text is trimmed before sending; blank or whitespace-only input shows a prompt
            // and sends nothing.
            if (etAccount.getText() != null) {
                String value = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    toast(getString(R.string.add_member));
                    return;
                }
                sendRequest(value);
            }
        }
    }

    private void sendRequest(String value) {
        showDialog();
        EvtenorHomeClient.getInstance().sendAddUserMessage(value);
    }

    private void dealScanQRResult() {
        Intent intent = new Intent(this, ScanActivity.class);
        intentLauncher.launch(intent);
    }

    /**
     * With the permission missing, an explanation dialog appears when the system asks for a
     * rationale; otherwise the request launcher runs, and its callback opens the scanner on grant.
     */
    private void clickScan() {
        // 检查是否需要请求权限
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS[1])) {
            // 检查应用是否应该显示权限说明
            if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[1])) {
                // 显示一个解释权限用途的消息框或其它UI组件
                showPermissionDeniedDialog(getString(R.string.camera));
            } else {
                // 直接请求权限
                requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[1]);
            }
        } else {
            // 如果已经有权限，进行其它操作
            dealScanQRResult();
        }
    }


    @Override
    public String setTitle() {
        return getString(R.string.member_add);
    }

    @Override
    protected int setView() {
        return R.layout.activity_user_member;
    }

    @Override
    protected void initNewView() {
        etAccount = findViewById(R.id.etAccount);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input longer than 40 characters after trimming is cut to its first 40 and the
                // cursor moves to the end, so 45 pasted characters leave 40. The setText call
                // re-enters this method with 40 characters, which does not trigger a second cut.
                String value = editable.toString().trim();
                if (value.length() > 40) {
                    Toaster.show(getString(R.string.input_content_max, 40));
                    etAccount.setText(value.substring(0, 40));
                    etAccount.setSelection(40);
                }
            }
        });
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Every add reply hides the progress dialog before dealWithCode reports success or the
        // message.
        if ("sendAddMemberMsg".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.add_member_success), msg);
        }
    }
}
