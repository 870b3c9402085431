/*
 * Creates a new security mode, or edits or deletes an existing one, from the visible devices whose
 * type starts with "02". setTitle loads the mode being edited into fromLast, and initData,
 * getLocalData, clickSave and clickBtn all branch on it, so they rely on setTitle having run
 * first. getLocalData turns the cached device list into all-day rows and alarm rows. clickSave
 * turns the alarm rows into DevSecurity entries and calls addSecurity or updateSecurity. The
 * service callback hides the progress dialog and closes the screen when a save or delete reply has
 * code 1.
 */
package com.solrolor.home.ui.activity.security;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.security.DevSecurity;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.SecurityMenu;
import com.solrolor.home.model.multiple.SecurityMultipleEntity;
import com.solrolor.home.ui.adapter.SecurityMultipleAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SecurityCreateEditActivity extends BaseNormalActivity {

    private AppCompatTextView tvName, countTime;
    private AppCompatButton btn;

    private SecurityMultipleAdapter securityMultipleAdapter;
    private List<SecurityMultipleEntity> securityMultipleEntityList;
    /**
     * The mode being edited, or null when creating. Set in setTitle from the "security" extra.
     */
    private Security fromLast;
    /**
     * Countdown in the unit SecurityDelayActivity offers (0, 5, 15, 30 or 60). It is boxed, and
     * setCountTime unboxes it.
     */
    private Integer delayTime;

    @Override
    protected void initData() {
        // Starts at 0, the immediate option, for a new mode; an edited mode overwrites it with its
        // stored countdown.
        delayTime = 0;

        initAdapter();
        getLocalData();

        if (fromLast != null) {
            tvName.setText(WUtils.setSecurityName(this, fromLast));
            delayTime = fromLast.getCountdown();
            setCountTime();
            // The delete button only appears for edited modes that are not one of the built-in
            // types.
            if (!isDefault()) {
                btn.setVisibility(View.VISIBLE);
            }
        }

        // Save is wired last, after the rows exist, because clickSave walks
        // securityMultipleEntityList.
        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        securityMultipleEntityList = null;
        securityMultipleAdapter = null;
        if (fromLast != null) {
            fromLast = null;
        }
        delayTime = null;
    }

    /**
     * Security types "01", "02" and "03" count as the built-in modes. Their name is locked in
     * clickName, and the delete button stays hidden for them.
     */
    private boolean isDefault() {
        return fromLast != null &&
                ("01".equals(fromLast.getSecurityType()) || "02".equals(fromLast.getSecurityType())
                        || "03".equals(fromLast.getSecurityType()));
    }

    private void clickSave() {
        String name = tvName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.security_name_input));
            return;
        }

        // A user-made mode may not take any of the three built-in mode names. A built-in mode
        // keeps its own name without this check.
        if (!isDefault() && (getString(R.string.security_at_home).equals(name) || getString(R.string.security_auto).equals(name)
                || getString(R.string.security_out_home).equals(name))) {
            toast(getString(R.string.security_name_exist));
            return;
        }

        List<DevSecurity> list = new ArrayList<>();
        for (SecurityMultipleEntity multipleEntity : securityMultipleEntityList) {
            // Only alarm rows are submitted; all-day rows are display only. Each alarm row's
            // switch becomes open "01" when on and "00" when off.
            if (multipleEntity.getItemType() == SecurityMultipleEntity.SECURITY_ALARM) {
                DevSecurity devSecurity = new DevSecurity();
                devSecurity.setDevId(multipleEntity.getSecurityMenu().devId);
                if (multipleEntity.getSecurityMenu().alarm) {
                    Timber.e("open");
                    devSecurity.setOpen("01");
                } else {
                    devSecurity.setOpen("00");
                }
                list.add(devSecurity);
            }
        }

        //没有可用的设备时不提交
        if (list.size() == 0) {
            toast(getString(R.string.security_add_first));
            return;
        }

        // New modes are always sent with type "04". Edits keep the original type and pass the id
        // as text, so a built-in mode stays built-in.
        if (fromLast == null) {  //添加
            showDialog();
            EvtenorHomeClient.getInstance().addSecurity(name, "04", delayTime, list);
        } else {    //修改
            showDialog();
            EvtenorHomeClient.getInstance().updateSecurity(name, fromLast.getSecurityType(), delayTime, list, String.valueOf(fromLast.getSecurityId()));
        }
    }

    private void getLocalData() {
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceInfo deviceInfo : deviceList) {
                // Only devices whose type starts with "02" and whose isShow is "1" become rows;
                // any other device is skipped.
                if (deviceInfo.getDevType().startsWith("02") && "1".equals(deviceInfo.getIsShow())) { //判断设备是否显示

                    // All-day guard devices get a fixed label and no switch, and they are listed
                    // in both create and edit mode.
                    if (DeviceUtils.isSecurityDeviceAllGuard(deviceInfo.getDevType())) {  //全天防护的设备
                        SecurityMenu securityMenu = new SecurityMenu(deviceInfo.getDevId(), deviceInfo.getIconUrl(), deviceInfo.getDevName(), deviceInfo.getRoomName());
                        securityMenu.content = getString(R.string.security_guard_whole_day);
                        securityMultipleEntityList.add(new SecurityMultipleEntity(SecurityMultipleEntity.SECURITY_ALL_DAY, securityMenu));
                    } else {          //其他

                        // In edit mode a device only gets a row if the edited mode's device list
                        // has its id. Its switch starts from that entry's open value, "01" meaning
                        // on.
                        if (fromLast != null) {  //修改时只显示已在该模式中的设备
                            List<DevSecurity> devSecurities = fromLast.getSecurityDevList();
                            if (devSecurities != null && devSecurities.size() > 0) {
                                SecurityMenu securityMenu = new SecurityMenu(deviceInfo.getDevId(), deviceInfo.getIconUrl(), deviceInfo.getDevName(), deviceInfo.getRoomName());
                                for (DevSecurity devSecurity : devSecurities) {
                                    if (deviceInfo.getDevId().equals(devSecurity.getDevId())) {
                                        securityMenu.alarm = "01".equals(devSecurity.getOpen());
                                        securityMultipleEntityList.add(new SecurityMultipleEntity(SecurityMultipleEntity.SECURITY_ALARM, securityMenu));
                                        break;
                                    }
                                }
                            }

                        } else {   //添加
                            SecurityMenu securityMenu = new SecurityMenu(deviceInfo.getDevId(), deviceInfo.getIconUrl(), deviceInfo.getDevName(), deviceInfo.getRoomName());
                            // In create mode every other device is listed, with the switch preset
                            // on only for device type "0206".
                            securityMenu.alarm = "0206".equals(deviceInfo.getDevType());
                            securityMultipleEntityList.add(new SecurityMultipleEntity(SecurityMultipleEntity.SECURITY_ALARM, securityMenu));
                        }

                    }
                }
            }

            // Only runs when the device cache is non-empty; with no devices the list stays empty
            // and clickSave reports that a device must be added first.
            securityMultipleAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        securityMultipleEntityList = new ArrayList<>();
        securityMultipleAdapter = new SecurityMultipleAdapter(securityMultipleEntityList);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
        recyclerView.setAdapter(securityMultipleAdapter);
    }

    @Override
    public String setTitle() {
        // Reading the extra here is what sets fromLast for the rest of the screen. The title says
        // edit only when the id is above 0, but initData treats any non-null fromLast as an edit.
        fromLast = getSerializable("security");
        if (fromLast != null && fromLast.getSecurityId() > 0) {
            return getString(R.string.security_edit_title);
        }
        return getString(R.string.security_create);
    }

    @Override
    protected int setView() {
        return R.layout.activity_security_create_edit;
    }

    @Override
    protected void initNewView() {
        tvName = findViewById(R.id.tvName);
        countTime = findViewById(R.id.countTime);
        btn = findViewById(R.id.btn);
        setOnClickListener(R.id.name, R.id.time, R.id.btn);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.name) {
            clickName();
        } else if (v.getId() == R.id.time) {
            clickTime();
        } else if (v.getId() == R.id.btn) {
            clickBtn();
        }
    }

    private void clickBtn() {
        if (fromLast != null) {
            // A mode whose status is "1" cannot be deleted; the user is asked to switch to another
            // mode first.
            if ("1".equals(fromLast.getSecurityStatus())) {
                toast(getString(R.string.security_switch_other));
                return;
            }

            new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.security_delete))
                    .setMessage(getString(R.string.security_delete_msg))
                    .setListener(dialog -> {
                        showDialog();
                        // Runs only after the user confirms the dialog. The reply is handled under
                        // "deleteSecurity" in the service callback.
                        EvtenorHomeClient.getInstance().deleteSecurity(String.valueOf(fromLast.getSecurityId()));
                    })
                    .show();

        }
    }

    private void clickName() {
        if (isDefault()) {
            toast(getString(R.string.security_can_not_edit_name));
            return;
        }

        // Create mode opens the input empty; edit mode starts from the name currently shown.
        String content = "";
        if (fromLast != null) {
            content = tvName.getText().toString();
        }

        new InputDialog.Builder(this)
                .setTitle(getString(R.string.security_name_input))
                .setContent(content)
                .addTextChange(40)
                .setListener((dialog, name) -> {
                    // Blank or spaces-only input is refused, but other input is stored untrimmed,
                    // e.g. " Night " keeps its spaces.
                    if (!TextUtils.isEmpty(name.trim())) {
                        tvName.setText(name);
                    } else {
                        toast(getString(R.string.name_not_empty));
                    }
                })
                .show();
    }

    private void clickTime() {
        Intent intent = new Intent(this, SecurityDelayActivity.class);
        intent.putExtra("delayTime", delayTime);
        // Only result code 1 with data updates the delay; a missing extra reads as 0, the
        // immediate option.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 && data != null) {
                delayTime = data.getIntExtra("delayTime", 0);
                setCountTime();
            }
        });
    }

    private void setCountTime() {
        // 0 shows the immediate text; any other value is formatted into the delay text, e.g. 15.
        if (delayTime == 0) {
            countTime.setText(getString(R.string.security_name_time_soon));
        } else {
            countTime.setText(getString(R.string.security_name_time_delay, delayTime));
        }
    }


    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("addSecurity".equals(api) || "updateSecurity".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            // The progress dialog is hidden whatever the code. The screen closes only on code 1,
            // otherwise it stays open so the user can try again.
            if (code == 1) {
                finish();
            }
        } else if ("deleteSecurity".equals(api)) {
            hideDialog();
            // Same rule as saving: the screen closes only when code is 1.
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_delete_success), msg);
            if (code == 1) {
                finish();
            }
        }
    }
}
