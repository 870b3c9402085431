/*
 * Lets the user pick a box to hand back to the calling screen, either from the boxes stored with
 * the current binding or by scanning a new QR code. Setup fills boxList from the SPUtils bind info
 * and wires the adapter. Both an item click and the add dialog end in clickBox, which returns the
 * chosen Box and finishes. The scan path goes from startQrCode through the camera permission check
 * to ScanActivity via intentLauncher, then to dealWithScanResult.
 */
package com.solrolor.home.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.elvishew.xlog.XLog;
import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.xz.XZBindInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.adapter.BoxAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BoxAddActivity extends BaseNormalActivity {

    private StatusLayout statusLayout;
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private ActivityResultLauncher<Intent> intentLauncher;
    /**
     * Created lazily by showPermissionDialog and set back to null by dismissPermissionDialog, so
     * each permission request builds a fresh dialog.
     */
    private PermissionDialog permissionDialog;
    /**
     * The adapter is given this same list, so boxes added later need notifyDataSetChanged rather
     * than a new adapter; the list is also used to reject duplicate scans.
     */
    private final List<Box> boxList = new ArrayList<>();

    @Override
    public String setTitle() {
        return getString(R.string.jdh);
    }

    @Override
    protected int setView() {
        return R.layout.activity_box_add;
    }

    @Override
    protected void initNewView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
        BoxAdapter boxAdapter = new BoxAdapter(boxList);
        boxAdapter.setType(3);
        recyclerView.setAdapter(boxAdapter);
        boxAdapter.setOnItemClickListener((adapter, view, position) -> {
            Box box = (Box) adapter.getItem(position);
            if (null != box) {
                clickBox(box);
            }
        });
        // Stored boxes are listed only when bind info exists and its device MAC equals the stored
        // device MAC; otherwise the list stays empty and only scanning can supply a box.
        XZBindInfo xzBindInfo = SPUtils.getInstance().getXZBindInfo();
        String xzDeviceMac = SPUtils.getInstance().getXZDeviceMac();
        if (null != xzBindInfo
                && !TextUtils.isEmpty(xzDeviceMac)
                && xzDeviceMac.equals(xzBindInfo.getXzDevMac())) {
            List<Box> imgVDList = xzBindInfo.getImgVD();
            if (null != imgVDList) {
                for (Box box : imgVDList) {
                    // Skips the entry whose serial equals the bound device's own MAC, so that
                    // device is not offered as a box.
                    if (!xzDeviceMac.equals(box.deviceSn)) {
                        boxList.add(box);
                    }
                }
                boxAdapter.notifyDataSetChanged();
                showTip();
            }
        }
    }

    private void clickBox(Box box) {
        // The caller reads the chosen Box from the "box" extra with RESULT_OK; a stored box and a
        // newly scanned one come back the same way.
        setResult(RESULT_OK, new Intent().putExtra("box", box));
        finish();
    }

    @Override
    protected void initData() {
        registerPermission();
        registerIntent();
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                startQrCode();
            }
        });
    }


    private void registerIntent() {
        // registerForActivityResult has to run before the activity is started, so both launchers
        // are created here during setup and not inside the click handler.
        intentLauncher =
            registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    // A cancelled scan, or a result without data, is ignored with no message.
                    if (null != data && result.getResultCode() == RESULT_OK) {
                        // 获取解析结果
                        HmsScan hmsScan = data.getParcelableExtra("scanResult");
                        if (hmsScan != null) {
                            String scanResult = hmsScan.getOriginalValue();
                            XLog.e("===========scanResult:%s", scanResult);
                            dealWithScanResult(scanResult);
                        }
                    }
                });
    }

    private void dealWithScanResult(String scanResult) {
        // Only non-empty values starting with "QWA" are accepted: "QWA123" goes on to the
        // duplicate check, while "ABC123" or an empty string shows the invalid-code toast.
        if (!TextUtils.isEmpty(scanResult) && scanResult.startsWith("QWA")) {
            if (!boxList.isEmpty()) {
                for (Box b : boxList) {
                    // A serial already in boxList is refused with a toast, and no dialog opens.
                    if (scanResult.equals(b.deviceSn)) {
                        toast(getString(R.string.device_exist));
                        return;
                    }
                }
            }
            showAddDialog(scanResult);
        } else {
            toast(getString(R.string.invalid_qr_code));
        }
    }

    private void showAddDialog(String qr) {
        new InputDialog.Builder(this)
            .setTitle(getString(R.string.modify_remark))
            .setSubTitle(qr)
            .addTextChange(40)
            .setListener(
                (dialog, text) -> {
                    // Whitespace-only input counts as empty, so no Box is built; otherwise the
                    // trimmed text becomes the note and the scanned code becomes the serial.
                    if (TextUtils.isEmpty(text.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    Box box = new Box();
                    box.deviceSn = qr;
                    box.note = text.trim();
                    box.status = 1;
                    clickBox(box);
                })
            .show();
    }

    private void registerPermission() {
        requestPermissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(),
                        isGranted -> {
                            // The explanation dialog shown next to the system request is closed
                            // whichever way the user answers; on denial nothing else happens.
                            dismissPermissionDialog();
                            if (isGranted) {
                                intentLauncher.launch(new Intent(getContext(), ScanActivity.class));
                            }
                        });
    }

    private void showPermissionDialog() {
        if (null == permissionDialog) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_camera));
            permissionDialog.setContent(getString(R.string.permission_camera_tip));
        }
        // Stops the same dialog fragment from being shown twice if the scan button is pressed
        // again while it is up.
        if (!permissionDialog.isVisible()) {
            permissionDialog.show(getSupportFragmentManager(), "camera");
        }
    }

    private void dismissPermissionDialog() {
        if (null != permissionDialog) {
            if (permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    private void startQrCode() {
        // When a rationale should be shown, the denied dialog appears instead of asking again;
        // otherwise the camera explanation dialog is shown alongside the system request.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS[1])) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            if (shouldShowRequestPermissionRationale(
                    PermissionUtils.ALL_PERMISSIONS[1])) {
                showPermissionDeniedDialog(getString(R.string.camera));
            } else {
                showPermissionDialog();
                requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[1]);
            }
        } else {
            //说明已经获取到摄像头权限了 想干嘛干嘛
            intentLauncher.launch(new Intent(getContext(), ScanActivity.class));
        }
    }

    private void showTip() {

    }
}
