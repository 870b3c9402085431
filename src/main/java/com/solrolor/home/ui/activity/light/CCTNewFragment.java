/*
 * Drives a control screen for a tunable-white light whose whole state is a 40-character hex
 * string: chars 16–17 hold the power mode, 18–21 the color value and 22–25 the brightness. The
 * seek bars, the three power tiles and the saved preset tiles each rebuild that string and send it
 * through svrDevParameterSet, while updateUI and showUI read it back from mDevice into the
 * widgets. In action mode (is_device_action) or memory mode (from == 2) nothing is sent, and
 * clickSave hands the edited string back instead. Device reports arrive in
 * onSmartHomeServiceDataCallback, where userSeekBar and the inherited isClick flag decide whether
 * a report redraws the screen.
 */
package com.solrolor.home.ui.activity.light;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceFragment;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.device.ACEntity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.LightMultipleEntity;
import com.solrolor.home.ui.adapter.ACAdapter;
import com.solrolor.home.ui.adapter.LightAdapter;
import com.solrolor.home.ui.adapter.LightMultipleAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * initData needs the recycler views that initView looks up and configures, so initView must run
 * first.
 */
public class CCTNewFragment extends BaseDeviceFragment {

    /**
     * Smallest color value the color bar produces: progress 0 maps to 154, and with the bar max of
     * 216 the top is 370, the same 154–370 window that showUI accepts.
     */
    public static final int COLOR_MIN = 154;
    private ConstraintLayout cPower;
    private AppCompatTextView tvValue;
    private SeekBar sb_light;
    private SeekBar sb_color;
    private AppCompatImageView ivSetting;
    private RecyclerView breatheRecyclerView, customRecyclerView, recyclerView;
    private List<Menu> menuList;
    private LightAdapter baseQuickAdapter;
    private List<ACEntity> acEntityList;
    private ACAdapter acAdapter;
    /**
     * Current hex command; hasData records whether it is exactly 40 characters, and every control
     * rebuilds it by splicing fixed substrings, so the field offsets must stay in step with
     * showUI.
     */
    private String status;
    /**
     * hasData guards every substring splice; userSeekBar marks a brightness release whose device
     * report should redraw the screen.
     */
    private Boolean hasData, userSeekBar;
    /**
     * isAction comes from is_device_action and from comes from the from argument; either mode
     * (isAction, or from == 2) blocks sending, the power tiles and preset editing.
     */
    private Boolean isAction;
    private Integer from;
    /**
     * Preset tiles: type 2 entries hold saved commands, and a single type 1 add tile is kept last.
     */
    private List<LightMultipleEntity> entityList;
    private LightMultipleAdapter lightMultipleAdapter;
    private AppCompatImageView ivLight;
    private AppCompatTextView tvLightValue;
    private AppCompatTextView tvColorValue;

    public static CCTNewFragment newInstance() {
        CCTNewFragment fragment = new CCTNewFragment();

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_c_c_t;
    }

    @Override
    protected void initView() {
        Timber.e("initView");
        cPower = findViewById(R.id.cPower);
        tvValue = findViewById(R.id.tvValue);
        ivLight = findViewById(R.id.ivLight);
        tvLightValue = findViewById(R.id.tvLightValue);
        tvColorValue = findViewById(R.id.tvColorValue);

        sb_light = findViewById(R.id.sb_light);
        sb_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label; progress is stored one below the brightness,
                // so progress 0 shows 1.
                if (fromUser) {
                    tvLightValue.setText(getString(R.string.cct_light_value, progress + 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // If the light is already on (mode 01), touching a bar changes nothing here; when
                // it is off or breathing, the on tile is selected and the on styling shown ahead
                // of the release, which writes mode 01.
                if (hasData && status.substring(16, 18).startsWith("01")) {
                    return;
                }

                hideAll();
                acEntityList.get(0).select = true;
                acAdapter.notifyItemChanged(0);
                tvValue.setText(getString(R.string.light_open));

                showOn();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends only with a valid status; the splice forces prefix 0100, mode 01 and 00 at
                // chars 26–27, keeps the color, and writes the brightness as four hex digits, e.g.
                // progress 49 gives 50, written 0032.
                if (hasData) {
                    // Set before sending so the report for this change redraws the screen from the
                    // confirmed status.
                    userSeekBar = true;
                    int value = seekBar.getProgress() + 1;
                    status = "0100" + status.substring(4, 16) + "01" + status.substring(18, 22) + String.format(Locale.getDefault(), "%04x", value) + "00" + status.substring(28);
                    svrDevParameterSet();
                }
            }
        });
        sb_color = findViewById(R.id.sb_color);
        // With COLOR_MIN added, the 0–216 range maps to color values 154–370.
        sb_color.setMax(216);
        sb_color.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The label shows the result of DeviceUtils.getCCTColorValue, not the raw
                    // value; e.g. progress 100 passes 254.
                    int colorValue = progress + COLOR_MIN;
                    int k = DeviceUtils.getCCTColorValue(colorValue);
                    Timber.e("progress:%d  colorValue:%d k:%d", progress, colorValue, k);
                    tvColorValue.setText(getString(R.string.cct_chroma_value, k));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Same early exit as the brightness bar: nothing to change if the light is already
                // on.
                if (hasData && status.substring(16, 18).startsWith("01")) {
                    return;
                }

                hideAll();
                acEntityList.get(0).select = true;
                acAdapter.notifyItemChanged(0);
                tvValue.setText(getString(R.string.light_open));

                showOn();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Like the brightness release but writes the color into chars 18–21 and keeps the
                // brightness, e.g. progress 100 gives 254, written 00fe; userSeekBar is not set,
                // so the report takes the isClick path.
                if (hasData) {
                    int value = seekBar.getProgress() + COLOR_MIN;
                    Timber.e("colorValue:%d", value);
                    status = "0100" + status.substring(4, 16) + "01" + String.format(Locale.getDefault(), "%04x", value) + status.substring(22, 26) + "00" + status.substring(28);
                    svrDevParameterSet();
                }
            }
        });

        ivSetting = findViewById(R.id.ivSetting);

        // Placeholder grid, hidden until ivSetting toggles it through clickPair.
        breatheRecyclerView = findViewById(R.id.breatheRecyclerView);
        breatheRecyclerView.setVisibility(View.GONE);
        breatheRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        breatheRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 10)));

        customRecyclerView = findViewById(R.id.customRecyclerView);
        customRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        customRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 10)));

        // Three columns for the on, off and breathe tiles built in initPowerAdapter.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 10)));

        setOnClickListener(ivSetting);
    }

    @Override
    public void onClick(View view) {
        if (view == ivSetting) {
            clickPair();
        }
    }

    /**
     * Any visibility other than GONE, including INVISIBLE, counts as shown and is hidden.
     */
    private void clickPair() {
        if (breatheRecyclerView.getVisibility() != View.GONE) {
            breatheRecyclerView.setVisibility(View.GONE);
        } else {
            breatheRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only styling changes here; status and the tile selection are left to callers.
     */
    private void showOn() {
        ivLight.setImageResource(R.drawable.light_on);
        tvLightValue.setTextColor(getColor(R.color.edit_color));
        tvColorValue.setTextColor(getColor(R.color.edit_color));

        sb_light.setProgressDrawable(getDrawable(R.drawable.sb_default_bg));
        sb_color.setProgressDrawable(getDrawable(R.drawable.sb_color_bg_new));
    }

    /**
     * Only drawables and colors change; the bars still accept touches, and a touch switches the
     * styling back to on.
     */
    private void showOff() {
        ivLight.setImageResource(R.drawable.light_off);
        tvLightValue.setTextColor(getColor(R.color.gray));
        tvLightValue.setTextColor(getColor(R.color.gray));
        tvColorValue.setTextColor(getColor(R.color.gray));

        sb_light.setProgressDrawable(getDrawable(R.drawable.sb_disable_bg));
        sb_color.setProgressDrawable(getDrawable(R.drawable.sb_color_disable_bg));
    }

    /**
     * isClick is set before sending so the matching device report does not redraw the screen;
     * failures are caught and only printed.
     */
    private void svrDevParameterSet() {
        try {
            if (hasData && !isAction && from != 2) {
                Timber.e("svrDevParameterSet cmd:%s", status);
                isClick = true;
                // 开启控制界面倒计时
                setControlCountDown();
                EvtenorHomeClient.getInstance()
                        .svrDevSet(mDevice.getDevId(), status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        Timber.e("initData");
        isAction = getBoolean("is_device_action", false);
        from = getInt("from", 0);

        // Starts without data; updateUI at the end decides hasData from the final status.
        hasData = false;
        userSeekBar = false;

        boolean fromCCTRGB = getBoolean("from_cct_rgb", false);
        Timber.e("fromCCTRGB:%s", fromCCTRGB);
        // With from_cct_rgb set, the icon's top margin is set to 10 pixels.
        if (fromCCTRGB) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivLight.getLayoutParams();
            layoutParams.topMargin = 10;
            ivLight.setLayoutParams(layoutParams);
        }

        // Adapters must exist before updateUI, since showUI selects entries in acEntityList.
        initAdapter();
        initAddAdapter();
        initPowerAdapter();
        // Each mode below may replace this value and write it back to mDevice, where updateUI
        // reads it again.
        status = mDevice.getDevStatus();
        Timber.e("status:%s isAction:%s  from:%d", status, isAction, from);

        // Editing an action or a remembered state hides the power panel and seeds status from a
        // passed or cached value.
        if (isAction) {
            cPower.setVisibility(View.GONE);
            setActionStatus();
        }
        else if (from == 2) {
            cPower.setVisibility(View.GONE);
            setMemoryStatus();
        }
        else {
            // Normal mode replaces a missing, wrong-length or all-zero status with the default,
            // whose mode 00 shows as off, color 009a is 154 (COLOR_MIN) and brightness 0000 is 0.
            if (status == null || status.length() != 40 || "0000000000000000000000000000000000000000".equals(status)) {
                status = "010000000064006400009a000000006400000000";
                mDevice.setDevStatus(status);
            }
        }

        updateUI();
    }

    /**
     * Prefers the dev_status argument when it is 40 characters, then this device's cached status,
     * then the default; the first two are forced to prefix 0100, mode 01 and 00 at chars 26–27,
     * keeping color and brightness.
     */
    private void setMemoryStatus() {
        String cmd = getString("dev_status");
        Timber.e("cmd:%s", cmd);
        if (cmd != null && cmd.length() == 40) {
            Timber.e("修改设备状态");
            status = "0100" + cmd.substring(4, 16) + "01" + cmd.substring(18, 26) + "00" + cmd.substring(28);
            mDevice.setDevStatus(status);
            return;
        }
        // An empty result fails the length check and falls through to the default.
        cmd = getDeviceLocalStatus();
        if (cmd.length() == 40) {
            status = "0100" + cmd.substring(4, 16) + "01" + cmd.substring(18, 26) + "00" + cmd.substring(28);
            mDevice.setDevStatus(status);
        } else {
            status = "010000000064006400009a000000006400000000";
            mDevice.setDevStatus(status);
        }
    }

    /**
     * Looks this device up by id in the stored device list; returns an empty string, never null,
     * when the list is empty, the id is absent or the stored status is null.
     */
    private String getDeviceLocalStatus() {
        List<DeviceInfo> allDevice = SPUtils.getInstance().getDeviceList();
        if (allDevice == null || allDevice.size() <= 0) {
            return "";
        }

        for (DeviceInfo info : allDevice) {
            if (info.getDevId().equals(mDevice.getDevId())) {
                return info.getDevStatus() == null ? "" : info.getDevStatus();
            }
        }
        return "";
    }

    /**
     * 设置动作、编辑动作 状态
     */
    private void setActionStatus() {
        // A 42-character status is one saved by clickSave with a two-character prefix, so dropping
        // the first two characters restores the 40-character command.
        if (status != null && status.length() == 42) {
            Timber.e("上次编辑的是指定状态 status:%s", status);
            status = status.substring(2);
            mDevice.setDevStatus(status);
        } else {
            // Unlike the other splices, this keeps chars 2–3 of the cached status instead of
            // writing 00; it still forces mode 01.
            String cmd = getDeviceLocalStatus();
            Timber.e("创建动作、编辑时切换到指定状态");
            if (cmd.length() == 40) {
                status = "01" + cmd.substring(2, 16) + "01" + cmd.substring(18, 26) + "00" + cmd.substring(28);
                mDevice.setDevStatus(status);
            } else {
                status = "010000000064006400009a000000006400000000";
                mDevice.setDevStatus(status);
            }
        }
    }

    /**
     * Does nothing without valid data, or outside action and memory modes.
     */
    public void clickSave() {
        if (hasData) {
            if (isAction) {
                // Prefix 05 gives the 42-character form that setActionStatus strips when this
                // action is edited again.
                String statusHex = "05" + status;
                Timber.e("statusHex:%s", statusHex);
                mDevice.setDevStatus(statusHex);
                // isEditor picks between updating an existing action and adding a new one with
                // ActionType 1; each broadcast carries the device, then finishToActivity is called
                // with 2 or 3 respectively.
                if (getBoolean("isEditor")) {
                    Intent closeIntent = new Intent("com.action.edit_device");
                    closeIntent.putExtra("device", mDevice);
                    getAttachActivity().sendBroadcast(closeIntent);
                    ActivityManager.getInstance().finishToActivity(2);
                }
                else {
                    Intent closeIntent = new Intent("com.action.add_action");
                    closeIntent.putExtra("device", mDevice);
                    closeIntent.putExtra("ActionType", 1);
                    getAttachActivity().sendBroadcast(closeIntent);
                    ActivityManager.getInstance().finishToActivity(3);
                }
            } else if (from == 2) {
                // Memory mode returns the status to the calling activity with result code 1.
                Intent intent = new Intent();
                intent.putExtra("dev_status", status);
                getAttachActivity().setResult(1, intent);
                finish();
            }
        }
    }

    /**
     * Tile order matters: index 0 is on (mode 01), 1 is off (00), 2 is breathe (02), and showUI,
     * the seek bars and clickItemOfPower all rely on these indexes.
     */
    private void initPowerAdapter() {
        acEntityList = new ArrayList<>();
        acEntityList.add(new ACEntity(R.drawable.light_on_disable, R.drawable.light_on_enable, false, getString(R.string.light_open)));
        acEntityList.add(new ACEntity(R.drawable.light_off_disable, R.drawable.light_off_enable, false, getString(R.string.light_close)));
        acEntityList.add(new ACEntity(R.drawable.light_breathe_off, R.drawable.light_breathe_on, false, getString(R.string.light_breathe)));

        acAdapter = new ACAdapter(acEntityList);
        acAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfPower(position));
        recyclerView.setAdapter(acAdapter);
    }

    private void clickItemOfPower(int position) {
        ViewUtils.setVibrate(getAttachActivity());
        if (isAction || from == 2) {
            toast(getString(R.string.common_not_opt));
            return;
        }

        // Ignored without data or when the tapped tile is already selected, so repeated taps send
        // nothing.
        if (!hasData || acEntityList.get(position).select) {
            return;
        }

        // Each branch keeps color and brightness and writes only the mode: 01 on, 00 off, 02
        // breathe.
        if (position == 0) {
            showOn();
            status = "0100" + status.substring(4, 16) + "01" + status.substring(18, 26) + "00" + status.substring(28);
        } else if (position == 1) {
            showOff();
            status = "0100" + status.substring(4, 16) + "00" + status.substring(18, 26) + "00" + status.substring(28);
        } else if (position == 2) {
            // Breathe needs a version check; on rejection it returns before the selection changes
            // or anything is sent.
            if (VersionControl.compareByLight(mDevice.getVersion()) < 0) {
                toast(getString(R.string.version_low));
                return;
            }
            showOn();
            status = "0100" + status.substring(4, 16) + "02" + status.substring(18, 26) + "00" + status.substring(28);
        }

        // The selection switches only after status is built, then the label and the send follow.
        hideAll();
        acEntityList.get(position).select = true;
        acAdapter.notifyItemChanged(position);
        setTxtValue();
        svrDevParameterSet();
    }

    /**
     * Saved presets are read from SPUtils as a JSON array of Menu, each becoming a type 2 tile;
     * when nothing is saved, only the add tile is shown.
     */
    private void initAddAdapter() {
        entityList = new ArrayList<>();
        String savedPresets = SPUtils.getInstance().getCCTOfHSV();
        if (!TextUtils.isEmpty(savedPresets)) {
            List<Menu> menuList = JSONArray.parseArray(savedPresets, Menu.class);
            if (menuList != null && menuList.size() > 0) {
                for (Menu menu : menuList) {
                    entityList.add(new LightMultipleEntity(2, menu));
                }
            }
        }

        // The add tile goes last; add() inserts new presets at index 0 so it stays last.
        entityList.add(new LightMultipleEntity(1, new Menu()));

        lightMultipleAdapter = new LightMultipleAdapter(entityList);
        lightMultipleAdapter.setOnItemClickListener((adapter, view, position) -> {
            ViewUtils.setVibrate(getAttachActivity());
            int type = adapter.getItemViewType(position);
            if (type == 1) {
                if (isAction || from == 2) {
                    toast(getString(R.string.common_not_opt));
                    return;
                }
                add();
            } else {
                // A preset needs a 40-character command; it updates status and the widgets even in
                // action or memory mode, where svrDevParameterSet then sends nothing.
                String cmd = entityList.get(position).getMenu().content;
                if (cmd != null && cmd.length() == 40) {
                    status = cmd;
                    hasData = true;
                    showUI();
                    svrDevParameterSet();
                }
            }
        });

        lightMultipleAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Only preset tiles can be deleted, and not in action or memory mode; returning true
            // consumes the long press.
            if (adapter.getItemViewType(position) == 2 && !isAction && from != 2) {
                delete(position);
                return true;
            }

            return false;
        });

        customRecyclerView.setAdapter(lightMultipleAdapter);
    }

    /**
     * The position is taken at long-press time and used when the dialog is confirmed; the stored
     * list is rewritten after removal.
     */
    private void delete(int position) {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.delete_scene_color_title))
                .setMessage(getString(R.string.delete_scene_color_content))
                .setListener(dialog -> {
                    lightMultipleAdapter.removeAt(position);
                    toast(getString(R.string.common_delete_success));
                    saveLocal();
                })
                .show();
    }

    private void add() {
        // The count includes the add tile, so six entries means five presets, the most allowed;
        // e.g. with four presets the size is 5 and one more may be added.
        if (entityList.size() > 5) {
            toast(getString(R.string.more_than_five));
            return;
        }

        new InputDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.set_name))
                .setListener((dialog, text) -> {
                    // Names must be 1 to 10 characters; a rejected name only shows a toast.
                    if (TextUtils.isEmpty(text)) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }

                    if (text.length() > 10) {
                        toast(getString(R.string.set_name_toast));
                        return;
                    }

                    // Without valid data nothing is added.
                    if (hasData) {
                        // Presets are always stored with prefix 0100 and mode 01 (on), whatever
                        // the current mode.
                        String cmd = "0100" + status.substring(4, 16) + "01" + status.substring(18, 26) + "00" + status.substring(28);
                        Menu menu = new Menu(text, cmd, false);
                        // The tile color comes from the color field: a getCCTColorValue result
                        // above 5000 picks cct_one, otherwise cct_three.
                        int kValue = DeviceUtils.getCCTColorValue(Integer.parseInt(status.substring(18, 22), 16));
                        if (kValue > 5000)
                            menu.drawable = getColor(R.color.cct_one);
                        else {
                            menu.drawable = getColor(R.color.cct_three);
                        }

                        lightMultipleAdapter.addData(0, new LightMultipleEntity(2, menu));
                        toast(getString(R.string.common_add_success));
                        saveLocal();
                    }
                })
                .show();
    }

    /**
     * Writes every preset tile's Menu, in tile order, as one JSON string that replaces what was
     * stored; the add tile is skipped.
     */
    private void saveLocal() {
        List<Menu> list = new ArrayList<>();
        for (LightMultipleEntity entity : entityList) {
            int itemType = entity.getItemType();
            if (itemType == 2) {
                list.add(entity.getMenu());
            }
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(list);
        SPUtils.getInstance().setCCTOfHSV(jsonArray.toJSONString());
    }

    /**
     * Fills the breathe grid with 20 placeholder entries whose taps only show a no-function toast.
     */
    private void initAdapter() {
        menuList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            menuList.add(new Menu(getString(R.string.edit), getColor(R.color.orange)));
        }
        baseQuickAdapter = new LightAdapter(menuList);
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            toast(getString(R.string.no_function));
        });
        breatheRecyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    protected void updateUI() {
        try {
            Timber.e("updateUI");

            // Always re-reads from mDevice, so callers change mDevice first; a status that is not
            // 40 characters clears hasData and leaves the widgets as they were.
            status = mDevice.getDevStatus();
            hasData = status != null && status.length() == 40;
            Timber.e("hasData:%s  status:%s", String.valueOf(hasData), status);

            if (!hasData) {
                return;
            }

            showUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the first selected tile, relying on at most one being selected at a time.
     */
    private void hideAll() {
        for (int i = 0; i < acEntityList.size(); i++) {
            if (acEntityList.get(i).select) {
                acEntityList.get(i).select = false;
                acAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Leaves the text unchanged if no tile is selected.
     */
    private void setTxtValue() {
        for (ACEntity entity : acEntityList) {
            if (entity.select) {
                tvValue.setText(entity.content);
                break;
            }
        }
    }

    private void showUI() {
        try {
            // Mode field: 01 selects on, 02 breathe, and any other value, including 00, falls back
            // to off.
            String state = status.substring(16, 18);
            hideAll();
            if ("01".equals(state)) {
                acEntityList.get(0).select = true;
                acAdapter.notifyItemChanged(0);
                showOn();
            } else if ("02".equals(state)) {
                acEntityList.get(2).select = true;
                acAdapter.notifyItemChanged(2);
                showOn();
            } else {
                acEntityList.get(1).select = true;
                acAdapter.notifyItemChanged(1);
                showOff();
            }

            setTxtValue();

            int lightValue = Integer.parseInt(status.substring(22, 26), 16);
            Timber.e("亮度:%d", lightValue);
            // The bar holds brightness minus one, undoing the +1 added on release. Values above
            // 100 pin the bar at 100, and values of 1 or less set it to 0. The label shows the raw
            // value.
            if (lightValue > 100) {
                sb_light.setProgress(100);
            } else if (lightValue > 1) {
                sb_light.setProgress(lightValue - 1);
            } else {
                sb_light.setProgress(0);
            }
            tvLightValue.setText(getString(R.string.cct_light_value, lightValue));

            // Colors outside 154–370 leave the bar and label unchanged; e.g. 00fe is 254, which
            // sets progress 100.
            int colorValue = Integer.parseInt(status.substring(18, 22), 16);
            Timber.e("colorValue:%d", colorValue);
            if (colorValue > 153 && colorValue < 371) {
                int progress = colorValue - COLOR_MIN;
                sb_color.setProgress(progress);
                int kValue = DeviceUtils.getCCTColorValue(colorValue);
                Timber.e("色温值:%d  kValue:%d progress：%d", colorValue, kValue, progress);
                tvColorValue.setText(getString(R.string.cct_chroma_value, kValue));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only successful svrDevControl reports are handled, and none in action or memory mode, so
        // reports cannot overwrite a status being edited.
        if ("svrDevControl".equals(api) && code == 1) {
            if (isAction || from == 2) {
                return;
            }

            try {
                JSONObject responseData = JSONObject.parseObject(data);
                if (responseData != null) {
                    String devId = responseData.getString("devId");
                    // This local shadows the field; the field changes only through updateUI, which
                    // reads the stored status from mDevice.
                    String status = responseData.getString("devStatus");
                    if (devId != null && status != null) {
                        if (devId.equals(mDevice.getDevId())) {
                            // Reports for other devices are dropped; for this one the stored
                            // status is always refreshed, and the flags below only decide whether
                            // the screen is redrawn.
                            mDevice.setDevStatus(status);
                            // 改变滑动条后是否回调
                            if (userSeekBar) {
                                // A brightness release redraws from the confirmed status and
                                // clears isClick as well.
                                userSeekBar = false;
                                isClick = false;
                                updateUI();
                            }
                            // 是否是点击功能 UI是否被改变
                            else if (isClick) {
                                // After a tile, preset or color-bar change the screen already
                                // shows the new state, so the report only clears the flag.
                                isClick = false;
                            } else {
                                // With neither flag set no local change is pending, so the screen
                                // is redrawn from the report.
                                updateUI();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the lists, adapters and state after the base class teardown.
        userSeekBar = null;
        menuList = null;
        baseQuickAdapter = null;
        acEntityList = null;
        acAdapter = null;
        status = null;
        entityList = null;
        lightMultipleAdapter = null;
        hasData = null;
    }
}
