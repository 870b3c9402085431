/*
 * Drives a device's colour, brightness and mode by keeping its state as a 24-hex-character status
 * string and rewriting slices of it when the colour wheel, the RGB text fields, the brightness
 * seek bar, the mode tiles or the saved presets are used. initData seeds the status from the
 * device, the passed arguments or local storage. updateUI and showUI draw that status, and each
 * handler splices in new values before svrDevParameterSet sends the result through
 * EvtenorHomeClient. In action mode, or when from is 2, nothing is sent and clickSave hands the
 * edited state back instead. Service replies return through onSmartHomeServiceDataCallback, which
 * uses the isClick and userSeekBar flags to decide whether to redraw.
 */
package com.solrolor.home.ui.activity.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.shape.view.ShapeTextView;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceFragment;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.device.ACEntity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.other.KeyboardWatcher;
import com.solrolor.home.ui.adapter.ACAdapter;
import com.solrolor.home.ui.adapter.LightAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.CircleView;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class RGBFragment extends BaseDeviceFragment {
    /**
     * Creates the fragment with no arguments. Action mode, from, dev_status and the other values
     * that initData and clickSave read through getBoolean, getInt and getString must be supplied
     * separately.
     */
    public static RGBFragment newInstance() {
        return new RGBFragment();
    }

    private ConstraintLayout cPower, cRgb;
    private RecyclerView recyclerView;
    private AppCompatTextView tvValue, tvLightValue;
    private AppCompatImageView ivColorValue;
    private SeekBar sb_light;
    private AppCompatImageView ivSetting;
    private RecyclerView breatheRecyclerView;
    private RecyclerView customRecyclerView;
    private AppCompatEditText tvRed, tvGreen, tvBlue;
    /**
     * True in action mode (is_device_action): changes stay local, and clickSave turns the status
     * into the short "0b" form.
     */
    private Boolean isAction;
    private ACAdapter acAdapter;
    private List<ACEntity> acEntityList;
    private List<Menu> menuList;
    private LightAdapter baseQuickAdapter;
    private List<Menu> addList;
    private LightAdapter addAdapter;
    private ShapeTextView tvRGB;
    private ShapeTextView tvSure;
    /**
     * True only when status is exactly 24 characters. It is set by updateUI and when a preset is
     * chosen, and most handlers check it before slicing status.
     */
    private Boolean hasData;
    /**
     * Device state as 24 hex characters: characters 8–10 hold the mode (01 on, 03 and 04 the two
     * extra tiles, anything else treated as off), 10–16 the RGB colour and 16–18 the brightness.
     * Writers rebuild it with "00" at the front and "02" at the end and mostly copy 2–8 and 18–22
     * through unchanged.
     */
    private String status;
    /**
     * Launch source. A value of 2 means a status passed in as dev_status is being edited and is
     * returned as the activity result rather than sent.
     */
    private Integer from;
    private CircleView circleView;
    /**
     * Tracks the soft keyboard, so clickSure hides it only when it is open.
     */
    private Boolean isKeyBoardShow;
    /**
     * Set when a brightness drag ends, so the next matching reply redraws the screen even though
     * isClick is also set.
     */
    private Boolean userSeekBar;
    private final String INDEX = "02";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_r_g_b;
    }

    @Override
    protected void initView() {
        Timber.e("initView");
        tvRGB = findViewById(R.id.tvRGB);
        tvSure = findViewById(R.id.tvSure);
        cRgb = findViewById(R.id.cRgb);
        tvRed = findViewById(R.id.tvRed);
        // Each channel field is checked after every edit by monitorTxtOfRGB. showUI also writes
        // these fields, so the check runs on programmatic updates too.
        tvRed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                monitorTxtOfRGB(s, tvRed);
            }
        });

        tvGreen = findViewById(R.id.tvGreen);
        tvGreen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                monitorTxtOfRGB(s, tvGreen);
            }
        });

        tvBlue = findViewById(R.id.tvBlue);
        tvBlue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                monitorTxtOfRGB(s, tvBlue);
            }
        });
        final NestedScrollView nestView = findViewById(R.id.nestView);
        // Scrolls the page down by the keyboard height when the keyboard opens and back to the top
        // when it closes, keeping the RGB fields above the keyboard.
        KeyboardWatcher.with(getAttachActivity())
                .setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeight) {
                        isKeyBoardShow = true;
                        Timber.e("onSoftKeyboardOpened:%d", keyboardHeight);
                        nestView.smoothScrollTo(0, keyboardHeight);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        isKeyBoardShow = false;
                        Timber.e("onSoftKeyboardClosed");
                        nestView.smoothScrollTo(0, 0);
                    }
                });
        circleView = findViewById(R.id.circleView);
        // The picked colour string goes straight into clickColor, which splices it into characters
        // 10–16. It must therefore be six hex digits for status to stay 24 long.
        circleView.setOnColorPickerChangerListener(color -> {
            Timber.e("onColorPickerChanger :%s", color);
            clickColor(color);
        });

        cPower = findViewById(R.id.cPower);
        tvValue = findViewById(R.id.tvValue);
        tvLightValue = findViewById(R.id.tvLightValue);
        ivColorValue = findViewById(R.id.ivColorValue);
        sb_light = findViewById(R.id.sb_light);

        sb_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar is zero-based while brightness starts at 1, so progress 0 shows 1
                // and progress 49 shows 50. Only user drags update the label here; showUI sets it
                // for programmatic changes.
                if (fromUser)
                    tvLightValue.setText(getString(R.string.cct_light_value, progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag only previews the on state; the status itself changes when the
                // drag ends.
                showOpen();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Without a valid 24-character status, the substring calls below would fail, so
                // nothing is sent.
                if (hasData) {
                    userSeekBar = true;

                    // Forces mode 01 and keeps the colour, then writes the brightness as two hex
                    // digits of progress+1: progress 49 gives "32". Characters 18–22 are copied
                    // through.
                    status = "00" + status.substring(2, 8) + "01" + status.substring(10, 16) + String.format(Locale.getDefault(), "%02x", seekBar.getProgress() + 1) + status.substring(18, 22) + "02";
                    svrDevParameterSet();
                }
            }
        });
        ivSetting = findViewById(R.id.ivSetting);
        breatheRecyclerView = findViewById(R.id.breatheRecyclerView);
        // The breathe grid starts hidden; ivSetting toggles it through clickPair.
        breatheRecyclerView.setVisibility(View.GONE);
        GridLayoutManager breatheManager = new GridLayoutManagerWrapper(getContext(), 5);
        breatheRecyclerView.setLayoutManager(breatheManager);
        breatheRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 10)));

        customRecyclerView = findViewById(R.id.customRecyclerView);
        customRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        customRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 10)));


        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManagerWrapper(getContext(), 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 10)));

        // onClick dispatches these three views.
        setOnClickListener(ivSetting, tvRGB, tvSure);
    }

    /**
     * Limits a channel field to at most 255. A larger value shows the 0~255 toast and cuts the
     * text to its first two characters with the cursor after them, so "256" becomes "25". Setting
     * the text fires afterTextChanged again, and that pass succeeds because two digits cannot
     * exceed 255. Empty text is left alone so the field can be cleared while typing.
     */
    private void monitorTxtOfRGB(Editable s, AppCompatEditText tv) {
        String str = s.toString().trim();
        if (!TextUtils.isEmpty(str)) {
            if (Integer.parseInt(str) > 255) {
                toast("取值范围为0~255");
                tv.setText(str.substring(0, 2));
                tv.setSelection(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivSetting)
            clickPair();
        else if (v == tvRGB)
            clickRgb();
        else if (v == tvSure)
            clickSure();
    }

    /**
     * Applies the colour typed into the three fields. Empty or unparsable text counts as 0, and
     * any channel that resolves to 0 has "0" written back into its field. The keyboard is hidden
     * first if open, and clickColor then redraws and sends. Exceptions are printed and swallowed.
     */
    private void clickSure() {
        try {

            int r = 0;
            if (tvRed.getText() != null) {
                String sR = tvRed.getText().toString().trim();
                try {
                    r = !TextUtils.isEmpty(sR) ? Integer.parseInt(sR) : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            int g = 0;
            if (tvGreen.getText() != null) {
                String sG = tvGreen.getText().toString().trim();
                try {
                    g = !TextUtils.isEmpty(sG) ? Integer.parseInt(sG) : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            int b = 0;
            if (tvBlue.getText() != null) {
                String sB = tvBlue.getText().toString().trim();
                try {
                    b = !TextUtils.isEmpty(sB) ? Integer.parseInt(sB) : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (r == 0)
                tvRed.setText("0");
            if (g == 0)
                tvGreen.setText("0");
            if (b == 0)
                tvBlue.setText("0");
            // Each channel becomes two lowercase hex digits: 255, 128 and 0 give "ff8000".
            String RGB = String.format("%02x", r) + String.format("%02x", g) + String.format("%02x", b);
            if (isKeyBoardShow)
                hideKeyBoard();
            clickColor(RGB);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks InputMethodManager to hide the soft keyboard using the focused view's window token, or
     * the token of a new unattached View when nothing has focus.
     */
    private void hideKeyBoard() {
        Activity attachActivity = getAttachActivity();
        View v = attachActivity.getCurrentFocus();
        if (v == null)
            v = new View(attachActivity);
        InputMethodManager imm = (InputMethodManager) attachActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Toggles the RGB entry panel and stores the choice in SPUtils, so initData restores it next
     * time. Hiding animates the panel upward and sets it GONE after 500 ms unless the activity is
     * finishing. Showing makes it visible before the animation starts.
     */
    private void clickRgb() {
        if (SPUtils.getInstance().getRGBValueData()) {
            SPUtils.getInstance().setRGBValueData(false);
            rgbDisable();
            AnimUtils.animUpByTopView(cRgb);
            postDelayed(() -> {
                if (!getAttachActivity().isFinishing())
                    cRgb.setVisibility(View.GONE);
            }, 500);
        } else {
            SPUtils.getInstance().setRGBValueData(true);
            rgbEnable();
            cRgb.setVisibility(View.VISIBLE);
            AnimUtils.animBottomByTopView(cRgb);
        }
    }

    /**
     * Replaces characters 10–16 with the colour, forces mode 01 and resets the two ends to 00 and
     * 02, keeping brightness and characters 18–22. showUI then redraws from the new status before
     * it is sent.
     */
    private void clickColor(String color) {
        Timber.e("color:%s", color);
        status = "00" + status.substring(2, 8) + "01" + color + status.substring(16, 22) + "02";
        showUI();
        svrDevParameterSet();
    }


    /**
     * Shows or hides the breathe grid on each tap of ivSetting.
     */
    private void clickPair() {
        if (breatheRecyclerView.getVisibility() != View.GONE) {
            breatheRecyclerView.setVisibility(View.GONE);
        } else {
            breatheRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends only when the status is valid and the screen is in live mode. In action mode or when
     * from is 2, changes wait for clickSave. Setting isClick lets the next matching reply skip a
     * redraw of a state the screen already shows, and setControlCountDown comes from the base
     * class. Exceptions are printed and swallowed.
     */
    private void svrDevParameterSet() {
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

    /**
     * The three adapters are built before status is touched because showUI indexes acEntityList.
     * Each branch then leaves mDevice holding a 24-character status, and updateUI re-reads it from
     * mDevice, so the delayed colour parse below always has six hex digits to read.
     */
    @Override
    protected void initData() {
        isKeyBoardShow = userSeekBar = false;
        isAction = getBoolean("is_device_action");
        from = getInt("from", 0);
        getBoolean("from_cct_rgb", false);
        initPowerAdapter();
        initAdapter();
        initAddAdapter();
        // setActionStatus inspects this raw value for the short action form.
        status = mDevice.getDevStatus();
        Timber.e("status:%s", status);
        if (isAction) {
            cPower.setVisibility(View.GONE);
            setActionStatus();
        } else if (from == 2) {
            cPower.setVisibility(View.GONE);
            setMemoryStatus();
        } else {
            if (status == null || status.length() != 24) {
                mDevice.setDevStatus("0032323201ffffff32003202");
            }
        }
        updateUI();
        if (SPUtils.getInstance().getRGBValueData()) {
            rgbEnable();
            cRgb.setVisibility(View.VISIBLE);
        } else {
            rgbDisable();
            cRgb.setVisibility(View.GONE);
        }
        // After 500 ms, unless the activity is finishing, the colour wheel is set again from
        // characters 10–16, repeating what showUI did during updateUI.
        postDelayed(() -> {
            if (!getAttachActivity().isFinishing()) {
                int color = Color.parseColor("#" + status.substring(10, 16));
                circleView.setColor(color);
            }
        }, 500);
    }

    /**
     * Fills the RGB button with edit_color and white text while the panel is open; rgbDisable
     * swaps the two colours.
     */
    private void rgbEnable() {
        tvRGB.getShapeDrawableBuilder().setSolidColor(getColor(R.color.edit_color)).intoBackground();
        tvRGB.getTextColorBuilder().setTextColor(getColor(R.color.white)).intoTextColor();
    }

    private void rgbDisable() {
        tvRGB.getShapeDrawableBuilder().setSolidColor(getColor(R.color.white)).intoBackground();
        tvRGB.getTextColorBuilder().setTextColor(getColor(R.color.edit_color)).intoTextColor();
    }

    /**
     * Used when from is 2. It takes dev_status if that value is 24 characters, otherwise the
     * stored device status if valid, otherwise the default. In the first two cases it forces
     * prefix 00, mode 01 and suffix 02 and keeps the rest.
     */
    private void setMemoryStatus() {
        String cmd = getString("dev_status");
        Timber.e("cmd:%s", cmd);
        if (cmd != null && cmd.length() == 24) {
            mDevice.setDevStatus("00" + cmd.substring(2, 8) + "01" + cmd.substring(10, 22) + "02");
        } else {
            String local = getDeviceLocalStatus();
            if (local.length() == 24) {
                mDevice.setDevStatus("00" + local.substring(2, 8) + "01" + local.substring(10, 22) + "02");
            } else
                mDevice.setDevStatus("0032323201ffffff32003202");
        }
    }

    /**
     * Finds this device by devId in the list stored by SPUtils and returns its status. It returns
     * an empty string when the list is empty, the device is absent or its status is null, so
     * callers check for length 24 before slicing.
     */
    private String getDeviceLocalStatus() {
        String devStatus = "";
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceInfo device : deviceList) {
                if (device.getDevId().equals(mDevice.getDevId())) {
                    devStatus = device.getDevStatus() == null ? "" : device.getDevStatus();
                    break;
                }
            }
        }
        return devStatus;
    }

    /**
     * In action mode the incoming status may be the short form written by clickSave: "0b" followed
     * by eight hex characters of colour and brightness. That form is expanded to 24 characters,
     * taking characters 2–8 and 18–22 from a valid stored status or from the defaults. With no
     * stored status, "0bff800032" becomes "0032323201ff800032003202". Any other input falls back
     * to the stored status or the default, with mode 01.
     */
    private void setActionStatus() {
        String local = getDeviceLocalStatus();
        if (status != null && status.length() == 10 && status.startsWith("0b")) {
            Timber.e("编辑");
            if (local.length() == 24) {
                mDevice.setDevStatus("00" + local.substring(2, 8) + "01" + status.substring(2) + local.substring(18, 22) + "02");
            } else
                mDevice.setDevStatus("0032323201" + status.substring(2) + "003202");
        } else {
            if (local.length() == 24) {
                mDevice.setDevStatus("00" + local.substring(2, 8) + "01" + local.substring(10, 22) + "02");
            } else
                mDevice.setDevStatus("0032323201ffffff32003202");
        }

    }

    /**
     * Does nothing until status is valid. In action mode it reduces status to "0b" plus characters
     * 10–18, so "ff800032" gives "0bff800032". It stores that on mDevice and broadcasts the device
     * as an edited or a new action before unwinding the activity stack. When from is 2, it returns
     * the full status as dev_status with result code 1 and finishes.
     */
    public void clickSave() {
        if (hasData) {
            if (isAction) {
                String statusHex = "0b" + status.substring(10, 18);
                Timber.e("statusHex:%s", statusHex);
                mDevice.setDevStatus(statusHex);
                if (getBoolean("isEditor")) {
                    // The broadcast and unwinding happen only when arguments exist; otherwise the
                    // short status stays on mDevice and the screen remains open.
                    if (getArguments() != null) {
                        Intent intent = new Intent("com.action.edit_device");
                        intent.putExtra("device", mDevice);
                        getAttachActivity().sendBroadcast(intent);
                        ActivityManager.getInstance().finishToActivity(2);
                    }
                } else {
                    if (getArguments() != null) {
                        // The group flag chooses which finishToActivity depth is used after the
                        // add_action broadcast.
                        boolean isGroup = getArguments().getBoolean("group", false);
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
                }

            } else if (from == 2) {
                Intent intent = new Intent();
                intent.putExtra("dev_status", status);
                getAttachActivity().setResult(1, intent);
                finish();
            }
        }
    }

    /**
     * Re-reads status from mDevice, recomputes hasData and draws only a 24-character status.
     * Exceptions during drawing are printed and swallowed.
     */
    @Override
    protected void updateUI() {
        try {
            Timber.e("updateUI");
            status = mDevice.getDevStatus();
            hasData = status != null && status.length() == 24;
            Timber.e("hasData:%s  status:%s", hasData, status);
            if (hasData) {
                showUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the first selected mode tile and stops, relying on at most one tile being selected at
     * a time; every selection path calls this first.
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
     * Copies the selected tile's label into tvValue and leaves the text unchanged when no tile is
     * selected.
     */
    private void setTxtValue() {
        for (ACEntity entity : acEntityList) {
            if (entity.select) {
                tvValue.setText(entity.content);
                break;
            }
        }
    }

    /**
     * Redraws everything from status. The mode characters map to tiles: 01 to tile 0, 03 to tile
     * 2, 04 to tile 3, and anything else to tile 1 with the off styling.
     */
    private void showUI() {
        String statusMode = status.substring(8, 10);
        boolean isOff = false;
        hideAll();
        switch (statusMode) {
            case "01":
                acEntityList.get(0).select = true;
                acAdapter.notifyItemChanged(0);
                break;
            case "03":
                acEntityList.get(2).select = true;
                acAdapter.notifyItemChanged(2);
                break;
            case "04":
                acEntityList.get(3).select = true;
                acAdapter.notifyItemChanged(3);
                break;
            default:
                isOff = true;
                acEntityList.get(1).select = true;
                acAdapter.notifyItemChanged(1);
                break;
        }
        setTxtValue();
        // The seek bar sits one below the brightness value, clamped at 0, while the label shows
        // the raw value: "32" gives progress 49 and label 50, and "01" or "00" both give progress
        // 0.
        int value = Integer.parseInt(status.substring(16, 18), 16);
        if (value > 1) {
            sb_light.setProgress(value - 1);
        } else sb_light.setProgress(0);
        tvLightValue.setText(getString(R.string.cct_light_value, value));
        if (isOff) {
            showOff();
        } else
            showOn();
        // Writing the channel fields fires their watchers, and each hex pair is shown in decimal,
        // so "ff" appears as 255.
        try {
            tvRed.setText(String.valueOf(Integer.parseInt(status.substring(10, 12), 16)));
            tvGreen.setText(String.valueOf(Integer.parseInt(status.substring(12, 14), 16)));
            tvBlue.setText(String.valueOf(Integer.parseInt(status.substring(14, 16), 16)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int color = Color.parseColor("#" + status.substring(10, 16));
        circleView.setColor(color);
    }

    /**
     * Previews the on tile and colour while the brightness is being dragged, skipping this when
     * mode is already 01 or status is invalid.
     */
    private void showOpen() {
        if (hasData && !status.startsWith("01", 8)) {
            hideAll();
            acEntityList.get(0).select = true;
            acAdapter.notifyItemChanged(0);
            tvValue.setText(getString(R.string.light_open));
            sb_light.setProgressDrawable(getDrawable(R.drawable.sb_default_bg));
            int color = Color.parseColor("#" + status.substring(10, 16));
            ivColorValue.setBackgroundColor(color);
        }
    }

    /**
     * On styling: the label uses the accent colour, the normal seek bar track is shown and the
     * swatch shows the status colour.
     */
    private void showOn() {
        Timber.e("showOn");
        tvLightValue.setTextColor(getColor(R.color.edit_color));
        sb_light.setProgressDrawable(getDrawable(R.drawable.sb_default_bg));
        int color = Color.parseColor("#" + status.substring(10, 16));
        ivColorValue.setBackgroundColor(color);
    }

    /**
     * Off styling: the label and swatch turn grey and the seek bar uses the disabled track, while
     * the status colour is left in place.
     */
    private void showOff() {
        tvLightValue.setTextColor(getColor(R.color.gray));
        ivColorValue.setBackgroundColor(getColor(R.color.gray));
        sb_light.setProgressDrawable(getDrawable(R.drawable.sb_disable_bg));
    }

    /**
     * Tile order is fixed because showUI and clickItemOfPower index it by position: 0 on, 1 off, 2
     * party and 3 law.
     */
    private void initPowerAdapter() {
        acEntityList = new ArrayList<>();
        acEntityList.add(new ACEntity(R.drawable.light_on_disable, R.drawable.light_on_enable, false, getString(R.string.light_open)));
        acEntityList.add(new ACEntity(R.drawable.light_off_disable, R.drawable.light_off_enable, false, getString(R.string.light_close)));
        acEntityList.add(new ACEntity(R.drawable.light_party_off, R.drawable.light_party_on, false, getString(R.string.party)));
        acEntityList.add(new ACEntity(R.drawable.light_law_off, R.drawable.light_law_on, false, getString(R.string.law)));
        acAdapter = new ACAdapter(acEntityList);
        acAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfPower(position));
        recyclerView.setAdapter(acAdapter);
    }

    /**
     * Vibrates, then refuses in action mode or when from is 2. Otherwise it acts only on an
     * unselected tile with a valid status, writing that tile's mode code (0 → 01, 1 → 00, 2 → 03,
     * 3 → 04) into characters 8–10 and keeping colour and brightness. Tiles 2 and 3 also require
     * compareByLight on the device version to be non-negative, and return before any change. The
     * selection and label then move and the status is sent.
     */
    private void clickItemOfPower(int position) {
        ViewUtils.setVibrate(getAttachActivity());
        if (isAction || from == 2) {
            toast(getString(R.string.common_not_opt));
        } else {
            if (hasData && !acEntityList.get(position).select) {
                if (position == 0) {
                    showOn();
                    status = "00" + status.substring(2, 8) + "01" + status.substring(10, 22) + "02";
                } else if (position == 1) {
                    showOff();
                    status = "00" + status.substring(2, 8) + "00" + status.substring(10, 22) + "02";
                } else if (position == 2) {
                    if (VersionControl.compareByLight(mDevice.getVersion()) < 0) {
                        toast(getString(R.string.version_low));
                        return;
                    }
                    showOn();
                    status = "00" + status.substring(2, 8) + "03" + status.substring(10, 22) + "02";
                } else if (position == 3) {
                    if (VersionControl.compareByLight(mDevice.getVersion()) < 0) {
                        toast(getString(R.string.version_low));
                        return;
                    }
                    showOn();
                    status = "00" + status.substring(2, 8) + "04" + status.substring(10, 22) + "02";
                }
                hideAll();
                acEntityList.get(position).select = true;
                acAdapter.notifyItemChanged(position);
                setTxtValue();
                svrDevParameterSet();
            }
        }
    }


    /**
     * Fills the breathe grid with twenty identical placeholder tiles whose clicks only show the
     * no-function toast.
     */
    private void initAdapter() {
        menuList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            menuList.add(new Menu(getString(R.string.edit), getColor(R.color.orange)));
        }
        baseQuickAdapter = new LightAdapter(menuList);
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> toast(getString(R.string.no_function)));
        breatheRecyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * Custom presets are stored in SPUtils as a JSON array of Menu; they load first, and the add
     * tile goes last. Entries with isSelect set act as the add tile: tapping opens the naming
     * dialog, a long press does not offer deletion, and saveLocal leaves them out. The menuList
     * size test relies on initAdapter having run first.
     */
    private void initAddAdapter() {
        addList = new ArrayList<>();
        String local = SPUtils.getInstance().getCustomOfRGB();
        if (!TextUtils.isEmpty(local)) {
            List<Menu> customList = JSONArray.parseArray(local, Menu.class);
            if (customList != null && menuList.size() > 0)
                addList.addAll(customList);
        }
        addList.add(new Menu(getString(R.string.add), true));
        addAdapter = new LightAdapter(addList);
        addAdapter.setType(1);
        addAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfAdd(position));
        addAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!addList.get(position).isSelect) delete(position);

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        customRecyclerView.setAdapter(addAdapter);
    }

    /**
     * Asks for confirmation and only then removes the preset at the position captured when the
     * dialog opened, then persists the shortened list.
     */
    private void delete(int position) {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.delete_scene_color_title))
                .setMessage(getString(R.string.delete_scene_color_content))
                .setListener(dialog -> {
                    addAdapter.removeAt(position);
                    toast(getString(R.string.common_delete_success));
                    saveLocal();
                })
                .show();
    }

    /**
     * The add tile opens the naming dialog except in action mode or when from is 2. A preset tile
     * replaces status entirely with its stored string, marks hasData, redraws and sends; in action
     * mode or when from is 2, svrDevParameterSet still holds the send. Stored strings that are not
     * 24 characters are ignored.
     */
    private void clickItemOfAdd(int position) {
        ViewUtils.setVibrate(getAttachActivity());
        if (addList.get(position).isSelect) {
            if (isAction || from == 2)
                toast(getString(R.string.common_not_opt));
            else {
                add();
            }
        } else {
            String cmd = addList.get(position).content;
            if (cmd != null && cmd.length() == 24) {
                status = cmd;
                Timber.e("status:%s", status);
                hasData = true;
                showUI();
                svrDevParameterSet();
            }
        }

    }

    private void add() {
        // The size includes the add tile, so at most five presets can exist: with five presets the
        // list holds six and the request is refused. With four it holds five, and one more preset
        // is allowed.
        if (addList.size() > 5) {
            toast(getString(R.string.more_than_five));
            return;
        }
        new InputDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.set_name))
                .setListener((dialog, content) -> {
                    // Names must be 1 to 10 characters; a rejected name leaves the dialog's result
                    // unused and nothing is saved.
                    if (TextUtils.isEmpty(content)) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    if (content.length() > 10) {
                        toast(getString(R.string.set_name_toast));
                        return;
                    }
                    if (hasData) {
                        // The preset snapshot forces prefix 00, mode 01 and suffix 02. It keeps
                        // characters 2–8 and the colour and brightness in 10–18, and writes 00
                        // over characters 18–20. Inserting at index 0 keeps the add tile last.
                        String sLocal = "00" + status.substring(2, 8) + "01" + status.substring(10, 18) + "00" + status.substring(20, 22) + "02";
                        Menu menu = new Menu(content, sLocal, false);
                        addAdapter.addData(0, menu);
                        toast(getString(R.string.common_add_success));
                        saveLocal();
                    }
                })
                .show();
    }

    /**
     * Overwrites the stored presets with every non-add entry in list order; it is called after
     * each add and delete.
     */
    private void saveLocal() {
        List<Menu> presets = new ArrayList<>();
        for (Menu menu : addList) {
            if (!menu.isSelect) presets.add(menu);

        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(presets);
        SPUtils.getInstance().setCustomOfRGB(jsonArray.toJSONString());
    }

    /**
     * Handles only svrDevControl replies while isLoading() is true, in live mode and with code 1,
     * and only for this device. The reply status always replaces mDevice's status. After a
     * brightness drag both flags clear and the screen redraws. After another local change only
     * isClick is cleared, because the screen already shows it. A reply with neither flag set, such
     * as an outside change, redraws.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("svrDevControl".equals(api) && isLoading()) {
            if (code == 1 && !isAction && from != 2) {
                try {
                    JSONObject object = JSONObject.parseObject(data);
                    if (object != null) {
                        String devId = object.getString("devId");
                        // This local status shadows the field, which changes only when updateUI
                        // reads mDevice again.
                        String status = object.getString("devStatus");
                        if (devId != null && status != null) {
                            if (devId.equals(mDevice.getDevId())) {
                                mDevice.setDevStatus(status);
                                if (userSeekBar) {
                                    userSeekBar = false;
                                    isClick = false;
                                    updateUI();
                                } else if (isClick) {
                                    isClick = false;
                                } else {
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
    }


    /**
     * Drops references to the lists, adapters and state values after the base class has torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        acEntityList = null;
        acAdapter = null;
        menuList = null;
        baseQuickAdapter = null;
        addList = null;
        addAdapter = null;
        hasData = null;
        userSeekBar = null;
        status = null;
        isKeyBoardShow = null;
    }
}
