/*
 * Shows one device's selectable states and turns the user's pick into a scene condition, a scene
 * action or an automation condition, chosen by the integer ActionType extra (0, 1 or 2). setTitle
 * reads the device from the "device" extra. A builder for the mode then fills actionList with
 * DeviceAction rows keyed by the device type code, and for editable rows it reuses the device's
 * saved status when that status has the expected shape. A tap copies the row's status into mDevice
 * and then opens a detail screen, shows a value-picker dialog, or calls addAction directly.
 * addAction hands mDevice back as an activity result when isEditor is true, or otherwise as a
 * com.action.add_action broadcast followed by ActivityManager.finishToActivity. mDevice is the one
 * object every step shares, so its status when addAction runs is what the caller receives.
 */
package com.solrolor.home.ui.activity.device;

import android.content.Intent;
import android.text.TextUtils;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.SceneKey;
import com.evtenor.sdk.entity.scene.SceneKeyList;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.device.DeviceAction;
import com.solrolor.home.ui.activity.air.AirConditionActionActivity;
import com.solrolor.home.ui.activity.air.TVKeyActivity;
import com.solrolor.home.ui.activity.air.TVShowActivity;
import com.solrolor.home.ui.activity.curtain.CurtainActionActivity;
import com.solrolor.home.ui.activity.light.BrightnessModuleActivity;
import com.solrolor.home.ui.activity.light.CCTActivity;
import com.solrolor.home.ui.activity.light.CCTNewActivity;
import com.solrolor.home.ui.activity.light.HSVActivity;
import com.solrolor.home.ui.activity.light.RGBActivity;
import com.solrolor.home.ui.activity.lock.LockActionActivity;
import com.solrolor.home.ui.activity.music.MusicListActivity;
import com.solrolor.home.ui.activity.music.MusicManagerActivity;
import com.solrolor.home.ui.activity.music.MusicSetGradientActivity;
import com.solrolor.home.ui.activity.music.MusicSetVolumeActivity;
import com.solrolor.home.ui.activity.music.MusicZigbeeListActivity;
import com.solrolor.home.ui.activity.other.FloorHeatingActivity;
import com.solrolor.home.ui.activity.other.PushMsgActivity;
import com.solrolor.home.ui.adapter.CommonActionAdapter;
import com.solrolor.home.ui.dialog.TemperatureDialog;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * <pre>
 *     desc   : 设置场景条件、场景动作、自动化条件页面
 * </pre>
 */
public class DeviceActionActivity extends AppSmartRefreshActivity {

    /**
     * Page mode read from the ActionType extra: 0, 1 and 2 select the three builders in initData
     * and the three click paths. It is -1 when the extra is absent; then no builder runs and no
     * click branch matches. It is boxed, so initData compares it with equals while the click
     * listener unboxes it with ==.
     */
    private Integer type;
    /**
     * Read from the isEditor extra, false by default. It decides whether addAction returns a
     * result or broadcasts, whether several builders reuse the device's saved status, and it is
     * passed on to every detail screen opened from here.
     */
    private Boolean isEdit;
    /**
     * Assigned only in setTitle; every other method reads it. The click listener overwrites its
     * status with the chosen row's status, so this single object carries the selection into each
     * intent, each dialog callback and the final result.
     */
    private DeviceInfo mDevice;
    /**
     * Created in initAdapter with actionList as its data; setType(3) and the device are set on it
     * before any builder adds rows.
     */
    private CommonActionAdapter<DeviceAction> actionAdapter;
    /**
     * Rows shown to the user, each a DeviceAction pairing a status code with a label; insertion
     * order is display order. The click position indexes this list directly, and
     * sceneConditionPanel rewrites labels in it from a worker thread.
     */
    private List<DeviceAction> actionList;

    /**
     * Paging is off: the rows come from fixed tables in this class in a single pass, so there is
     * nothing more to load and onLoadMoreView has no work.
     */
    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    /**
     * Pull-to-refresh is off as well; the list is never reloaded, so onRefreshView is left empty.
     */
    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    /**
     * Besides producing the title, this is the only place mDevice is assigned. When the extra
     * fails DeviceUtils.isDevice, the activity finishes and an empty title is returned, so no name
     * is read from the rejected object.
     */
    @Override
    public String setTitle() {
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return "";
        }
        return mDevice.getDevName();

    }

    /**
     * Sets up a vertical linear list with one CustomItemDecoration; the adapter itself is attached
     * later in initAdapter.
     */
    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new CustomItemDecoration(this, 1));
    }

    /**
     * Builds the adapter first, then reads the mode and edit flag and fills actionList with the
     * builder for that mode. The adapter can exist before type is known because the click listener
     * reads type only when a row is tapped.
     */
    @Override
    protected void initData() {
        // Clears any padding on the refresh layout so the list fills its bounds.
        smartRefreshLayout.setPadding(0, 0, 0, 0);
        initAdapter();
        //0:场景条件  1:场景动作 2:自动化条件
        type = getIntent().getIntExtra("ActionType", -1);
        // Defaults to false, so a caller that omits isEditor always gets the broadcast path in
        // addAction.
        isEdit = getIntent().getBooleanExtra("isEditor", false);
        Timber.e("type:" + type + "\tisEdit:" + isEdit);
        // Any other value, including the -1 default, calls no builder and leaves the list empty.
        if (type.equals(0)) {
            //场景条件
            setSceneCondition();
        } else if (type.equals(1)) {
            //场景动作
            setSceneAction();
        } else if (type.equals(2)) {
            //自动化条件
            setAutoCondition();
        }
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    /**
     * Creates actionList and the adapter over it, then attaches the click handler. setDeviceInfo
     * receives mDevice as it is at this moment, so setTitle must already have assigned it for the
     * adapter to see the device.
     */
    private void initAdapter() {
        actionList = new ArrayList<>();
        actionAdapter = new CommonActionAdapter<>(actionList);
        actionAdapter.setType(3);
        actionAdapter.setDeviceInfo(mDevice);
        // On a tap the row's status is written into mDevice before anything else. Every later
        // step, whether a detail screen, a dialog or addAction, therefore works with the selected
        // code rather than the device's previous status.
        actionAdapter.setOnItemClickListener((adapter, view, position) -> {
            Timber.e("getDevStatus:%s", mDevice.getDevStatus());
            String devState = actionList.get(position).getDevStatus();
            mDevice.setDevStatus(devState);
            Timber.e("devState:%s", devState);
            // Rows with an empty status are inert: mDevice has already taken the empty value, but
            // no screen opens and nothing is returned. A lock row built from a null saved status
            // stops here, for example.
            if (TextUtils.isEmpty(devState)) {
                return;
            }
            //0:场景条件  1:场景动作 2:自动化条件
            if (type == 0) {
                // In mode 0 a scene condition needs no further input, so the chosen code is
                // returned at once; actions and automation conditions may first open an editor or
                // a dialog.
                addAction();
            } else if (type == 1) {
                clickItem(devState);
            } else if (type == 2) {
                clickAutoConditionItem(devState);
            }
        });
        recyclerView.setAdapter(actionAdapter);
    }

    /**
     * 场景动作页面
     *
     * @param devState 设备状态
     */
    private void clickItem(String devState) {
        // Routes a tapped scene-action row by device type. Codes that need an extra value open the
        // matching editor with the device, the edit flag and sometimes the mode or a from value;
        // plain commands go straight to addAction. Each screen opened here receives mDevice with
        // its status already set to the tapped code. A device with no type does nothing.
        if (mDevice.getDevType() == null) {
            return;
        }
        switch (mDevice.getDevType()) {
            // For this type, codes starting with 04 or 09, such as the rows built with 043200 and
            // 090032, neither open a screen nor call addAction, so tapping them has no effect.
            // Every other code, such as 010000, is returned directly.
            case "0118":
                //窗帘控制器
                if (devState.startsWith("04") || devState.startsWith("09")) {
                    break;
                }
                addAction();
                break;
            // Three routes. A 16-character code ending in ff opens the full editor. A code
            // starting with 11 is a remote entry whose remaining characters are read as a decimal
            // key. Anything else, such as 010300011203fe01, which ends in 01, is returned as it
            // is.
            case "0602":
            case "0604":
            case "0609":
                //空调
                if (devState.length() == 16 && devState.endsWith("ff")) {
                    // Example: the default row 010300011203feff from setSceneAction is 16
                    // characters and ends in ff, so it opens this editor.
                    Intent intent = new Intent(this, AirConditionActionActivity.class);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else if (devState.length() > 2 && devState.startsWith("11")) {
                    //遥控
                    int key = Integer.parseInt(devState.substring(2));
                    // Worked values from the rows built in setSceneAction: 110 gives key 0 and is
                    // returned directly, 1160 gives 60 and opens the key-pad screen, and 11128
                    // gives 128 and opens the appearance screen. substring(2) is parsed as
                    // decimal, not hex, and a non-numeric tail makes parseInt throw
                    // NumberFormatException.
                    if (key == 0) {
                        addAction();
                    } else if (key < 128) {
                        //遥控键盘
                        Intent intent = new Intent(context, TVKeyActivity.class);
                        intent.putExtra("device", mDevice);
                        intent.putExtra("isEditor", isEdit);
                        startActivity(intent);
                    } else {
                        //遥控外观
                        Intent intent = new Intent(context, TVShowActivity.class);
                        intent.putExtra("is_device_action", true);
                        intent.putExtra("device", mDevice);
                        intent.putExtra("isEditor", isEdit);
                        startActivity(intent);
                    }
                } else {
                    addAction();
                }
                break;
            // Prefix order decides the route: 06 opens the volume editor, 02 the song list and 03
            // the notification-text screen. The rest, such as 010000 or the 0801 play-mode code,
            // return directly. The song list gets the caller's own from extra, falling back to 1.
            case "0603":
                //音乐 wifi
                if (devState.startsWith("06")) {
                    //音量控制
                    Intent intent = new Intent(this, MusicSetVolumeActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("isEditor", isEdit);
                    startActivity(intent);
                } else if (devState.startsWith("02")) {
                    //指定歌曲
                    Intent intent = new Intent(this, MusicListActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("from", getIntent().getIntExtra("from", 1));
                    intent.putExtra("isEditor", isEdit);
                    startActivity(intent);
                } else if (devState.startsWith("03")) {
                    //通知信息
                    Intent intent = new Intent(this, PushMsgActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("isEditor", isEdit);
                    startActivity(intent);
                } else {
                    addAction();
                }
                break;
            // Checked in this order: 04 volume, 06 song, 08 menu, 07 volume fade, then 030000
            // notification. The notification test needs the full 030000 prefix, so volume steps
            // such as 030101 and 030100 fall through to addAction, as do play and mode codes such
            // as 020101 and 090103.
            case "0614":
                //音乐 zigbee
                if (devState.startsWith("04")) {
                    //音量控制
                    Intent intent = new Intent(this, MusicSetVolumeActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    // The volume editor gets a fixed from value of 1 here. The song and menu
                    // screens forward the caller's from value, falling back to 3 and 5, and the
                    // notification screen gets a fixed 2.
                    intent.putExtra("from", 1);
                    intent.putExtra("isEditor", isEdit);
                    startActivity(intent);
                } else if (devState.startsWith("06")) {
                    //指定歌曲
                    Intent intent = new Intent(this, MusicZigbeeListActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("from", getIntent().getIntExtra("from", 3));
                    intent.putExtra("isEditor", isEdit);
                    startActivity(intent);
                } else if (devState.startsWith("08")) {
                    //指定歌曲菜单
                    Intent intent = new Intent(this, MusicManagerActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("from", getIntent().getIntExtra("from", 5));
                    intent.putExtra("isEditor", isEdit);
                    startActivity(intent);
                } else if (devState.startsWith("07")) {
                    //音量渐变
                    Intent intent = new Intent(this, MusicSetGradientActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("isEditor", isEdit);
                    startActivity(intent);
                } else if (devState.startsWith("030000")) {
                    //通知信息
                    Intent intent = new Intent(this, PushMsgActivity.class);
                    intent.putExtra("ActionType", type);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                } else {
                    addAction();
                }
                break;
            // Codes starting with 03, such as the special-state row 03000000000000, do nothing
            // when tapped; all others, including the five speed rows and fan off, return directly.
            case "0149":
                //风扇灯
                if (devState.startsWith("03")) {
                    break;
                }
                addAction();
                break;

            // This case reads mDevice's status, which the click listener has just set to devState,
            // so the two are equal here. A four-character code has its last two characters parsed
            // as hex: 0532 gives 50 and opens the position editor with pointState 0, while 0564
            // gives 100 and 0500 and 0200 give 0, so those three return directly. A status of any
            // other length reaches the final break and does nothing.
            case "0109":
            case "0147":
            case "0148":
                //窗帘控制器 0109、多路窗帘 0147  窗帘控制器 0148
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 4) {
                    //0002、0005
                    int value = Integer.parseInt(mDevice.getDevStatus().substring(2), 16);
                    if (value <= 0 || value >= 100) {
                        addAction();
                        break;
                    }
                    Intent intent = null;
                    // When the icon type starts with d, in either case, the branch leaves without
                    // opening a screen or returning anything.
                    if (null != mDevice.getDevIconType() && (mDevice.getDevIconType().toLowerCase().startsWith("d"))) {
                        break;
                    } else {
                        intent = new Intent(this, CurtainActionActivity.class);
                    }
                    if (null != intent) {
                        intent.putExtra("pointState", 0);
                        intent.putExtra("isEditor", isEdit);
                        intent.putExtra("device", mDevice);
                        startActivity(intent);
                    }
                }
                break;
            // Only codes starting with 03 open the brightness editor; the other rows for this type
            // (01, 00, 02, 0c, 0d) return directly. The 03 row is either the bare 03 or the
            // four-character saved status that setSceneAction kept.
            case "0130":
                //普通灯
                if (devState.startsWith("03")) {
                    Intent intent = new Intent(this, BrightnessModuleActivity.class);
                    // For the light types, a device id starting with qw_group adds group=true to
                    // the editor intent. getDevId is called without a null check, so this path
                    // needs a device with an id.
                    if (mDevice.getDevId().startsWith("qw_group")) {
                        intent.putExtra("group", true);
                    }
                    intent.putExtra("is_device_action", true);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else {
                    addAction();
                }
                break;
            // Codes starting with 08 open the colour-temperature editor; the remaining rows,
            // including the 11 breathing row and the 04–07 steps, return directly.
            case "0131":
                //色温调节
                if (devState.startsWith("08")) {
                    Intent intent = new Intent(this, CCTActivity.class);
                    if (mDevice.getDevId().startsWith("qw_group")) {
                        intent.putExtra("group", true);
                    }
                    intent.putExtra("is_device_action", true);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else {
                    addAction();
                }
                break;
            // Codes starting with 0b open the RGB editor; 09, 0a, 12, 13 and the on/off/reversal
            // rows return directly.
            case "0132":
                //RGB调节
                if (devState.startsWith("0b")) {
                    Intent intent = new Intent(this, RGBActivity.class);
                    if (mDevice.getDevId().startsWith("qw_group")) {
                        intent.putExtra("group", true);
                    }
                    intent.putExtra("is_device_action", true);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else {
                    addAction();
                }
                break;
            // Combines the two light branches above: 08 goes to the colour-temperature editor and
            // 0b to the RGB editor, both with the same group flag rule.
            case "0133":
                //色温+RGB调节
                if (devState.startsWith("08")) {
                    Intent intent = new Intent(this, CCTActivity.class);
                    if (mDevice.getDevId().startsWith("qw_group")) {
                        intent.putExtra("group", true);
                    }
                    intent.putExtra("is_device_action", true);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else if (devState.startsWith("0b")) {
                    Intent intent = new Intent(this, RGBActivity.class);
                    if (mDevice.getDevId().startsWith("qw_group")) {
                        intent.putExtra("group", true);
                    }
                    intent.putExtra("is_device_action", true);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else {
                    addAction();
                }
                break;
            // Matched on four-character prefixes: 0501 opens the newer colour-temperature editor
            // and 0502 the HSV editor. Unlike the other light cases, no group flag is added.
            case "0134":
                //HSV调节
                if (devState.startsWith("0501")) {
                    //色温
                    Intent intent = new Intent(this, CCTNewActivity.class);
                    intent.putExtra("is_device_action", true);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else if (devState.startsWith("0502")) {
                    //HSV
                    Intent intent = new Intent(this, HSVActivity.class);
                    intent.putExtra("is_device_action", true);
                    intent.putExtra("isEditor", isEdit);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                } else {
                    addAction();
                }
                break;
            // Only the 24-character special rows open the floor-heating editor. For example
            // a8d501000a14000002000000 is twelve bytes written as 24 hex characters. Short codes
            // such as 01, d6 or d3 are returned directly.
            case "0801":
            case "0802":
            case "0803":
                //地暖、自动版地暖
                if (devState.length() != 24) {
                    addAction();
                    break;
                }
                Intent intent = new Intent(this, FloorHeatingActivity.class);
                intent.putExtra("is_device_action", true);
                intent.putExtra("device", mDevice);
                intent.putExtra("isEditor", isEdit);
                startActivity(intent);
                break;
            // Nothing happens for this type, so none of the four rows setSceneAction builds for it
            // produces a result when tapped.
            case "1202":
                //手动版地暖
                break;
            // Every type not listed above returns the tapped code unchanged.
            default:
                addAction();
                break;
        }
    }

    /**
     * 设置自动化条件
     *
     * @param devState 设备状态
     */
    private void clickAutoConditionItem(String devState) {
        // Routes a tapped automation-condition row. The lock type returns the all-users code
        // directly and opens the lock screen for a specific-user code. The environment-sensor type
        // opens a value dialog. Every other type returns the code at once, and a device without a
        // type does nothing.
        if (mDevice.getDevType() == null) {
            return;
        }
        if ("0701".equals(mDevice.getDevType())) {
            //智能门锁
            if (TextUtils.isEmpty(devState) || devState.equals("0000")) {
                // 0000 is the all-users row and needs no further choice; the other row, 01 or a
                // reused saved status, goes to LockActionActivity.
                addAction();
            } else {
                Intent intent = new Intent(this, LockActionActivity.class);
                intent.putExtra("device", mDevice);
                intent.putExtra("isEditor", isEdit);
                // Fixed at 2 rather than forwarded; only mode 2 reaches this method, so the value
                // matches the field.
                intent.putExtra("ActionType", 2);
                startActivity(intent);
            }
        } else if ("0401".equals(mDevice.getDevType())) {
            //环境监测
            Timber.e("devState:%s", devState);
            // The four rows built for this type in setAutoCondition (010120, 020110, 030150,
            // 040128) are all six characters, so they pass the length check in
            // exeTemperatureAction.
            exeTemperatureAction(devState);
        } else {
            addAction();
        }
    }

    /**
     * 0401 环境监测条件设置
     * 状态：Tag(1byte) + 触发电平(1byte) + 触发值(1byte)
     * <p>
     * 1.tag = 0x01超出温度 0x02低于温度 0x03 超出湿度 0x04 低于湿度
     * 2.触发电平 0x00触发值为负数，0x01触发值为正数
     * 3.温度范围：-19 --> 50
     * 4.湿度范围：1 --> 99
     *
     * @param devState 设备状态
     */
    private void exeTemperatureAction(String devState) {
        // Any status that is not exactly six characters is ignored and the page stays open. The
        // first two characters pick one of four dialogs. The dialog's chosen number is re-encoded
        // into a new six-character status, written into mDevice, and then returned through
        // addAction.
        if (devState.length() != 6) {
            return;
        }
        if (devState.startsWith("01")) {
            // The picker lists -19 to 50 inclusive, 70 entries, so index 30 preselects 11.
            List<String> data = new ArrayList<>();
            for (int i = -19; i <= 50; i++) {
                data.add(String.valueOf(i));
            }
            new TemperatureDialog.Builder(this)
                    .setTitle(getString(R.string.action_over_temperature))
                    .setSubTitle(getString(R.string.temperature_range))
                    .setData(data)
                    .setCurrentIndex(30)
                    .setOnListener(value -> {
                        Timber.e("value:%s", value);
                        String status;
                        // Worked example: -5 becomes 0100 followed by 05, giving 010005; 20
                        // becomes 0101 followed by 14, giving 010114. %02x writes lowercase hex
                        // padded to two digits, and the largest value, 50, becomes 32.
                        int v = Integer.parseInt(value);
                        if (v < 0) {
                            status = "0100" + String.format("%02x", Math.abs(v));
                        } else {
                            status = "0101" + String.format("%02x", v);
                        }
                        mDevice.setDevStatus(status);
                        addAction();
                    })
                    .show();
        } else if (devState.startsWith("02")) {
            // Same encoding as above with the 02 tag: -19 yields 020013, and 0 yields 020100,
            // because zero takes the non-negative branch.
            List<String> data = new ArrayList<>();
            for (int i = -19; i <= 50; i++) {
                data.add(String.valueOf(i));
            }
            new TemperatureDialog.Builder(this)
                    .setTitle(getString(R.string.action_below_temperature))
                    .setSubTitle(getString(R.string.temperature_range))
                    .setData(data)
                    .setCurrentIndex(30)
                    .setOnListener(value -> {
                        Timber.e("value:%s", value);
                        String status;
                        int v = Integer.parseInt(value);
                        if (v < 0) {
                            status = "0200" + String.format("%02x", Math.abs(v));
                        } else {
                            status = "0201" + String.format("%02x", v);
                        }
                        mDevice.setDevStatus(status);
                        addAction();
                    })
                    .show();
        } else if (devState.startsWith("03")) {
            // The humidity picker holds 1 to 99, so index 50 preselects 51. With no negative
            // values, the level byte is written as 01 unconditionally; 99 encodes as 030163.
            List<String> data = new ArrayList<>();
            for (int i = 1; i <= 99; i++) {
                data.add(String.valueOf(i));
            }
            new TemperatureDialog.Builder(this)
                    .setTitle(getString(R.string.action_over_humidity))
                    .setSubTitle(getString(R.string.humidity_range))
                    .setData(data)
                    .setCurrentIndex(50)
                    .setOnListener(value -> {
                        Timber.e("value:%s", value);
                        String status;
                        int v = Integer.parseInt(value);
                        status = "0301" + String.format("%02x", v);
                        mDevice.setDevStatus(status);
                        addAction();
                    })
                    .show();
        } else if (devState.startsWith("04")) {
            List<String> data = new ArrayList<>();
            for (int i = 1; i <= 99; i++) {
                data.add(String.valueOf(i));
            }
            new TemperatureDialog.Builder(this)
                    .setTitle(getString(R.string.action_below_humidity))
                    .setSubTitle(getString(R.string.humidity_range))
                    .setData(data)
                    .setCurrentIndex(50)
                    .setOnListener(value -> {
                        // Mirrors the block above with tag 04; picking 28 gives 04011c.
                        Timber.e("value:%s", value);
                        String status;
                        int v;
                        v = Integer.parseInt(value);
                        status = "0401" + String.format("%02x", v);
                        mDevice.setDevStatus(status);
                        addAction();
                    })
                    .show();
        }
    }

    /**
     * Delivers mDevice, with the chosen status, together with the mode to whatever started the
     * flow. In edit mode the caller receives them as activity result code 1 and only this screen
     * finishes. Otherwise the com.action.add_action broadcast carries the same extras, and
     * ActivityManager.finishToActivity is called with 3 for device ids starting with qw_group and
     * 2 for all others.
     */
    private void addAction() {
        if (isEdit) {
            //跳转页面关闭
            Intent intent = new Intent();
            // The result is taken from the shared mDevice, so any status set by the click listener
            // or by a dialog callback is what gets returned.
            intent.putExtra("device", mDevice);
            intent.putExtra("ActionType", type);
            setResult(1, intent);
            finish();
        } else {
            //发送广播关闭
            Intent intent = new Intent("com.action.add_action");
            intent.putExtra("device", mDevice);
            intent.putExtra("ActionType", type);
            sendBroadcast(intent);
            // getDevId is read without a null check, so this path needs a device with an id.
            if (mDevice.getDevId().startsWith("qw_group")) {
                ActivityManager.getInstance().finishToActivity(3);
            } else {
                ActivityManager.getInstance().finishToActivity(2);
            }
        }
    }

    /**
     * 设置场景动作
     */
    private void setSceneAction() {
        // Fills actionList with scene-action rows for the device type; a type with no case adds
        // nothing. A row that needs an extra value carries either a bare prefix, which clickItem
        // recognises and routes to an editor, or the device's current status when it already has
        // that prefix and length, so the editor can start from the saved value. Rows here are
        // built without the device type, and the method does not call setList.
        String devType = mDevice.getDevType();
        if (TextUtils.isEmpty(devType)) {
            return;
        }
        switch (devType) {
            case "0602": {
                // 空调
                actionList.add(new DeviceAction("010300011203fe01", getString(R.string.action_ac_on)));
                actionList.add(new DeviceAction("000300011203fe01", getString(R.string.action_ac_off)));
                // In edit mode a status ending in ff is reused as the full-state row. Otherwise
                // the 16-character default 010300011203feff is used, which clickItem also
                // recognises by its length and its ff ending.
                if (isEdit) {
                    if (mDevice.getDevStatus() != null && mDevice.getDevStatus().endsWith("ff")) {
                        actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_ac_state)));
                    } else {
                        actionList.add(new DeviceAction("010300011203feff", getString(R.string.action_ac_state)));
                    }
                } else {
                    actionList.add(new DeviceAction("010300011203feff", getString(R.string.action_ac_state)));
                }
                break;
            }
            case "0604":
            case "0609": {
                // 空调
                actionList.add(new DeviceAction("010300011203fe01", getString(R.string.action_ac_on)));
                actionList.add(new DeviceAction("000300011203fe01", getString(R.string.action_ac_off)));
                // These types reuse the saved status whenever it is 16 characters long and ends in
                // ff, whether or not the page is in edit mode, unlike 0602 above.
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 16 && mDevice.getDevStatus().endsWith("ff")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_ac_state)));
                } else {
                    actionList.add(new DeviceAction("010300011203feff", getString(R.string.action_ac_state)));
                }
                // The remote rows 110, 11128 and 1160 are read by clickItem as 11 followed by the
                // decimal keys 0, 128 and 60.
                actionList.add(new DeviceAction("110", getString(R.string.action_ac_tv_on)));
                // When DeviceUtils.isAirConditionH reports true, the 11128 row is left out, so
                // such a device gets only the on row and the key-pad row for the remote.
                if (!DeviceUtils.isAirConditionH(mDevice)) {
                    //不是空调H
                    actionList.add(new DeviceAction("11128", getString(R.string.action_ac_tv_show)));
                }
                actionList.add(new DeviceAction("1160", getString(R.string.action_ac_tv_key)));
                break;
            }
            case "1202": {
                //手动版地暖
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("02", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("0601006402016400011a3c0101000000", getString(R.string.action_special_state)));
                break;
            }
            case "0101":
            case "0102":
            case "0103":
            case "0104":
            case "0106":
            case "0107": {
                //插座、开关
                //01开，02翻转,00关
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("02", getString(R.string.action_reversal)));
                // The two extra rows appear only when the icon type starts with a lower-case d.
                // This check is case-sensitive, while the icon check in clickItem lower-cases
                // first.
                if (mDevice.getDevIconType() != null && mDevice.getDevIconType().startsWith("d")) {
                    //03开关里面的开
                    actionList.add(new DeviceAction("03", getString(R.string.action_light_on)));
                    //04开关里面的关
                    actionList.add(new DeviceAction("04", getString(R.string.action_light_off)));
                }
                break;
            }
            case "0108": {
                // 窗帘控制器
                actionList.add(new DeviceAction("0101", getString(R.string.action_curtain_open)));
                actionList.add(new DeviceAction("0100", getString(R.string.action_curtain_close)));
                actionList.add(new DeviceAction("0200", getString(R.string.action_curtain_pause)));
                break;
            }
            case "0112":
            case "0114": {
                // 窗控、阀控
                actionList.add(new DeviceAction("0101", getString(R.string.action_curtain_open)));
                actionList.add(new DeviceAction("0100", getString(R.string.action_curtain_close)));
                actionList.add(new DeviceAction("0200", getString(R.string.action_curtain_pause)));
                break;
            }
            case "0109":
            case "0147":
            case "0148": {
                //窗帘控制器 0109、多路窗帘 0147  窗帘控制器 0148
                //0564 open  0500关闭
                actionList.add(new DeviceAction("0564", getString(R.string.action_curtain_open)));
                actionList.add(new DeviceAction("0500", getString(R.string.action_curtain_close)));
                actionList.add(new DeviceAction("0200", getString(R.string.action_curtain_pause)));
                // In edit mode a four-character saved status whose hex tail lies strictly between
                // 0 and 100 is reused as the position row, for example 0532 (50); a tail of 0 or
                // 100 falls back to 0532. If the saved status is missing or is not four characters
                // long, the edit path adds no position row at all. Outside edit mode 0532 is
                // always added.
                if (isEdit) {
                    if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 4) {
                        //0002、0005
                        int value = Integer.parseInt(mDevice.getDevStatus().substring(2), 16);
                        if (value <= 0 || value >= 100) {
                            actionList.add(new DeviceAction("0532", getString(R.string.action_curtain_point)));
                            break;
                        }
                        actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_curtain_point)));
                    }
                } else {
                    actionList.add(new DeviceAction("0532", getString(R.string.action_curtain_point)));
                }
                break;
            }
            case "0118": {
                // 窗帘控制器
                actionList.add(new DeviceAction("010000", getString(R.string.action_curtain_open)));
                actionList.add(new DeviceAction("020000", getString(R.string.action_curtain_close)));
                actionList.add(new DeviceAction("030000", getString(R.string.action_curtain_pause)));
                actionList.add(new DeviceAction("043200", getString(R.string.action_curtain_point)));
                actionList.add(new DeviceAction("080000", getString(R.string.action_curtain_angle_close)));
                actionList.add(new DeviceAction("080032", getString(R.string.action_curtain_angle_open_half)));
                actionList.add(new DeviceAction("080064", getString(R.string.action_curtain_angle_open)));
                actionList.add(new DeviceAction("090032", getString(R.string.action_curtain_angle_point)));
                break;
            }
            case "0119": {
                //插座双路、插座三路
                actionList.add(new DeviceAction("020000000000000000000000000000000100000000", getString(R.string.action_open)));
                actionList.add(new DeviceAction("020000000000000000000000000000000000000000", getString(R.string.action_close)));
                actionList.add(new DeviceAction("030000000000000000000000000000000000000000", getString(R.string.action_reversal)));
                break;
            }
            case "0121": {
                actionList.add(new DeviceAction("01", getString(R.string.action_light_on)));
                actionList.add(new DeviceAction("00", getString(R.string.action_light_off)));
                break;
            }
            case "0130": {
                // 普通灯 0x01:打开  0x00：关闭 0x02:翻转 0x0c：增加亮度 0x0d：减少亮度
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("02", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("0c", getString(R.string.action_brightness_add)));
                actionList.add(new DeviceAction("0d", getString(R.string.action_brightness_reduce)));
                // A saved four-character status starting with 03 becomes the brightness-point row.
                // Otherwise the row is the bare 03, which still opens the brightness editor in
                // clickItem. The early break skips the default row, so exactly one point row is
                // added.
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 4 && mDevice.getDevStatus().startsWith("03")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_brightness_point)));
                    break;
                }
                actionList.add(new DeviceAction("03", getString(R.string.action_brightness_point)));
                break;
            }
            case "0131": {
                //色温调节  0x01:打开  0x00：关闭 0x02:翻转
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("02", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("11", getString(R.string.light_breathe)));
                actionList.add(new DeviceAction("04", getString(R.string.action_cct_add)));
                actionList.add(new DeviceAction("05", getString(R.string.action_cct_reduce)));
                actionList.add(new DeviceAction("06", getString(R.string.action_cct_brightness_add)));
                actionList.add(new DeviceAction("07", getString(R.string.action_cct_brightness_reduce)));
                // Same pattern as the brightness row: only an eight-character status starting with
                // 08 is reused, otherwise the bare 08.
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 8 && mDevice.getDevStatus().startsWith("08")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_cct_point)));
                    break;
                }
                actionList.add(new DeviceAction("08", getString(R.string.action_cct_point)));
                break;
            }
            case "0132": {
                //RGB调节  0x01:打开  0x00：关闭 0x02:翻转
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("02", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("13", getString(R.string.party)));
                actionList.add(new DeviceAction("12", getString(R.string.law)));
                actionList.add(new DeviceAction("09", getString(R.string.action_rgb_add)));
                actionList.add(new DeviceAction("0a", getString(R.string.action_rgb_reduce)));
                // Same pattern again: a ten-character status starting with 0b is reused, otherwise
                // the bare 0b.
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 10 && mDevice.getDevStatus().startsWith("0b")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_rgb_point)));
                    break;
                }
                actionList.add(new DeviceAction("0b", getString(R.string.action_rgb_point)));
                break;
            }
            case "0133": {
                //色温+RGB调节  0x01:打开  0x00：关闭 0x02:翻转
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("02", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("11", getString(R.string.light_breathe)));
                actionList.add(new DeviceAction("13", getString(R.string.party)));
                actionList.add(new DeviceAction("12", getString(R.string.law)));
                actionList.add(new DeviceAction("04", getString(R.string.action_cct_add)));
                actionList.add(new DeviceAction("05", getString(R.string.action_cct_reduce)));
                actionList.add(new DeviceAction("06", getString(R.string.action_cct_brightness_add)));
                actionList.add(new DeviceAction("07", getString(R.string.action_cct_brightness_reduce)));
                // Two independent checks, one for each point row. A status can satisfy at most one
                // of them (eight characters starting 08, or ten starting 0b), so at most one row
                // carries the saved value and the other gets its bare prefix.
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 8 && mDevice.getDevStatus().startsWith("08")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_cct_point)));
                } else {
                    actionList.add(new DeviceAction("08", getString(R.string.action_cct_point)));
                }
                actionList.add(new DeviceAction("09", getString(R.string.action_rgb_add)));
                actionList.add(new DeviceAction("0a", getString(R.string.action_rgb_reduce)));
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 10 && mDevice.getDevStatus().startsWith("0b")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_rgb_point)));
                    break;
                }
                actionList.add(new DeviceAction("0b", getString(R.string.action_rgb_point)));
                break;
            }
            case "0134": {
                //HSV调节  0x01:打开  0x00：关闭 0x02:翻转
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("02", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("03", getString(R.string.action_cct_add)));
                actionList.add(new DeviceAction("04", getString(R.string.action_cct_reduce)));
                // Both point rows look for 42-character statuses and tell them apart by the 0501
                // or 0502 prefix. The bare fallbacks are those same four characters, so
                // clickItem's four-character prefix tests still match them.
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 42 && mDevice.getDevStatus().startsWith("0501")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.action_cct_point)));
                } else {
                    actionList.add(new DeviceAction("0501", getString(R.string.action_cct_point)));
                }
                actionList.add(new DeviceAction("06", getString(R.string.hsv_add)));
                actionList.add(new DeviceAction("07", getString(R.string.hsv_reduce)));
                if (mDevice.getDevStatus() != null && mDevice.getDevStatus().length() == 42 && mDevice.getDevStatus().startsWith("0502")) {
                    actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.hsv_point)));
                    break;
                }
                actionList.add(new DeviceAction("0502", getString(R.string.hsv_point)));
                break;
            }
            case "0149": {
                // 风扇灯
                actionList.add(new DeviceAction("01010000000000", getString(R.string.fan_light_on)));
                actionList.add(new DeviceAction("01000000000000", getString(R.string.fan_light_off)));
                actionList.add(new DeviceAction("02000104000000", getString(R.string.tap_windy, "5")));
                actionList.add(new DeviceAction("02000103000000", getString(R.string.tap_windy, "4")));
                actionList.add(new DeviceAction("02000102000000", getString(R.string.tap_windy, "3")));
                actionList.add(new DeviceAction("02000101000000", getString(R.string.tap_windy, "2")));
                actionList.add(new DeviceAction("02000100000000", getString(R.string.tap_windy, "1")));
                actionList.add(new DeviceAction("02000000000000", getString(R.string.fan_off)));
                actionList.add(new DeviceAction("03000000000000", getString(R.string.action_special_state)));
                break;
            }
            case "0204":
            case "0205":
            case "0206": {
                actionList.add(new DeviceAction("01", getString(R.string.enable_security)));
                actionList.add(new DeviceAction("00", getString(R.string.disable_security)));
                break;
            }
            case "0603": {
                // 音乐 wifi
                // 0801 单曲循环 0800列表循环  0802随机
                actionList.add(new DeviceAction("010000", getString(R.string.music_action_play)));
                actionList.add(new DeviceAction("000000", getString(R.string.music_action_pause)));
                actionList.add(new DeviceAction("040000", getString(R.string.music_action_volume_add)));
                actionList.add(new DeviceAction("050000", getString(R.string.music_action_volume_reduce)));
                actionList.add(new DeviceAction("0801", getString(R.string.music_mode_single)));
                actionList.add(new DeviceAction("0800", getString(R.string.music_mode_order)));
                actionList.add(new DeviceAction("0802", getString(R.string.music_mode_random)));
                // Edit mode reuses a saved status starting with 06 for the volume row and one
                // starting with 03 for the notification row; otherwise the defaults 0650 and
                // 030000 are used. Both defaults still match the prefixes clickItem uses to open
                // those editors.
                if (isEdit) {
                    if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("06")) {
                        actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_volume_special)));
                    } else {
                        actionList.add(new DeviceAction("0650", getString(R.string.music_action_volume_special)));
                    }
                } else {
                    actionList.add(new DeviceAction("0650", getString(R.string.music_action_volume_special)));
                }
                actionList.add(new DeviceAction("020000", getString(R.string.music_action_song_special)));
                if (isEdit) {
                    if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("03")) {
                        actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_play_text)));
                    } else {
                        actionList.add(new DeviceAction("030000", getString(R.string.music_action_play_text)));
                    }
                } else {
                    actionList.add(new DeviceAction("030000", getString(R.string.music_action_play_text)));
                }
                break;
            }
            case "0614":
                // 音乐 zigbee
                addZigbeeMusicAction();
                break;
            case "0801": {
                //风暖浴霸
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("d6", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("d3", getString(R.string.windy_add)));
                actionList.add(new DeviceAction("d4", getString(R.string.windy_reduce)));
                actionList.add(new DeviceAction("a8d501000a14000002000000", getString(R.string.windy_special)));
                break;
            }
            case "0802": {
                //气暖浴霸
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("d6", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("d1", getString(R.string.temperature_add)));
                actionList.add(new DeviceAction("d2", getString(R.string.temperature_reduce)));
                actionList.add(new DeviceAction("b0d5010009ce07d000000000", getString(R.string.temperature_special)));
                break;
            }
            case "0803": {
                actionList.add(new DeviceAction("01", getString(R.string.action_open)));
                actionList.add(new DeviceAction("00", getString(R.string.action_close)));
                actionList.add(new DeviceAction("d6", getString(R.string.action_reversal)));
                actionList.add(new DeviceAction("d3", getString(R.string.windy_add)));
                actionList.add(new DeviceAction("d4", getString(R.string.windy_reduce)));
                actionList.add(new DeviceAction("d1", getString(R.string.temperature_add)));
                actionList.add(new DeviceAction("d2", getString(R.string.temperature_reduce)));
                actionList.add(new DeviceAction("bcd501000ab4064002030000", getString(R.string.control_special)));
                break;
            }
            case "1203": {
                //扫地机
                String devStatus = mDevice.getDevStatus();
                Timber.e("devStatus:%s", devStatus);
                // When the saved status is 30 characters long, each row keeps its tail: the first
                // two rows replace the first 6 characters and the two mode rows the first 10, so
                // every row stays 30 characters. Without such a status, fixed defaults are used
                // instead. clickItem has no case for this type, so all four rows return directly.
                if (devStatus != null && devStatus.length() == 30) {
                    actionList.add(new DeviceAction("020001" + devStatus.substring(6), getString(R.string.action_open)));
                    actionList.add(new DeviceAction("010100" + devStatus.substring(6), getString(R.string.action_close)));
                    actionList.add(new DeviceAction("0300010102" + devStatus.substring(10), getString(R.string.mode_auto_log)));
                    actionList.add(new DeviceAction("0300010203" + devStatus.substring(10), getString(R.string.action_sweeper_corner_action)));
                } else {
                    actionList.add(new DeviceAction("020001000000000000000000000000", getString(R.string.action_open)));
                    actionList.add(new DeviceAction("010100000000000000000000000000", getString(R.string.action_close)));
                    actionList.add(new DeviceAction("030001010200000000005100000000", getString(R.string.mode_auto_log)));
                    actionList.add(new DeviceAction("030001020200000000005100000000", getString(R.string.action_sweeper_corner_action)));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 设置场景条件
     */
    private void setSceneCondition() {
        // Fills actionList with the states a device can report as a scene trigger; types without a
        // case get the 01/00 pair from the default case. Panel types then call
        // sceneConditionPanel(0), which may later relabel rows with key names saved for this
        // device. Every row here carries the device type, and the list goes to the adapter through
        // setList at the end.
        String devType = mDevice.getDevType();
        if (TextUtils.isEmpty(devType)) {
            return;
        }
        switch (devType) {
            case "0146": {
                //平板
                setStickerSix();
                sceneConditionPanel(0);
                break;
            }
            case "0111": {
                //实体分类1
                String deviceIconType = mDevice.getDevIconType();
                // A null icon type leaves this type with an empty list and skips the relabel. The
                // icon type is lower-cased before the checks, so a and A pick the first layout,
                // and any other value falls back to the six-key layout from setStickerSix.
                if (deviceIconType == null) {
                    break;
                }
                if (deviceIconType.toLowerCase().startsWith("a")) {
                    actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_open, getString(R.string.go_home))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_open, getString(R.string.have_dinner))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_open, getString(R.string.reading))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_custom_open, getString(R.string.movie))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.panel_custom_open, getString(R.string.visit))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "06", getString(R.string.panel_custom_open, getString(R.string.out_home))));
                } else if (deviceIconType.toLowerCase().startsWith("c")) {
                    actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_open, getString(R.string.sleep))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_open, getString(R.string.go_home))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_open, getString(R.string.group_device_all_open))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_custom_open, getString(R.string.group_device_all_close))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.panel_custom_open, getString(R.string.out_home))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "06", getString(R.string.panel_custom_open, getString(R.string.get_up))));
                } else {
                    setStickerSix();
                }
                sceneConditionPanel(0);
                break;
            }
            case "0143": {
                //实体分类2
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_open, getString(R.string.go_home))));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_open, getString(R.string.visit))));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_open, getString(R.string.out_home))));
                sceneConditionPanel(0);
                break;
            }
            case "0117": {
                //场景校园版
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_open, getString(R.string.visit))));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_open, getString(R.string.movie))));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_open, getString(R.string.sleep))));
                actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_custom_open, getString(R.string.romance))));
                sceneConditionPanel(0);
                break;
            }
            case "0119": {
                //插座双路、插座三路
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.action_scene_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.action_scene_close)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.socket_action_load)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.socket_action_no_load)));
                break;
            }
            case "0131": {
                //色温调节
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.action_scene_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.action_scene_close)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "11", getString(R.string.light_breathe)));
                break;
            }
            case "0132": {
                //RGB调节
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.action_scene_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.action_scene_close)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "12", getString(R.string.law)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "13", getString(R.string.party)));
                break;
            }
            case "0133": {
                //色温+RGB调节
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.action_scene_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.action_scene_close)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "11", getString(R.string.light_breathe)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "12", getString(R.string.law)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "13", getString(R.string.party)));
                break;
            }
            case "0149": {
                //风扇灯
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.fan_light_on_if)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.fan_light_off_if)));
                break;
            }
            case "0402":
            case "0403": {
                //人体 人体感应
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.body_have_men)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.body_no_men)));
                break;
            }
            case "0405": {
                //人体存在
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.body_have_men)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.body_no_men)));
                break;
            }
            case "0406": {
                //人体坐靠
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.body_have_men)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.body_no_men)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.body_fall)));
                break;
            }
            case "0204": {
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.enable_security)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.disable_security)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "ff10", getString(R.string.main_men_move)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "ff11", getString(R.string.main_no_men_move)));
                break;
            }
            case "0205": {
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.enable_security)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.disable_security)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "ff20", getString(R.string.main_door_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "ff21", getString(R.string.main_door_close)));
                break;
            }
            case "0206": {
                //紧急按钮
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.enable_security)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.disable_security)));
                break;
            }
            default: {
                //01开，00关
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.action_scene_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.action_scene_close)));
                break;
            }
        }
        // setList runs while a relabel may still be pending on the worker thread; that task later
        // updates rows of actionList and posts notifyDataSetChanged.
        actionAdapter.setList(actionList);
    }

    /**
     * 用已保存的面板按键名称更新按键描述
     *
     * @param type 0:场景条件  1:自动化条件
     */
    private void sceneConditionPanel(int type) {
        // Relabels panel rows with key names saved locally for this device. On a pool thread it
        // reads the SceneKeyList entries from SPUtils and picks this device's entry. For each
        // saved key it finds the first row whose status equals the key code and rewrites that
        // row's description. The parameter type shadows the field and only chooses the wording: 1
        // uses panel_custom_click, any other value panel_custom_open.
        ThreadPoolManager.getInstance().execute(() -> {
            List<SceneKeyList> keyLists = SPUtils.getInstance().getSceneKeyList();
            if (null != keyLists && keyLists.size() > 0) {
                int index = -1;
                // The scan runs from the end, so if several saved entries share this device id,
                // the last one wins.
                for (int i = keyLists.size() - 1; i >= 0; i--) {
                    if (mDevice.getDevId().equals(keyLists.get(i).getDevId())) {
                        index = i;
                        break;
                    }
                }
                // A missing entry, or an entry with no keys, keeps the default labels and posts no
                // redraw.
                if (index > -1) {
                    List<SceneKey> buttons = keyLists.get(index).getButtonList();
                    if (null == buttons || buttons.size() <= 0) {
                        return;
                    }
                    for (SceneKey button : buttons) {
                        for (DeviceAction action : actionList) {
                            // Because of the break, each key updates at most one row. A key whose
                            // code matches no row, such as 07 against the six rows 01 to 06,
                            // changes nothing.
                            if (action.getDevStatus().equals(button.getButton())) {
                                if (type == 1) {
                                    //自动化条件
                                    action.setDevDescription(getString(R.string.panel_custom_click, button.getButtonName()));
                                } else {
                                    //场景条件
                                    action.setDevDescription(getString(R.string.panel_custom_open, button.getButtonName()));
                                }
                                break;
                            }
                        }
                    }
                    // The redraw is posted to the main thread because RecyclerView adapter
                    // notifications belong on the UI thread; it runs once, after all keys have
                    // been applied.
                    this.post(() -> actionAdapter.notifyDataSetChanged());
                }
            }
        });
    }

    /**
     * Six-key layout for scene conditions. Rows are added in the order 01, 02, 03, 06, 05, 04,
     * which is also the order shown; the code, not the position, links each row to its saved key
     * name.
     */
    private void setStickerSix() {
        actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_open, getString(R.string.go_home))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_open, getString(R.string.visit))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_open, getString(R.string.movie))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "06", getString(R.string.panel_custom_open, getString(R.string.have_dinner))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.panel_custom_open, getString(R.string.reading))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_custom_open, getString(R.string.out_home))));
    }

    /**
     * Same codes and order as setStickerSix, but labelled with panel_custom_click, the wording
     * used for automation conditions.
     */
    private void setStickerSixAuto() {
        actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_click, getString(R.string.go_home))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_click, getString(R.string.visit))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_click, getString(R.string.movie))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "06", getString(R.string.panel_custom_click, getString(R.string.have_dinner))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.panel_custom_click, getString(R.string.reading))));
        actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_custom_click, getString(R.string.out_home))));
    }

    /**
     * 设置自动化条件
     */
    private void setAutoCondition() {
        // Fills actionList with automation-condition rows. A type with no case adds nothing,
        // because this switch has no default, so such a device shows an empty list. Panel types
        // trigger the same relabel as scene conditions, but with mode 1.
        String devType = mDevice.getDevType();
        if (TextUtils.isEmpty(devType)) {
            return;
        }
        switch (devType) {
            // These eight types share a plain 01/00 pair, which clickAutoConditionItem returns
            // directly.
            case "0101":
            case "0102":
            case "0103":
            case "0104":
            case "0106":
            case "0801":
            case "0802":
            case "0803": {
                //插座、开关
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.auto_condition_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.auto_condition_close)));
                break;
            }
            // Each default row is six characters long, as exeTemperatureAction requires. Tapping
            // one opens the dialog for its tag, and the number picked there replaces the row's own
            // value.
            case "0401": {
                //环境监测
                actionList.add(new DeviceAction(mDevice.getDevType(), "010120", getString(R.string.action_over_temperature)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "020110", getString(R.string.action_below_temperature)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "030150", getString(R.string.action_over_humidity)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "040128", getString(R.string.action_below_humidity)));
                break;
            }
            case "0108": {
                // 窗帘控制器
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.auto_condition_curtain_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.auto_condition_curtain_pause)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.auto_condition_curtain_close)));
                break;
            }
            case "0109": {
                //窗帘控制器
                //0564 open  0500关闭
                actionList.add(new DeviceAction(mDevice.getDevType(), "0564", getString(R.string.auto_condition_curtain_percent_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "0500", getString(R.string.auto_condition_curtain_percent_close)));
                break;
            }
            case "0112": {
                // 窗控
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.auto_condition_window_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.auto_condition_window_pause)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.auto_condition_window_close)));
                break;
            }
            case "0114": {
                // 阀控
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.auto_condition_valve_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.auto_condition_valve_pause)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.auto_condition_valve_close)));
                break;
            }
            case "0701": {
                //智能锁
                //0000 门锁解锁（所有用户）
                actionList.add(new DeviceAction(mDevice.getDevType(), "0000", getString(R.string.lock_condition_all)));
                // In edit mode any saved status other than 0000 is reused for the specific-user
                // row. That includes a null status, which makes the row inert in the click
                // handler. In every other case the row uses 01.
                if (isEdit) {
                    if (!"0000".equals(mDevice.getDevStatus())) {
                        //门锁解锁（指定用户）
                        actionList.add(new DeviceAction(mDevice.getDevType(), mDevice.getDevStatus(), getString(R.string.lock_condition_specify)));
                    } else {
                        //门锁解锁（指定用户）
                        actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.lock_condition_specify)));
                    }
                } else {
                    //门锁解锁（指定用户）
                    actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.lock_condition_specify)));
                }
                break;
            }
            case "0119": {
                //插座双路、插座三路
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.action_scene_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.action_scene_close)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.socket_action_load)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.socket_action_no_load)));
                break;
            }
            case "0121": {
                // These two rows are built without the device type, unlike the rest of this
                // method.
                actionList.add(new DeviceAction("01", getString(R.string.action_light_on)));
                actionList.add(new DeviceAction("00", getString(R.string.action_light_off)));
                break;
            }
            case "0117": {
                //场景校园版
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_visit_click)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_movie_click)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_sleeping_click)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_romance_click)));
                sceneConditionPanel(1);
                break;
            }
            case "0143": {
                //实体分类2
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_home_click)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_visit_click)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_out_home_click)));
                sceneConditionPanel(1);
                break;
            }
            case "0111": {
                //实体分类1
                if (mDevice.getDevIconType() == null) {
                    break;
                }
                // This check is case-sensitive, while setSceneCondition lower-cases the icon type
                // first, so here an icon type starting with C or A falls back to the six-key
                // layout.
                if (mDevice.getDevIconType().startsWith("c")) {
                    actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_click, getString(R.string.sleep))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_click, getString(R.string.go_home))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_click, getString(R.string.group_device_all_open))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_custom_click, getString(R.string.group_device_all_close))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.panel_custom_click, getString(R.string.out_home))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "06", getString(R.string.panel_custom_click, getString(R.string.get_up))));
                } else if (mDevice.getDevIconType().startsWith("a")) {
                    actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.panel_custom_click, getString(R.string.go_home))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.panel_custom_click, getString(R.string.have_dinner))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.panel_custom_click, getString(R.string.reading))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.panel_custom_click, getString(R.string.movie))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.panel_custom_click, getString(R.string.visit))));
                    actionList.add(new DeviceAction(mDevice.getDevType(), "06", getString(R.string.panel_custom_click, getString(R.string.out_home))));
                } else {
                    setStickerSixAuto();
                }
                sceneConditionPanel(1);
                break;
            }
            case "0146": {
                //平板
                setStickerSixAuto();
                sceneConditionPanel(1);
                break;
            }
            case "0202": {
                //燃气
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_gas_alarm)));
                break;
            }
            case "0203": {
                //水浸
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_water_alarm)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.main_water_relive)));
                break;
            }
            case "0201": {
                //烟感
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_smoke_alarm)));
                break;
            }
            case "0204":
            case "0402":
            case "0403": {
                // The same six codes and labels serve all three types here; 0406 below repeats
                // them and adds 06.
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.main_men_move)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_no_men_move_one)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.main_no_men_move_twe)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.main_no_men_move_five)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.main_no_men_move_ten)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.main_no_men_move_twenty)));
                break;
            }
            case "0205": {
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_door_open)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.main_door_close)));
                break;
            }
            case "0206": {
                //紧急按钮
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_click_button)));
                break;
            }
            case "0406": {
                //人体坐靠
                actionList.add(new DeviceAction(mDevice.getDevType(), "00", getString(R.string.main_men_move)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_no_men_move_one)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "02", getString(R.string.main_no_men_move_twe)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "03", getString(R.string.main_no_men_move_five)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "04", getString(R.string.main_no_men_move_ten)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "05", getString(R.string.main_no_men_move_twenty)));
                actionList.add(new DeviceAction(mDevice.getDevType(), "06", getString(R.string.body_fall)));
                break;
            }
            case "0207": {
                //一氧化碳
                actionList.add(new DeviceAction(mDevice.getDevType(), "01", getString(R.string.main_co_alarm)));
                break;
            }
        }
    }

    /**
     * 添加zigbee音乐设备动作
     */
    private void addZigbeeMusicAction() {
        // Builds the zigbee music rows: eight fixed command rows, then five editable rows whose
        // bare prefixes 04, 06, 08, 07 and 030000 send clickItem to the matching editor. In edit
        // mode an editable row reuses the saved status only when it has that row's exact prefix
        // and length. The five prefixes differ in their first two characters, so at most one
        // editable row carries the saved value.
        actionList.add(new DeviceAction("020101", getString(R.string.music_action_play)));
        actionList.add(new DeviceAction("020100", getString(R.string.music_action_pause)));
        actionList.add(new DeviceAction("090100", getString(R.string.music_mode_order)));
        actionList.add(new DeviceAction("090101", getString(R.string.music_mode_single)));
        actionList.add(new DeviceAction("090102", getString(R.string.music_mode_random)));
        actionList.add(new DeviceAction("090103", getString(R.string.music_mode_loop)));
        actionList.add(new DeviceAction("030101", getString(R.string.music_action_volume_add)));
        actionList.add(new DeviceAction("030100", getString(R.string.music_action_volume_reduce)));
        // 指定（1byte）音量
        if (isEdit) {
            // A saved volume code must be 0401 followed by one byte, six characters in all, such
            // as 040132; anything else falls back to the bare 04.
            if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("0401") && mDevice.getDevStatus().length() == 6) {
                actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_volume_special)));
            } else {
                actionList.add(new DeviceAction("04", getString(R.string.music_action_volume_special)));
            }
        } else {
            actionList.add(new DeviceAction("04", getString(R.string.music_action_volume_special)));
        }
        // 指定（1byte）歌曲
        if (isEdit) {
            // Two saved song forms are accepted, 0604 with 12 characters or 0608 with 20; both
            // still begin with 06, which clickItem uses to open the song list.
            if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("0604") && mDevice.getDevStatus().length() == 12) {
                actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_song_special)));
            } else if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("0608") && mDevice.getDevStatus().length() == 20) {
                actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_song_special)));
            } else {
                actionList.add(new DeviceAction("06", getString(R.string.music_action_song_special)));
            }
        } else {
            actionList.add(new DeviceAction("06", getString(R.string.music_action_song_special)));
        }
        // 指定（1byte）音乐菜单
        if (isEdit) {
            // A saved menu code must start with 0804 and be 12 characters long; otherwise the bare
            // 08 keeps the row routed to the menu screen.
            if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("0804") && mDevice.getDevStatus().length() == 12) {
                actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_song_menu_special)));
            } else {
                actionList.add(new DeviceAction("08", getString(R.string.music_action_song_menu_special)));
            }
        } else {
            actionList.add(new DeviceAction("08", getString(R.string.music_action_song_menu_special)));
        }
        // 音量渐变
        if (isEdit) {
            // A saved fade code must start with 0704 and be 12 characters long; otherwise the bare
            // 07 is used.
            if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("0704") && mDevice.getDevStatus().length() == 12) {
                actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_volume_change)));
            } else {
                actionList.add(new DeviceAction("07", getString(R.string.music_action_volume_change)));
            }
        } else {
            actionList.add(new DeviceAction("07", getString(R.string.music_action_volume_change)));
        }
        //通知信息
        if (isEdit) {
            // Only the 030000 prefix is checked here, with no length rule, matching the
            // full-prefix test clickItem uses to open the notification screen.
            if (mDevice.getDevStatus() != null && mDevice.getDevStatus().startsWith("030000")) {
                actionList.add(new DeviceAction(mDevice.getDevStatus(), getString(R.string.music_action_play_text)));
            } else {
                actionList.add(new DeviceAction("030000", getString(R.string.music_action_play_text)));
            }
        } else {
            actionList.add(new DeviceAction("030000", getString(R.string.music_action_play_text)));
        }
    }

}
