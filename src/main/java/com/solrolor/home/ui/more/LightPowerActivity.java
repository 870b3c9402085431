/*
 * Lets the user choose what a light does when power is applied: stay off, switch on into a given
 * state, or keep its last state, and saves that choice to the device. initData loads the device,
 * builds a three-row single-choice list and preselects a row from the lightStateSet value in
 * params. The "on" row opens the colour screen for the device type, whose returned state is held
 * in cmd and summarised under that row. Saving sends a two-character mode plus a 24- or
 * 40-character state via setLightMemory. The svrDevAttributeSet reply closes the screen, and
 * svrDevControl replies keep the device status current for later saves.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.light.CCTActivity;
import com.solrolor.home.ui.activity.light.CCTHSVActivity;
import com.solrolor.home.ui.activity.light.CCTRGBActivity;
import com.solrolor.home.ui.activity.light.RGBActivity;
import com.solrolor.home.utils.ACUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * desc   : 灯光上电状态设置
 */
public class LightPowerActivity extends BaseRefreshActivity {

    /**
     * Comes from the "device" extra; the screen finishes at once if DeviceUtils rejects it.
     */
    private DeviceInfo mDevice;
    /**
     * Rows in fixed order: 0 off, 1 on with a given state, 2 keep last state; selection is kept to
     * one row at a time.
     */
    private List<Menu> menuList;
    private BaseQuickAdapter<Menu, BaseViewHolder> baseQuickAdapter;
    /**
     * State string without the mode prefix, 24 or 40 characters when valid; set from params or
     * from the colour screen's result.
     */
    private String cmd;
    /**
     * True while a save sent from this screen awaits its svrDevAttributeSet reply.
     */
    private Boolean isMyOpt;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        boolean isDevice = DeviceUtils.isDevice(mDevice);
        if (!isDevice) {
            finish();
            return;
        }
        isMyOpt = false;

        // The tip text is inflated into the header area above the list.
        upView.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.commom_txt, upView);
        AppCompatTextView tvCommon = view.findViewById(R.id.tvCommon);
        tvCommon.setMaxLines(3);
        tvCommon.setText(getString(R.string.power_set_tip));
        initAdapter();
        // Must run after initAdapter, since it writes to menuList and notifies the adapter.
        showPowerState();
        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    public String setTitle() {
        return getString(R.string.key_america_power);
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        // Row 0 starts selected so one row is always selected; showPowerState moves the selection
        // when lightStateSet is valid.
        menuList.add(new Menu(getString(R.string.power_close), true));
        menuList.add(new Menu(getString(R.string.power_open_status), false));
        menuList.add(new Menu(getString(R.string.power_keep), false));
        baseQuickAdapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_twe_line_txt_img, menuList) {
            @Override
            protected void convert(BaseViewHolder holder, Menu item) {
                ConstraintLayout layout = holder.getView(R.id.layout);
                layout.setBackgroundResource(R.drawable.shape_white);
                AppCompatTextView name = holder.getView(R.id.tvExecute);
                AppCompatTextView value = holder.getView(R.id.tvExecuteTip);
                AppCompatImageView img = holder.getView(R.id.ivExecute);
                name.setText(item.name);
                // content holds the summary of the chosen on-state; rows without one hide the
                // second text line.
                if (TextUtils.isEmpty(item.content)) {
                    value.setVisibility(View.GONE);
                    value.setText("");
                } else {
                    value.setVisibility(View.VISIBLE);
                    value.setText(item.content);
                }
                img.setImageResource(R.drawable.choose);
                // INVISIBLE keeps the tick's layout space, so rows keep the same width whether
                // selected or not.
                img.setVisibility(item.isSelect ? View.VISIBLE : View.INVISIBLE);

            }
        };
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the selected row does not clear it; tapping another first clears the old one
            // through hideStatus, keeping a single selection.
            if (!menuList.get(position).isSelect) {
                hideStatus();
                menuList.get(position).isSelect = true;
                baseQuickAdapter.notifyItemChanged(position);
            }
            // Row 1 opens the colour screen on every tap, even when already selected, so the state
            // can be changed again.
            if (position == 1) {
                clickPointStatus();
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void clickPointStatus() {
        // 跳转不同灯光页面
        Intent intent = null;
        // Types without a branch leave intent null and nothing opens; a later save of row 1 then
        // falls back to sendCmd("01").
        if ("0131".equals(mDevice.getDevType())) {// CCT
            intent = new Intent(this, CCTActivity.class);
        } else if ("0132".equals(mDevice.getDevType())) {// RGB
            intent = new Intent(this, RGBActivity.class);
        } else if ("0133".equals(mDevice.getDevType())) {// CCT+RGB
            intent = new Intent(this, CCTRGBActivity.class);
        } else if("0134".equals(mDevice.getDevType())) {
            intent = new Intent(this, CCTHSVActivity.class);
        }
        if (intent != null) {
            intent.putExtra("device", mDevice);
            // The current cmd, which may still be null, is passed as dev_status.
            intent.putExtra("dev_status", cmd);
            intent.putExtra("from", 2);
            startActivityForResult(intent, (resultCode, data) -> {
                if (data != null) {
                    // Only result code 1 with data replaces cmd; any other result keeps the
                    // previous state.
                    if (resultCode == 1) {
                        cmd = data.getStringExtra("dev_status");
                        Timber.e("cmd:%s", cmd);
                        showTxtOfStatus(cmd);
                    }
                }
            });
        }
    }

    private void showPowerState() {
        try {
            String params = mDevice.getParams();
            Timber.e("params:%s", params);
            if (params != null) {
                JSONObject object = JSONObject.parseObject(params);
                if (object != null) {
                    String state = object.getString("lightStateSet");
                    // 00: 上电默认关
                    // 01: 上电默认开启，从第2位开始为开启状态
                    // 02: 上电默认开保持上次状态
                    if (state != null && (state.length() == 26 || state.length() == 42)) {
                        hideStatus();
                        if (state.startsWith("02")) {
                            menuList.get(2).isSelect = true;
                            baseQuickAdapter.notifyItemChanged(2);
                        } else if (state.startsWith("01")) {
                            // Row 1 is notified by showTxtOfStatus when it writes the summary.
                            menuList.get(1).isSelect = true;
                            cmd = state.substring(2);
                            showTxtOfStatus(cmd);
                        } else {
                            menuList.get(0).isSelect = true;
                            baseQuickAdapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first selected row, which is enough while at most one row is selected.
     */
    private void hideStatus() {
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).isSelect) {
                menuList.get(i).isSelect = false;
                baseQuickAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void showTxtOfStatus(String cmd) {
        if (cmd != null) {
            // For 24-character states the last two characters pick the summary: 01 cold/warm, 02
            // RGBW, 03 brightness; other values leave row 1's text unchanged.
            if (cmd.length() == 24) {
                String type = cmd.substring(22); // 执行结果状态
                switch (type) {
                    case "01":
                        getCCTStatus(cmd);
                        break;
                    case "02":
                        getRGBStatus(cmd);
                        break;
                    case "03":
                        getBrightnessStatus(cmd);
                        break;
                    default:
                        break;
                }
            } else if (cmd.length() == 40) {
                // For 40-character states the first two characters choose CCT or HSV formatting;
                // both branches format the field cmd rather than the parameter.
                if (cmd.startsWith("01")) {
                    menuList.get(1).content = ACUtils.getNewCCT(getContext(), this.cmd);
                    baseQuickAdapter.notifyItemChanged(1);
                } else if (cmd.startsWith("02")) {
                    menuList.get(1).content = ACUtils.getHSV(getContext(), this.cmd);
                    baseQuickAdapter.notifyItemChanged(1);
                }
            }
        }
    }

    /**
     * 亮度 [20~21]
     */
    private void getBrightnessStatus(String cmd) {
        try {
            // Two hex characters, e.g. "64" gives 100.
            int value = Integer.parseInt(cmd.substring(20, 22), 16);
            menuList.get(1).content = getString(R.string.light_open_percent, value);
            baseQuickAdapter.notifyItemChanged(1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 冷色温:[6~7] 暖色温:[2~3]
     */
    private void getCCTStatus(String cmd) {
        try {
            int cold = Integer.parseInt(cmd.substring(6, 8), 16);
            int warm = Integer.parseInt(cmd.substring(2, 4), 16);
            // Example: warm "1e" gives 30, so the last two format arguments are 30 and 70.
            menuList.get(1).content = getString(R.string.cct_open_percent, cold, warm, (100 - warm));
            baseQuickAdapter.notifyItemChanged(1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析灯带状态 值在 字符串 10~17范围内
     * 红色 [10~11]
     * 绿色 [12~13]
     * 蓝色 [14~15]
     * 白色 [16~17]
     *
     * @param cmd 状态字符串
     */
    private void getRGBStatus(String cmd) {
        try {
            // Each channel is two hex characters, e.g. "ff" gives 255.
            int red = Integer.parseInt(cmd.substring(10, 12), 16);
            int green = Integer.parseInt(cmd.substring(12, 14), 16);
            int blue = Integer.parseInt(cmd.substring(14, 16), 16);
            int white = Integer.parseInt(cmd.substring(16, 18), 16);
            menuList.get(1).content = getString(R.string.rgb_open_percent, red, green, blue, white);
            baseQuickAdapter.notifyItemChanged(1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    private void clickSave() {
        // position stays -1 when nothing is selected, which closes the screen without sending.
        int position = -1;
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).isSelect) {
                position = i;
                break;
            }
        }
        if (position == 0) {    // 默认关
            sendCmd("00");
        } else if (position == 1) { // 上电开启指定状态
            // A valid state from params or the colour screen is sent with prefix "01". Otherwise
            // sendCmd builds one from the current status or a per-type default.
            if (cmd != null && (cmd.length() == 24 || cmd.length() == 40)) {
                isMyOpt = true;
                showDialog();
                EvtenorHomeClient.getInstance().setLightMemory(mDevice.getDevId(), "01" + cmd);
            } else {
                sendCmd("01");
            }
        } else if (position == 2) { // 保持上次状态
            sendCmd("02");
        } else {
            finish();
        }
    }

    /**
     * 先获取当前状态值去设置上电状态
     * @param power 上电状态前2位
     */
    private void sendCmd(String power) {
        String state = mDevice.getDevStatus();
        // Local variable shadowing the field; the field cmd is not changed here.
        String cmd = "";
        // Priority: a 24- or 40-character current status first, else a fixed default per device
        // type; an unknown type leaves cmd empty.
        if(state != null && (state.length() == 24 || state.length() == 40)){
            cmd = power + state;
        }else if ("0131".equals(mDevice.getDevType())) {
            cmd = power + "0132323200ffffff32003201";
        } else if ("0132".equals(mDevice.getDevType())) {
            cmd = power + "0032323201ffffff32003202";
        } else if ("0133".equals(mDevice.getDevType())) {
            cmd = power + "0132323200ffffff32003201";
        } else if ("0130".equals(mDevice.getDevType())) {
            cmd = power + "0032323200ffffff32013203";
        }else if("0134".equals(mDevice.getDevType())) {
            cmd = power + "010000000064006400009a000000006400000000";
        }
        // Example: "00" plus a 24-character status gives 26 characters and is sent; an empty cmd
        // fails this check and shows unknown_state instead.
        if (cmd.length() == 26 || cmd.length() == 42) {
            isMyOpt = true;
            showDialog();
            // 结果返回到onSmartHomeServiceDataCallback
            EvtenorHomeClient.getInstance().setLightMemory(mDevice.getDevId(), cmd);
        } else {
            toast(getString(R.string.unknown_state));
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("svrDevAttributeSet".equals(api)) {
            try {
                // Replies are ignored unless a save from this screen is pending; the flag is
                // cleared after handling whatever the code.
                if (isMyOpt) {
                    WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
                    if (code == 1) {
                        if (JSON.parse(data) instanceof JSONObject) {
                            DeviceInfo info = JSON.parseObject(data, DeviceInfo.class);
                            // The screen closes only when the reply is for this device.
                            if (mDevice.getDevId().equals(info.getDevId())) {
                                finish();
                            }
                        }
                    }
                    isMyOpt = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("svrDevControl".equals(api)) {
            // Successful control replies for this device update devStatus, so a later sendCmd uses
            // the latest status rather than a default.
            if (code == 1) {
                try {
                    JSONObject object = JSONObject.parseObject(data);
                    if (object != null) {
                        String devId = object.getString("devId");
                        String devStatus = object.getString("devStatus");
                        if (devId != null && devStatus != null && devId.equals(mDevice.getDevId())) {
                            mDevice.setDevStatus(devStatus);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cmd = null;
        mDevice = null;
        menuList = null;
        baseQuickAdapter = null;
        isMyOpt = null;
    }
}
