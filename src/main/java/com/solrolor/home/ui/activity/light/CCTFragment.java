/*
 * Controls a tunable-white light through a 24-hex-character status string: mode digits 0-1 (01 on,
 * 00 off, 02 breathe), colour value and its complement to 100, brightness, a zero pair, twelve
 * carried-over digits and a trailing 01. initData picks the starting status from the device, the
 * saved device list, a passed-in key setting or a default. updateUI and showUI then draw it onto
 * the power grid, the two seek bars and their labels. User actions rewrite status and
 * svrDevParameterSet sends it, except in action or key-configuration mode, where clickSave hands a
 * reduced or full status back to the caller. Service replies redraw the screen unless they echo
 * this fragment's own command, which is tracked with the shared isClick and userSeekBar flags.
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
 *  cct
 */

public class CCTFragment extends BaseDeviceFragment {

    /**
     * Creates the fragment without setting any arguments.
     */
    public static CCTFragment newInstance() {
        CCTFragment fragment = new CCTFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_c_c_t;
    }

    /**
     * hasData is true only while status is a full 24-character string. userSeekBar is set after a
     * brightness drag so that the next matching service reply redraws the screen.
     */
    private Boolean hasData, userSeekBar; //userSeekBar 用户是否操作了seekBar
    private Boolean isAction;   //是否是动作创建、编辑
    /**
     * A value of 2 marks key configuration: nothing is sent to the device, and clickSave returns
     * the full status as the activity result.
     */
    private Integer from;

    private ConstraintLayout cPower; //开关电源
    private SeekBar sb_light, sb_color;  //亮度、色温
    private AppCompatTextView tvValue, tvLightValue, tvColorValue; //功能模式、亮度值、色温值
    private AppCompatImageView ivLight, ivSetting;//灯、呼吸灯面板开关
    private RecyclerView breatheRecyclerView, customRecyclerView, recyclerView;    //呼吸灯RecyclerView、自定义RecyclerView、开关选择RecyclerView

    private List<Menu> menuList;    //呼吸灯
    private LightAdapter baseQuickAdapter;

    private List<ACEntity> acEntityList;//开关
    private ACAdapter acAdapter;

    private List<LightMultipleEntity> entityList;
    private LightMultipleAdapter lightMultipleAdapter;

    /**
     * Current 24-character command: digits 0-1 mode, 2-3 colour progress, 4-5 its complement to
     * 100, 6-7 brightness, 8-9 written as 00 by every rebuild in this class, 10-21 carried over,
     * 22-23 written as 01.
     */
    private String status;
    /**
     * Mode code for on, also forced onto every status rebuilt from a drag, a key setting or an
     * action.
     */
    private final String INDEX = "01";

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
                if (fromUser) {
                    // Brightness is sent as progress+1 in onStopTrackingTouch, so the label
                    // previews the value that will be sent.
                    tvLightValue.setText(getString(R.string.cct_light_value, progress + 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // With no valid state, or with the light not in mode 01, the grid and styling
                // switch to on when the drag starts. hasData is tested first so a null status is
                // never read. status itself is only rewritten on release.
                if (!hasData || !status.startsWith(INDEX)) {
                    hideAll();
                    acEntityList.get(0).select = true;
                    acAdapter.notifyItemChanged(0);
                    tvValue.setText(getString(R.string.light_open));

                    showOn();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Without a full status there is nothing to rebuild, so the drag changes only the
                // view.
                if (hasData) {
                    // Marks that the reply to this command must still redraw the UI; see
                    // onSmartHomeServiceDataCallback.
                    userSeekBar = true;
                    // Forces mode 01, keeps colour digits 2-5 and writes progress+1 as two hex
                    // digits at 6-7. It zeroes 8-9, keeps 10-21 and ends with 01. For example,
                    // progress 49 gives "32" at 6-7.
                    status = INDEX +
                            status.substring(2, 6) +
                            String.format(Locale.getDefault(), "%02x", seekBar.getProgress() + 1) +
                            "00" + status.substring(10, 22) + "01";
                    svrDevParameterSet();
                }
            }
        });

        sb_color = findViewById(R.id.sb_color);
        sb_color.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label uses the chroma value derived from the raw colour progress, the same
                // conversion showUI applies.
                if (fromUser)
                    tvColorValue.setText(getString(R.string.cct_chroma_value, DeviceUtils.getChromaValue(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!hasData || !status.startsWith(INDEX)) {
                    hideAll();
                    acEntityList.get(0).select = true;
                    acAdapter.notifyItemChanged(0);
                    tvValue.setText(getString(R.string.light_open));

                    showOn();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (hasData) {
                    // Writes the colour progress and 100 minus it as two hex digits each, keeping
                    // brightness 6-7 and the carried digits. For example, progress 30 gives "1e46"
                    // at 2-5. userSeekBar is not set here, so the reply goes through the isClick
                    // branch and the view keeps what was dragged.
                    status = INDEX +
                            String.format(Locale.getDefault(), "%02x", seekBar.getProgress()) +
                            String.format(Locale.getDefault(), "%02x", (100 - seekBar.getProgress())) +
                            status.substring(6, 8) + "00" + status.substring(10, 22) + "01";
                    svrDevParameterSet();
                }
            }
        });

        ivSetting = findViewById(R.id.ivSetting);

        breatheRecyclerView = findViewById(R.id.breatheRecyclerView);
        // The breathing panel starts hidden and is toggled by ivSetting through clickPair.
        breatheRecyclerView.setVisibility(View.GONE);
        breatheRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        breatheRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(), 20f), ViewUtils.dp2px(getAttachActivity(), 10f)));
        customRecyclerView = findViewById(R.id.customRecyclerView);
        customRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        customRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(), 20f), ViewUtils.dp2px(getAttachActivity(), 10f)));
        recyclerView = findViewById(R.id.recyclerView);
        // Three columns hold the three power entries built in initPowerAdapter.
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dp2px(getAttachActivity(), 20f), ViewUtils.dp2px(getAttachActivity(), 10f)));
        setOnClickListener(ivSetting);
    }

    @Override
    public void onClick(View view) {
        if (view == ivSetting) {
            clickPair();
        }
    }

    private void clickPair() {
        // Any visibility other than GONE, including INVISIBLE, counts as shown and is hidden.
        if (breatheRecyclerView.getVisibility() != View.GONE) {
            breatheRecyclerView.setVisibility(View.GONE);
        } else {
            breatheRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showOn() {
        // Styling only; neither status nor the power selection changes here.
        ivLight.setImageResource(R.drawable.light_on);
        tvLightValue.setTextColor(getColor(R.color.edit_color));
        tvColorValue.setTextColor(getColor(R.color.edit_color));
        sb_light.setProgressDrawable(getDrawable(R.drawable.sb_default_bg));
        sb_color.setProgressDrawable(getDrawable(R.drawable.sb_color_bg));
    }

    private void showOff() {
        // Styling only, the counterpart of showOn; status is not touched.
        ivLight.setImageResource(R.drawable.light_off);
        tvLightValue.setTextColor(getColor(R.color.gray));
        tvLightValue.setTextColor(getColor(R.color.gray));
        tvColorValue.setTextColor(getColor(R.color.gray));
        sb_light.setProgressDrawable(getDrawable(R.drawable.sb_disable_bg));
        sb_color.setProgressDrawable(getDrawable(R.drawable.sb_color_disable_bg));
    }

    //发送指令
    private void svrDevParameterSet() {
        // Sends only for a live device with valid state; in action and key-configuration mode,
        // status is kept locally for clickSave. isClick is raised and setControlCountDown is
        // called before the send so that the reply can be recognised as this fragment's own. Any
        // exception from the send is logged and dropped.
        try {
            if (hasData && !isAction && from != 2) {
                Timber.e("svrDevParameterSet cmd:%s", status);
                isClick = true;
                setControlCountDown();
                EvtenorHomeClient.getInstance().svrDevSet(mDevice.getDevId(), status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        Timber.e("initData");

        isAction = getBoolean("is_device_action", false);
        // The flags are reset here; hasData becomes true only in updateUI or when a card is
        // applied.
        hasData = userSeekBar = false;
        from = getInt("from", 0);
        Timber.e("fromCCTRGB:%s", getBoolean("from_cct_rgb", false));
        // When the from_cct_rgb flag is set, the lamp icon's top margin becomes 10 pixels, the
        // unit LayoutParams margins use.
        if(getBoolean("from_cct_rgb", false)){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivLight.getLayoutParams();
            //修改某个属性值
            layoutParams.topMargin=10;
            //最后赋值到ImageView上
            ivLight.setLayoutParams(layoutParams);
        }
        // Adapters must exist before updateUI, since showUI indexes acEntityList and notifies
        // acAdapter.
        initAdapter();
        initAddAdapter();
        initPowerAdapter();

        status = mDevice.getDevStatus();
        Timber.e("status:%s isAction:%s  from:%d", status, isAction, from);
        // Action and key-configuration modes replace the device status with a rebuilt one. The
        // normal path only replaces a missing or wrong-length status with the default string.
        if (isAction) {     //动作创建、编辑
            cPower.setVisibility(View.GONE);//动作创建、编辑隐藏开关电源
            setActionStatus();
        } else if (from == 2) {
            cPower.setVisibility(View.GONE);
            setMemoryStatus();
        } else if (status == null || status.length() != 24) {
            mDevice.setDevStatus("0132323200ffffff32003201");
        }
        // updateUI re-reads mDevice rather than the local field, so it picks up whatever the
        // branches above stored.
        updateUI();
    }

    //配置键位时的初始状态
    private void setMemoryStatus() {
        // dev_status comes from the caller of key configuration. Only digits 2-7 and 10-21 are
        // kept, with mode forced to 01. The fallback order is argument, then saved device entry,
        // then default.
        String cmd = getString("dev_status");
        Timber.e("cmd:%s", cmd);
        if (cmd != null && cmd.length() == 24) {
            mDevice.setDevStatus(INDEX + cmd.substring(2, 8) + "00" + cmd.substring(10, 22) + "01");
        } else {
            cmd = getDeviceLocalStatus();
            if (cmd.length() == 24) {
                mDevice.setDevStatus(INDEX + cmd.substring(2, 8) + "00" + cmd.substring(10, 22) + "01");
            } else {
                mDevice.setDevStatus("0132323200ffffff32003201");
            }
        }
    }

    //从本地获取上次设置值
    private String getDeviceLocalStatus() {
        // Returns the last status saved for this device id, or an empty string when the list is
        // empty, has no match, or the match has no status. It never returns null, so callers test
        // length directly.
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            for (final DeviceInfo device : deviceList) {
                if (device.getDevId().equals(mDevice.getDevId())) {
                    return device.getDevStatus() != null ? device.getDevStatus() : "";
                }
            }
        }
        return "";

    }

    //添加动作传入的设备 使用上次设置的值
    private void setActionStatus() {
        String localStatus = getDeviceLocalStatus();
        // An action status has eight characters: 08 followed by the colour, complement and
        // brightness digits that clickSave writes. Editing expands it back to 24 characters, for
        // example "0814503c" becomes "0114503c00" plus the carried digits and "01". Digits 10-21
        // come from the saved state when that is valid, otherwise from the default tail.
        if (status != null && status.length() == 8 && status.startsWith("08")) {  //编辑动作
            Timber.e("动作编辑");
            if (localStatus.length() == 24) {
                mDevice.setDevStatus(INDEX + status.substring(2) + "00" + localStatus.substring(10, 22) + "01");
            } else {
                mDevice.setDevStatus(INDEX + status.substring(2) + "00ffffff32003201");
            }
        } else {    //创建动作  或者  编辑时由开切换到指定状态
            // Any other incoming status, even a full 24-character one, is ignored. Digits 2-7 and
            // 10-21 of the saved state are used, or the default when no valid saved state exists.
            Timber.e("创建动作、编辑时由开切换到指定状态");
            if (localStatus.length() == 24) {    //上次记忆颜色
                mDevice.setDevStatus(INDEX + localStatus.substring(2, 8) + "00" + localStatus.substring(10, 22) + "01");
            } else {
                mDevice.setDevStatus("0132323200ffffff32003201");
            }
        }
    }

    public void clickSave() {
        // Nothing happens until status is valid, and nothing happens in normal mode. Action mode
        // broadcasts the reduced status as an edit or an add, depending on isEditor.
        // finishToActivity then receives 2, 3 or 4 for edit, single add or group add.
        if (hasData) {
            if (isAction) {
                // For example, "0114503c00…01" becomes "0814503c", the form setActionStatus
                // expands again.
                String statusHex = "08" + status.substring(2, 8);
                Timber.e("statusHex:%s", statusHex);
                mDevice.setDevStatus(statusHex);
                if (getBoolean("isEditor")) {//编辑动作
                    Intent intent = new Intent("com.action.edit_device");
                    intent.putExtra("device", mDevice);
                    getAttachActivity().sendBroadcast(intent);
                    ActivityManager.getInstance().finishToActivity(2);
                } else {    //添加动作
                    boolean isGroup = getBoolean("group", false);
                    Intent intent = new Intent("com.action.add_action");
                    intent.putExtra("device", mDevice);
                    intent.putExtra("ActionType", 1);
                    getAttachActivity().sendBroadcast(intent);
                    if (isGroup) {
                        ActivityManager.getInstance().finishToActivity(4);
                    } else {
                        ActivityManager.getInstance().finishToActivity(3);
                    }
                }
            } else if (from == 2) {//配置某键位
                Intent intent = new Intent();
                // Key configuration returns the full 24-character status as result code 1.
                intent.putExtra("dev_status", status);
                getAttachActivity().setResult(1, intent);
                finish();
            }
        }
    }

    //开关电源数据源
    private void initPowerAdapter() {
        // Order matters: index 0 is on, 1 is off and 2 is breathe. These match mode codes 01, 00
        // and 02 in showUI and the fixed indices used by the seek bar listeners.
        acEntityList = new ArrayList<>();
        acEntityList.add(new ACEntity(R.drawable.light_on_disable, R.drawable.light_on_enable, false, getString(R.string.light_open)));
        acEntityList.add(new ACEntity(R.drawable.light_off_disable, R.drawable.light_off_enable, false, getString(R.string.light_close)));
        acEntityList.add(new ACEntity(R.drawable.light_breathe_off, R.drawable.light_breathe_on, false, getString(R.string.light_breathe)));
        acAdapter = new ACAdapter(acEntityList);
        acAdapter.setOnItemClickListener((adapter, v, position) -> clickItemOfPower(position));
        recyclerView.setAdapter(acAdapter);
    }

    //开关电源
    private void clickItemOfPower(int position) {
        ViewUtils.setVibrate(getAttachActivity());
        // Power changes are refused in action and key-configuration modes.
        if (isAction || from == 2) {
            toast(getString(R.string.common_not_opt));
        } else {
            // Tapping the already selected entry, or tapping before a valid status exists, does
            // nothing.
            if (hasData && !acEntityList.get(position).select) {
                // Each branch swaps only mode digits 0-1 and keeps colour, brightness and carried
                // digits, with 8-9 zeroed.
                if (position == 0) {
                    showOn();
                    status = INDEX + status.substring(2, 8) + "00" + status.substring(10, 22) + "01";
                } else if (position == 1) {
                    showOff();
                    status = "00" + status.substring(2, 8) + "00" + status.substring(10, 22) + "01";
                } else if (position == 2) {//呼吸
                    // Breathe is refused when compareByLight returns a negative value for the
                    // device version. The early return leaves the selection and status unchanged.
                    if (VersionControl.compareByLight(mDevice.getVersion()) < 0) {
                        toast(getString(R.string.version_low));
                        return;
                    }
                    showOn();
                    status = "02" + status.substring(2, 8) + "00" + status.substring(10, 22) + "01";
                }
                // The old selection is cleared before the new one is set, which keeps hideAll's
                // single-selection rule.
                hideAll();
                acEntityList.get(position).select = true;
                acAdapter.notifyItemChanged(position);
                setTxtValue();
                svrDevParameterSet();
            }
        }
    }

    /**
     * 自定义色卡及添加按钮
     */
    private void initAddAdapter() {
        entityList = new ArrayList<>();
        // Saved cards are a JSON array of Menu objects. Each becomes a type-2 entry, and one
        // type-1 add button is appended last.
        String colors = SPUtils.getInstance().getCustomOfCCT();
        if (!TextUtils.isEmpty(colors)) {
            List<Menu> source = JSONArray.parseArray(colors, Menu.class);
            if (source != null && source.size() > 0) {
                for (Menu entity : source) {
                    entityList.add(new LightMultipleEntity(2, entity));
                }
            }
        }
        entityList.add(new LightMultipleEntity(1, new Menu()));
        lightMultipleAdapter = new LightMultipleAdapter(entityList);
        lightMultipleAdapter.setOnItemClickListener((adapter, v, position) -> {
            ViewUtils.setVibrate(getAttachActivity());
            // Type 1 is the add button, blocked in action and key-configuration mode. A card is
            // applied in every mode: its 24-character content replaces status and is drawn.
            // svrDevParameterSet then sends it only in normal mode; the other modes keep it for
            // clickSave.
            if (adapter.getItemViewType(position) == 1) {
                if (isAction || from == 2) {
                    toast(getString(R.string.common_not_opt));
                } else {
                    add();
                }
            } else {
                String content = entityList.get(position).getMenu().content;
                if (content != null && content.length() == 24) {
                    status = content;
                    hasData = true;
                    showUI();
                    svrDevParameterSet();
                }
            }
        });
        lightMultipleAdapter.setOnItemLongClickListener((adapter, v, position) -> {
            // Only cards can be deleted, and only in normal mode. Returning false leaves the long
            // press unhandled.
            if (adapter.getItemViewType(position) == 2 && !isAction && from != 2) {
                delete(position);
                return true;
            }
            return false;
        });
        customRecyclerView.setAdapter(lightMultipleAdapter);
    }

    private void delete(int position) {
        // position is fixed when the long press happens. After confirmation the entry is removed
        // and the remaining cards are saved.
        MessageDialog.Builder builder = new MessageDialog.Builder(getAttachActivity());
        builder.setTitle(getString(R.string.delete_scene_color_title));
        builder.setMessage(getString(R.string.delete_scene_color_content));
        builder.setListener(dialog -> {
            lightMultipleAdapter.removeAt(position);
            toast(getString(R.string.common_delete_success));
            saveLocal();
        });
        builder.show();
    }

    private void add() {
        // entityList includes the add button, so this caps saved cards at five: with five cards
        // the size is six and adding stops.
        if (entityList.size() > 5) {
            toast(getString(R.string.more_than_five));
            return;
        }

        InputDialog.Builder builder = new InputDialog.Builder(getAttachActivity());
        builder.setTitle(getString(R.string.set_name));
        builder.setListener((dialog1, name) -> {
            // Names must be 1 to 10 characters. Without a valid status, nothing is added.
            if (TextUtils.isEmpty(name)) {
                toast(getString(R.string.name_not_empty));
            } else if (name.length() > 10) {
                toast(getString(R.string.set_name_toast));
            } else {
                if (hasData) {
                    try {
                        // The card keeps mode 01 and digits 2-7, 10-17 and 20-21 of the current
                        // status, writes 8-9 and 18-19 as 00, and ends with 01.
                        String c = INDEX +
                                status.substring(2, 8) +
                                "00" + status.substring(10, 18) +
                                "00" + status.substring(20, 22) + "01";
                        Menu menu = new Menu(name, c, false);
                        // The card colour depends on the chroma value of colour digits 2-3: above
                        // 5000 it uses cct_one, otherwise cct_three.
                        int temp = DeviceUtils.getChromaValue(Integer.parseInt(c.substring(2, 4), 16));
                        if (temp > 5000) {
                            menu.drawable = getColor(R.color.cct_one);
                        } else {
                            menu.drawable = getColor(R.color.cct_three);
                        }
                        // Inserted at index 0 so the newest card comes first and the add button
                        // stays last.
                        lightMultipleAdapter.addData(0, new LightMultipleEntity(2, menu));
                        toast(getString(R.string.common_add_success));
                        saveLocal();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.show();
    }

    //添加自定义色卡，或删除本地存储、内存更新
    private void saveLocal() {
        // Only type-2 entries are stored, in list order, overwriting the previous JSON, so the add
        // button never reaches storage.
        List<Menu> colors = new ArrayList<>();
        for (LightMultipleEntity entity : entityList) {
            if (entity.getItemType() == 2) {
                colors.add(entity.getMenu());
            }
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(colors);
        SPUtils.getInstance().setCustomOfCCT(jsonArray.toJSONString());
    }

    //初始化呼吸灯
    private void initAdapter() {
        menuList = new ArrayList<>();
        // Twenty identical placeholder entries; tapping any of them only shows the no-function
        // toast.
        for (int index = 0; index < 20; index++) {
            menuList.add(new Menu(getString(R.string.edit), getColor(R.color.orange)));
        }
        baseQuickAdapter = new LightAdapter(menuList);
        baseQuickAdapter.setOnItemClickListener((adapter, v, position) -> {
            toast(getString(R.string.no_function));
        });
        breatheRecyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    protected void updateUI() {
        try {
            Timber.e("updateUI");
            // status is reloaded from mDevice every time, discarding local edits not stored there.
            // With an invalid status the view keeps its last drawing. Parse errors from non-hex
            // digits are logged and dropped.
            status = mDevice.getDevStatus();
            hasData = status != null && status.length() == 24;
            Timber.e("hasData:%s  status:%s", String.valueOf(hasData), status);
            if (hasData) {
                showUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAll() {
        // Clears the first selected entry and stops, relying on at most one entry being selected
        // at a time.
        for (int i = 0; i < acEntityList.size(); i++) {
            if (acEntityList.get(i).select) {
                acEntityList.get(i).select = false;
                acAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void setTxtValue() {
        // Shows the label of the first selected power entry; with none selected, the text stays as
        // it was.
        for (ACEntity entity : acEntityList) {
            if (entity.select) {
                tvValue.setText(entity.content);
                break;
            }
        }
    }

    private void showUI() {
        // Any mode code other than 01 and 02 is drawn as off.
        final String index = status.substring(0, 2);
        hideAll();
        if (INDEX.equals(index)) {  //开
            acEntityList.get(0).select = true;
            acAdapter.notifyItemChanged(0);
            showOn();
        } else if ("02".equals(index)) {//呼吸
            acEntityList.get(2).select = true;
            acAdapter.notifyItemChanged(2);
            showOn();
        } else {    //关
            acEntityList.get(1).select = true;
            acAdapter.notifyItemChanged(1);
            showOff();
        }
        setTxtValue();
        // Brightness digits 0 and 1 both put the bar at progress 0. The label shows the raw value,
        // e.g. "32" gives 50 with the bar at 49.
        int value = Integer.parseInt(status.substring(6, 8), 16);
        if (value > 1) {
            sb_light.setProgress(value - 1);
        } else {
            sb_light.setProgress(0);
        }
        tvLightValue.setText(getString(R.string.cct_light_value, value));
        // Colour digits 2-3 go straight to the bar, so "1e" gives progress 30. The complement
        // digits 4-5 are not read back.
        int progress = Integer.parseInt(status.substring(2, 4), 16);
        sb_color.setProgress(progress);
        value = DeviceUtils.getChromaValue(progress);
        tvColorValue.setText(getString(R.string.cct_chroma_value, value));
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only successful svrDevControl replies in normal mode are handled, and only for this
        // device id. The status is stored on mDevice before deciding whether to redraw.
        if ("svrDevControl".equals(api) && code == 1 && !isAction && from != 2) {
            try {
                JSONObject object = JSONObject.parseObject(data);
                if (object != null) {
                    String devId = object.getString("devId");
                    String devStatus = object.getString("devStatus");
                    if (devId != null && devStatus != null && devId.equals(mDevice.getDevId())) {
                        mDevice.setDevStatus(devStatus);
                        // After a brightness drag the reply is always drawn and both flags are
                        // cleared, so the bar moves to the value the device reports.
                        if (userSeekBar) {
                            userSeekBar = false;
                            isClick = false;
                            updateUI();
                        } else if (isClick) {   //自己点击的回复 不更新UI
                            isClick = false;
                        } else {
                            // A reply not triggered here means the device changed elsewhere, so
                            // the view follows it.
                            updateUI();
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
        // After the base teardown, the lists, adapters, flags and status held by this fragment are
        // released.
        super.onDestroy();
        hasData = null;
        userSeekBar = null;
        menuList = null;
        baseQuickAdapter = null;
        acEntityList = null;
        acAdapter = null;
        status = null;
        entityList = null;
        lightMultipleAdapter = null;
    }
}
