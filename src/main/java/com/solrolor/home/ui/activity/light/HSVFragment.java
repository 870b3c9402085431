/*
 * Shows a colour-light control screen and keeps it in step with one device's status, a
 * 40-character hex string. In it, characters 2–4 hold the power or mode code and 4–8, 8–12 and
 * 12–16 hold hue, saturation and brightness as four hex digits each. The hue ring, the two
 * sliders, the RGB entry fields, the power-mode grid and the saved-colour grid each rebuild
 * `status` and pass it to `svrDevParameterSet`, which sends it to the device. Device replies come
 * back through `onSmartHomeServiceDataCallback`, and that decides whether `updateUI` redraws the
 * screen. When `is_device_action` is set (automation) or `from` is 2 (memory panel), nothing is
 * sent. The edited status is instead handed back by `clickSave`.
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
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.ui.view.HueColorRingView;
import com.solrolor.home.ui.view.RoundImageView;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Colour-light fragment. It reads and writes `mDevice`'s status string and reuses the inherited
 * `isClick` flag to tell its own commands apart from outside updates.
 */
public class HSVFragment extends BaseDeviceFragment {

    public static HSVFragment newInstance() {
        return new HSVFragment();
    }

    /**
     * Hue picker. It reports 0–360, and `showUI` and `clickSure` move its marker to a given hue.
     */
    private HueColorRingView hueColorRingView;
    private AppCompatEditText tvRed, tvGreen, tvBlue;
    private SeekBar sbSaturation, sbLight;
    private AppCompatTextView tvSaturation, tvLight;
    private ShapeTextView tvRGB, tvSure;
    private ConstraintLayout cPower, cRgb;
    private RoundImageView ivBg;
    private Boolean hasData;//是否有数据回传
    /**
     * Working copy of the device status. Every edit splices new hex fields into it, so each
     * rebuild assumes it is exactly 40 characters long; `hasData` guards that.
     */
    private String status;
    private AppCompatTextView tvValue;//状态显示
    private AppCompatImageView ivSetting;
    private RecyclerView breatheRecyclerView, customRecyclerView, recyclerView;
    private LightAdapter baseQuickAdapter, addAdapter;
    /**
     * Current colour as shown on screen: hue 0–360, saturation and brightness 0–100. All three
     * feed `DeviceUtils.hsvToColor` for the preview background.
     */
    private Integer hue, saturation, light;
    /**
     * `menuList` fills the breathe grid; `addList` holds the saved colours followed by a trailing
     * "add" entry.
     */
    private List<Menu> menuList, addList;
    /**
     * Exactly four power-mode entries in this order: open, close, party, law. `showUI` and
     * `clickItemOfPower` address them by index.
     */
    private List<ACEntity> acEntityList;
    private ACAdapter acAdapter;
    /**
     * `isAction` is true in automation mode. `userSeekBar` marks that a slider release sent a
     * command, so the next device reply must redraw the screen.
     */
    private Boolean isAction,userSeekBar;
    /**
     * Source screen. The value 2 selects the memory-panel mode, in which commands are not sent.
     */
    private Integer from;
    /**
     * Set by the keyboard watcher in `initView`; `clickSure` reads it to decide whether to close
     * the keyboard.
     */
    private Boolean isKeyBoardShow;

    @Override
    protected void updateUI() {
        try {
            Timber.e("updateUI");
            status = mDevice.getDevStatus();
            hasData = status != null && status.length() == 40;
            Timber.e("hasData:%s  status:%s",String.valueOf(hasData),status);
            if (hasData) {
                showUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the first selected power-mode entry and refreshes just that row. It stops after one
     * match, so at most one entry is cleared per call.
     */
    private void hideAll(){
        int len = acEntityList.size();
        for (int i = 0; i < len; i++) {
            if (acEntityList.get(i).select) {
                acEntityList.get(i).select = false;
                acAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Copies the label of the first selected power-mode entry into the status text. If nothing is
     * selected, the text is left unchanged.
     */
    private void setTxtValue(){
        for (ACEntity entity : acEntityList) {
            if (entity.select) {
                tvValue.setText(entity.content);
                break;
            }
        }
    }
    /**
     * Redraws everything from `status`. Characters 2–4 pick the mode: "01" open, "03" party, "04"
     * law, and any other code selects close. The parsing below then reads the three colour fields.
     */
    private void showUI() {
        String str = status.substring(2, 4);
        hideAll();
        switch (str) {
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
                acEntityList.get(1).select = true;
                acAdapter.notifyItemChanged(1);
                break;
        }
        setTxtValue();
        try {
            // Example: "0168" parses to 360, which is in range. Out-of-range values skip the
            // marker but are still used for the background below.
            hue = Integer.parseInt(status.substring(4, 8), 16);
            if (hue > -1 && hue < 361) {
                Timber.e("hue:%d", hue);
                // The marker move runs 500 ms later and reads the field `hue` at that time. A hue
                // changed within that window is the one shown.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hueColorRingView.moveMarkerToHue(hue);
                    }
                }, 500);
            }
            saturation = Integer.parseInt(status.substring(8, 12), 16);
            // Slider and label are updated only for 0–100; a larger parsed value is ignored here.
            if (saturation > -1 && saturation < 101) {
                sbSaturation.setProgress(saturation);
                tvSaturation.setText(getString(R.string.cct_light_value, saturation));
            }
            light = Integer.parseInt(status.substring(12, 16), 16);
            if (light > -1 && light < 101) {
                sbLight.setProgress(light);
                tvLight.setText(getString(R.string.cct_light_value, light));
            }
            Timber.e("hue:" + hue + " saturation:" + saturation + " light:" + light);
            // The preview uses all three parsed values, even one that failed its range check
            // above. A parse failure lands in the catch and stops the redraw partway through.
            ivBg.setBgColor(DeviceUtils.hsvToColor(hue, ((float) saturation) / 100, ((float) light) / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Marks "open" as selected on screen when the status mode is not already "01". It changes only
     * the list and label; callers write the "0201" prefix into `status` themselves.
     */
    private void showOpen() {
        if (hasData) {
            if (!status.substring(2, 4).startsWith("01")) {
                hideAll();
                acEntityList.get(0).select = true;
                acAdapter.notifyItemChanged(0);
                tvValue.setText(getString(R.string.light_open));
            }
        }
    }
    /**
     * Hooks called when a mode is chosen in `clickItemOfPower`; they have no effect on the screen.
     */
    private void showOn() {
        Timber.e("showOn");
    }
    private void showOff() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hsv;
    }

    @Override
    protected void initView() {
        Timber.e("initView");
        hueColorRingView = findViewById(R.id.hueColorRingView);
        ivBg = findViewById(R.id.ivBg);
        sbSaturation = findViewById(R.id.sbSaturation);
        sbLight = findViewById(R.id.sbLight);
        tvSaturation = findViewById(R.id.tvSaturation);
        tvLight = findViewById(R.id.tvLight);
        // These register listeners on the ring and sliders found just above, so they must stay
        // after those `findViewById` calls.
        showHue();
        showSaturation();
        showLight();
        tvRGB =  findViewById(R.id.tvRGB);
        tvSure =  findViewById(R.id.tvSure);
        cRgb = findViewById(R.id.cRgb);
        tvRed = findViewById(R.id.tvRed);
        tvRed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each RGB field is checked after every edit, so a value above 255 is trimmed as
                // it is typed.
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

        NestedScrollView nestView =  findViewById(R.id.nestView);
        // When the soft keyboard opens, the scroll view moves down by the keyboard height so the
        // RGB fields stay visible. When it closes, the view returns to the top.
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
        cPower =  findViewById(R.id.cPower);
        tvValue =  findViewById(R.id.tvValue);
        ivSetting =  findViewById(R.id.ivSetting);
        breatheRecyclerView =  findViewById(R.id.breatheRecyclerView);
        breatheRecyclerView.setVisibility(View.GONE);
        // Breathe and saved-colour grids use 5 columns, and the power-mode grid uses 4. Each gets
        // its own spacing decoration; the breathe grid starts hidden until `clickPair` toggles it.
        breatheRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        breatheRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(),20), ViewUtils.dp2px(getAttachActivity(),10)));
        customRecyclerView =  findViewById(R.id.customRecyclerView);
        customRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        customRecyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ViewUtils.dp2px(getAttachActivity(),20), ViewUtils.dp2px(getAttachActivity(),10)));
        recyclerView =  findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, ViewUtils.dp2px(getAttachActivity(),20), ViewUtils.dp2px(getAttachActivity(),10)));
        setOnClickListener(ivSetting, tvRGB, tvSure);
    }

    private void showHue() {
        // Every hue change updates the preview and, when status data exists, sends a command at
        // once. Unlike the sliders, it does not wait for the end of the gesture.
        hueColorRingView.setOnHueChangedListener(hue -> {
            //色值 0-360
            this.hue = hue;
            Timber.e("onHueChanged:%d", this.hue);
            ivBg.setBgColor(DeviceUtils.hsvToColor(hue, ((float) saturation) / 100, ((float) light) / 100));
            if (hasData) {
                showOpen();
                // Rebuilds the status with mode forced to "01", the new hue in characters 4–8, and
                // characters 16–18 and 26–28 set to "00". Example: hue 120 becomes "0078".
                status = "0201" + String.format(Locale.getDefault(),"%04x",hue) + status.substring(8,16) + "00" + status.substring(18,26) +"00" + status.substring(28);
                svrDevParameterSet();
            }
        });
    }

    private void showSaturation() {
        sbSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user drags (`b` true) change the preview. Calls to `setProgress` from
                // `showUI` or `clickSure` arrive with `b` false and are skipped.
                if (b) {
                    saturation = progress;
                    tvSaturation.setText(getString(R.string.cct_light_value, progress));
                    ivBg.setBgColor(DeviceUtils.hsvToColor(hue, ((float) saturation) / 100, ((float) light) / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The open mode is shown as soon as a drag starts; the command itself is sent only
                // on release.
                showOpen();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (hasData) {
                    // Tells the reply handler to redraw after the device answers this command,
                    // even though `isClick` is also set by `svrDevParameterSet`.
                    userSeekBar = true;
                    // Saturation goes into characters 8–12. Example: progress 50 becomes "0032",
                    // and hue and brightness are kept from the old status.
                    status = "0201" + status.substring(4,8) + String.format(Locale.getDefault(),"%04x",seekBar.getProgress()) + status.substring(12,16) +"00" + status.substring(18,26) +"00" + status.substring(28);
                    svrDevParameterSet();
                }
            }
        });
    }

    private void showLight() {
        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (b) {
                    light = progress;
                    tvLight.setText(getString(R.string.cct_light_value, light));
                    ivBg.setBgColor(DeviceUtils.hsvToColor(hue, ((float) saturation) / 100, ((float) light) / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showOpen();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (hasData) {
                    // Same reply handling as the saturation slider: the next matching device reply
                    // redraws the screen.
                    userSeekBar = true;
                    // Brightness goes into characters 12–16; characters 4–12 keep the current hue
                    // and saturation.
                    status = "0201" + status.substring(4,12) + String.format(Locale.getDefault(),"%04x",seekBar.getProgress()) +"00" + status.substring(18,26) +"00" + status.substring(28);
                    svrDevParameterSet();
                }
            }
        });
    }

    /**
     * Keeps an RGB field within 0–255. Example: typing "300" resets the text to "30" and puts the
     * cursor at position 2. That `setText` runs this check again, and "30" passes.
     */
    private void monitorTxtOfRGB(Editable s, AppCompatEditText editText) {
        String str = s.toString().trim();
        if (!TextUtils.isEmpty(str)) {
            // Assumes the text is only digits; a non-numeric value would throw from `parseInt`
            // here.
            if (Integer.parseInt(str) > 255) {
                toast("取值范围为0~255");
                editText.setText(str.substring(0, 2));
                editText.setSelection(2);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ivSetting) {
            clickPair();
        } else if (view == tvRGB) {
            clickRgb();
        } else if (view == tvSure) {
            clickSure();
        }
    }

    /**
     * Converts the typed RGB to hue, saturation and brightness, then updates the ring, sliders and
     * preview. When status data exists, it sends the result to the device.
     */
    private void clickSure() {
        try {
            String value;

            // Empty or unparsable fields count as 0, and the three blocks below write "0" back
            // into those fields.
            int tempRed = 0;
            if (tvRed.getText() != null) {
                value = tvRed.getText().toString().trim();
                try {
                    if (!TextUtils.isEmpty(value)) {
                        tempRed = Integer.parseInt(value);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            int tempGreen = 0;
            if (tvGreen.getText() != null) {
                value = tvGreen.getText().toString().trim();
                try {
                    if (!TextUtils.isEmpty(value)) {
                        tempGreen = Integer.parseInt(value);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            int tempBlue = 0;
            if (tvBlue.getText() != null) {
                value = tvBlue.getText().toString().trim();
                try {
                    if (!TextUtils.isEmpty(value)) {
                        tempBlue = Integer.parseInt(value);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (tempRed == 0) {
                tvRed.setText("0");
            }

            if (tempGreen == 0) {
                tvGreen.setText("0");
            }

            if (tempBlue == 0) {
                tvBlue.setText("0");
            }
            // Builds a six-digit hex colour, for example 255, 128, 0 becomes "ff8000".
            String color = String.format("%02x", tempRed) +
                    String.format("%02x", tempGreen) +
                    String.format("%02x", tempBlue);
            Timber.e("color:%s",color);
            if (isKeyBoardShow) {
                hideKeyBoard();
            }
            // `Color.RGBToHSV` gives hue in degrees and saturation and value from 0 to 1. Example:
            // "ff8000" gives about 30.1, 1 and 1, which become 30, 100 and 100 after scaling and
            // truncation.
            float[] hsv = hexToHSV(color);
            ivBg.setBgColor(Color.parseColor("#"+color));
            int temp = (int) hsv[0];
            hue = temp;
            //更新圆环位置
            hueColorRingView.moveMarkerToHue(temp);
            //色值
            String hex = String.format("%04x", temp);
            temp = (int) (hsv[1] * 100);
            // `this.` is needed because the local `saturation` string declared further down
            // shadows the field.
            this.saturation = temp;
            //更新色彩滑竿位置
            sbSaturation.setProgress(temp);
            //显示色彩slider
            tvSaturation.setText(getString(R.string.cct_light_value, temp));
            //色彩slider参数
            String saturation = String.format("%04x", temp);
            temp = (int) (hsv[2] * 100);
            light = temp;
            String brightness = String.format("%04x", temp);
            //更新亮度滑竿位置
            sbLight.setProgress(temp);
            //显示亮度slider
            tvLight.setText(getString(R.string.cct_light_value, temp));
            Timber.e("hue:" + (int) hsv[0] + " saturation:" + (int) (hsv[1] * 100) + " light:" + temp);
            if (hasData) {
                // Example: hue 30, saturation 100 and brightness 100 give "0201" + "001e" + "0064"
                // + "0064" + "00", followed by the kept status characters.
                status = "0201" + hex + saturation + brightness + "00" + status.substring(18, 26) + "00" + status.substring(28);
                svrDevParameterSet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the soft keyboard using the focused view's window token. If nothing has focus, a new
     * `View` is passed so the call still has a view.
     */
    private void hideKeyBoard(){
        Activity activity = getAttachActivity();
        View v = activity.getCurrentFocus();
        if (v == null) {
            v = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * Toggles the RGB panel and saves its open or closed state with `SPUtils`, so `initData`
     * restores it next time. The button colours are swapped to match.
     */
    private void clickRgb() {
        if (SPUtils.getInstance().getRGBValueData()) {
            SPUtils.getInstance().setRGBValueData(false);
            rgbDisable();
            AnimUtils.animUpByTopView(cRgb);
            // The panel is set to GONE 500 ms after the slide-up animation starts, and only if the
            // activity is not finishing by then.
            postDelayed(() -> {
                if (!getAttachActivity().isFinishing()) {
                    cRgb.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            SPUtils.getInstance().setRGBValueData(true);
            rgbEnable();
            cRgb.setVisibility(View.VISIBLE);
            AnimUtils.animBottomByTopView(cRgb);
        }
    }
    /**
     * Shows or hides the breathe grid each time the setting icon is clicked.
     */
    private void clickPair(){
        if (breatheRecyclerView.getVisibility() != View.GONE) {
            breatheRecyclerView.setVisibility(View.GONE);
        } else {
            breatheRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends the current `status` to the device. It does nothing without status data, in automation
     * mode, or in memory mode; those modes keep the edit locally for `clickSave`.
     */
    private void svrDevParameterSet() {
        try {
            if (hasData && !isAction && from != 2) {
                Timber.e("svrDevParameterSet cmd:%s", status);
                // Marks this command as the fragment's own, so the reply handler can skip the echo
                // unless a slider release asked for a redraw.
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
        userSeekBar = false;
        isKeyBoardShow = false;
        isAction = getBoolean("is_device_action");
        from = getInt("from", 0);
        getBoolean("from_cct_rgb", false);
        // Starts at black-level values so the preview has a colour before any status is parsed.
        hue = 0;
        saturation = 0;
        light = 0;
        ivBg.setBgColor(DeviceUtils.hsvToColor(hue, ((float) saturation) / 100, ((float) light) / 100));
        initPowerAdapter();
        initAdapter();
        initAddAdapter();
        status = mDevice.getDevStatus();
        Timber.e("status:%s", status);
        // Automation and memory modes hide the power row, because `clickItemOfPower` refuses
        // changes in both. A plain device with no valid 40-character status gets a default status
        // instead.
        if (isAction) {//自动化面板
            cPower.setVisibility(View.GONE);
            setActionStatus();
        } else if (from == 2) {//记忆面板
            cPower.setVisibility(View.GONE);
            setMemoryStatus();
        } else if (status == null || status.length() != 40) {
            mDevice.setDevStatus("020000000064006400009a000000006400000000");
        }
        updateUI();
        // Restores the RGB panel's last saved open or closed state without animation.
        if (SPUtils.getInstance().getRGBValueData()) {
            rgbEnable();
            cRgb.setVisibility(View.VISIBLE);
        } else {
            rgbDisable();
            cRgb.setVisibility(View.GONE);
        }
    }

    /**
     * Filled RGB button style, used while the RGB panel is open.
     */
    private void rgbEnable() {
        tvRGB.getShapeDrawableBuilder()
                .setSolidColor(getColor(R.color.edit_color))
                .intoBackground();
        tvRGB.getTextColorBuilder()
                .setTextColor(getColor(R.color.white))
                .intoTextColor();
    }

    /**
     * Outlined RGB button style, used while the RGB panel is closed.
     */
    private void rgbDisable() {
        tvRGB.getShapeDrawableBuilder()
                .setSolidColor(getColor(R.color.white))
                .intoBackground();
        tvRGB.getTextColorBuilder()
                .setTextColor(getColor(R.color.edit_color))
                .intoTextColor();
    }

    /**
     * Picks the starting status for memory mode. It uses the `dev_status` argument first, then the
     * device-list copy, then the default. A found status has its mode forced to "01" and
     * characters 16–18 and 26–28 set to "00".
     */
    private void setMemoryStatus(){
        String cmd = getString("dev_status");
        Timber.e("cmd:%s",cmd);
        if (cmd != null && cmd.length() == 40) {
            mDevice.setDevStatus("0201" + cmd.substring(4,16) + "00" + cmd.substring(18,26) + "00" + cmd.substring(28));
        }else {
            cmd = getDeviceLocalStatus();
            if (cmd.length() == 40) {//从设备列表里获取本地状态
                mDevice.setDevStatus("0201" + cmd.substring(4,16) + "00" + cmd.substring(18,26) + "00" + cmd.substring(28));
            } else {
                mDevice.setDevStatus("020000000064006400009a000000006400000000");
            }
        }
    }

    /**
     * Looks up this device's saved status in the stored device list by ID. It returns "" when the
     * list is empty, no ID matches, or the status is null, so callers' length checks fall through
     * to the default.
     */
    private String getDeviceLocalStatus() {
        List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
        if (list != null && list.size() > 0) {
            for (DeviceInfo info : list) {
                if (info.getDevId().equals(mDevice.getDevId())) {
                    return info.getDevStatus() == null ? "" : info.getDevStatus();
                }
            }
        }
        return "";
    }

    /**
     * In automation mode, a 42-character status is one saved earlier by `clickSave`, which adds a
     * two-character prefix. The prefix is removed here to give back the 40-character form.
     */
    private void setActionStatus() {
        if (status != null && status.length() == 42) {//上次编辑过
            Timber.e("上次编辑的是指定状态 status:%s", status);
            mDevice.setDevStatus(status.substring(2));
        } else {
            String localStatus = getDeviceLocalStatus();
            Timber.e("创建动作、编辑时切换到指定状态");
            if (localStatus.length() == 40) {//从设备列表里获取本地状态
                // With no earlier edit, it starts from the device-list status normalised to mode
                // "01", or from the default status.
                mDevice.setDevStatus("0201" + localStatus.substring(4,16) + "00" + localStatus.substring(18,26) + "00" + localStatus.substring(28));
            } else {
                mDevice.setDevStatus("020000000064006400009a000000006400000000");
            }
        }
    }

    /**
     * Hands the edited status back to the screen that opened this one. Nothing happens without
     * status data, or when neither automation nor memory mode is active.
     */
    public void clickSave() {
        if (hasData) {
            if (isAction) {
                // Adds the "05" prefix, which makes the stored status 42 characters;
                // `setActionStatus` checks for that length and strips it.
                String statusHex = "05" + status;
                Timber.e("statusHex:%s", statusHex);
                mDevice.setDevStatus(statusHex);//操作类型
                // Editing an existing action broadcasts `com.action.edit_device`; creating one
                // broadcasts `com.action.add_action` with `ActionType` 1. Each then closes
                // activities through `ActivityManager` with its own argument.
                if (getBoolean("isEditor")) {//编辑
                    if (getArguments() != null) {
                        Intent intent = new Intent("com.action.edit_device");
                        intent.putExtra("device", mDevice);
                        getAttachActivity().sendBroadcast(intent);
                        ActivityManager.getInstance().finishToActivity(2);
                    }
                } else {
                    if (getArguments() != null) {
                        Intent intent = new Intent("com.action.add_action");
                        intent.putExtra("device", mDevice);
                        intent.putExtra("ActionType", 1);
                        getAttachActivity().sendBroadcast(intent);
                        ActivityManager.getInstance().finishToActivity(3);
                    }
                }
            } else if (from == 2) {
                // Memory mode returns the 40-character status under `dev_status` with result code
                // 1, then closes.
                Intent intent = new Intent();
                intent.putExtra("dev_status", status);
                getAttachActivity().setResult(1, intent);
                finish();
            }
        }
    }

    /**
     * Builds the four power-mode entries, each with an off and an on icon and a label. The list
     * order fixes the indices used by `showUI` and `clickItemOfPower`.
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
     * Applies a tapped power mode. Tapping the mode already selected does nothing. In automation
     * and memory modes, it shows a toast and changes nothing.
     */
    private void clickItemOfPower(int position){
        ViewUtils.setVibrate(getAttachActivity());
        if (isAction || from == 2) {
            toast(getString(R.string.common_not_opt));
            return;
        }
        if (hasData && !acEntityList.get(position).select) {
            if (position == 0) {
                showOn();
                // Every branch keeps characters 4–16 (colour) and zeroes 16–18 and 26–28. Only the
                // mode code differs: "01" open, "00" close, "03" party, "04" law.
                status = "0201" + status.substring(4,16) + "00" + status.substring(18,26) + "00" + status.substring(28);
            } else if (position == 1) {
                showOff();
                status = "0200" + status.substring(4,16) + "00" + status.substring(18,26) + "00" + status.substring(28);
            } else if (position == 2) {
                // Party and law modes need a firmware version that `VersionControl.compareByLight`
                // does not rank below its reference. Otherwise a toast is shown and the status is
                // left unchanged.
                if (VersionControl.compareByLight(mDevice.getVersion()) < 0) {
                    toast(getString(R.string.version_low));
                    return;
                }
                showOn();
                status = "0203" + status.substring(4,16) + "00" + status.substring(18,26) + "00" + status.substring(28);
            } else if (position == 3) {
                if (VersionControl.compareByLight(mDevice.getVersion()) < 0) {
                    toast(getString(R.string.version_low));
                    return;
                }
                showOn();
                status = "0204" + status.substring(4,16) + "00" + status.substring(18,26) + "00" + status.substring(28);
            }
            // The selection changes only after a mode is accepted, so a version rejection leaves
            // the list as it was.
            hideAll();
            acEntityList.get(position).select = true;
            acAdapter.notifyItemChanged(position);
            setTxtValue();
            svrDevParameterSet();
        }
    }

    /**
     * Fills the breathe grid with 20 identical entries. Tapping any of them only shows a "no
     * function" toast.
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
     * Loads saved colours from their stored JSON and appends the "add" entry, marked by
     * `isSelect`. Long-pressing a saved colour asks before deleting it; the "add" entry cannot be
     * deleted.
     */
    private void initAddAdapter() {
        addList = new ArrayList<>();
        String data = SPUtils.getInstance().getRGBOfHSV();
        if (!TextUtils.isEmpty(data)) {
            List<Menu> list = JSONArray.parseArray(data, Menu.class);
            // Checks `menuList`, not `list`, for items, so it depends on `initAdapter` having run
            // first.
            if (list != null && menuList.size() > 0) {
                addList.addAll(list);
            }
        }
        addList.add(new Menu(getString(R.string.add), true));
        addAdapter = new LightAdapter(addList);
        addAdapter.setType(2);
        addAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfAdd(position));
        addAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!addList.get(position).isSelect) {
                delete(position);
            }
            return true;
        });
        customRecyclerView.setAdapter(addAdapter);
    }
    /**
     * After confirmation, removes the entry at the position captured when the long-press happened,
     * then saves the remaining list.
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
     * The "add" entry opens the naming dialog, except in automation and memory modes. A saved
     * colour applies its stored 40-character status directly: it redraws the screen and sends the
     * status when sending is allowed.
     */
    private void clickItemOfAdd(int position) {
        ViewUtils.setVibrate(getAttachActivity());
        if (addList.get(position).isSelect) {
            if (isAction || from == 2) {
                toast(getString(R.string.common_not_opt));
            } else {
                add();
            }
        } else {
            String cmd = addList.get(position).content;
            if (cmd != null && cmd.length() == 40) {
                status = cmd;
                Timber.e("status:%s", status);
                hasData = true;
                showUI();
                svrDevParameterSet();
            }
        }
    }
    /**
     * Refuses once `addList` reaches 6 entries, which is five saved colours plus the "add" entry.
     * The name must be 1 to 10 characters.
     */
    private void add() {
        if (addList.size() > 5) {
            toast(getString(R.string.more_than_five));
            return;
        }
        new InputDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.set_name))
                .setListener((baseDialog, name) -> {
                    if (TextUtils.isEmpty(name)) {
                        toast(getString(R.string.name_not_empty));
                    } else if (name.length() > 10) {
                        toast(getString(R.string.set_name_toast));
                    } else {
                        if (hasData) {
                            // Saves the current colour with mode forced to "01" and characters
                            // 16–18 and 26–28 zeroed. Inserting at index 0 keeps the "add" entry
                            // last.
                            String cmd = "0201" + status.substring(4,16) + "00" + status.substring(18,26) + "00" + status.substring(28);
                            Menu menu = new Menu(name, cmd, false);
                            addAdapter.addData(0, menu);
                            toast(getString(R.string.common_add_success));
                            saveLocal();
                        }
                    }
                })
                .show();
    }
    /**
     * Stores every entry except the "add" entry as a JSON array string, overwriting the previous
     * saved list.
     */
    private void saveLocal() {
        List<Menu> menuList = new ArrayList<>();
        for (Menu menu : addList) {
            if (!menu.isSelect) {
                menuList.add(menu);
            }
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(menuList);
        SPUtils.getInstance().setRGBOfHSV(jsonArray.toJSONString());
    }

    /**
     * Takes a six-digit hex colour, with an optional leading '#', and returns hue in degrees
     * followed by saturation and value from 0 to 1.
     */
    public static float[] hexToHSV(String hexColor) {
        if (hexColor.startsWith("#")) {
            hexColor = hexColor.substring(1);
        }
        int r = Integer.parseInt(hexColor.substring(0, 2), 16);
        int g = Integer.parseInt(hexColor.substring(2, 4), 16);
        int b = Integer.parseInt(hexColor.substring(4, 6), 16);
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        return hsv;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("svrDevControl".equals(api) && isLoading() && code == 1) {
            if (!isAction && from != 2) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject != null) {
                        String devId = jsonObject.getString("devId");
                        String devStatus = jsonObject.getString("devStatus");
                        if (devId != null && devStatus != null) {
                            if (devId.equals(mDevice.getDevId())) {
                                mDevice.setDevStatus(devStatus);
                                // After a slider release the screen is always redraw from the
                                // reply. After other sends, the reply is taken as their echo: the
                                // flag is cleared and no redraw happens. A reply with no pending
                                // command redraws the screen.
                                if (userSeekBar) {
                                    userSeekBar = false;
                                    isClick = false;
                                    updateUI();
                                } else {
                                    if (isClick) {
                                        isClick = false;
                                    } else {
                                        updateUI();
                                    }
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
        status =null;
        isKeyBoardShow = null;
    }
}
