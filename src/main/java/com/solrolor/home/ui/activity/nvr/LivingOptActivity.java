/*
 * Runs a live view screen for a monitoring camera. It binds a live player to a GL surface view,
 * starts streaming once the surface exists, and starts again when the network returns or a
 * connection fails, within a retry budget. Buttons and a "more" dialog drive snapshots, recording,
 * two-way audio, definition, pan-tilt moves and device settings. Most of these report back through
 * callbacks that are posted to the main thread before they touch views. A seven-entry menu list
 * holds the settings state: it is filled from the device after playback succeeds and rewritten by
 * each setter callback. Leaving while connected first captures a preview under a reserved request
 * code, and that capture's callback finishes the screen.
 */
package com.solrolor.home.ui.activity.nvr;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvishew.xlog.XLog;
import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.ptz.PTZ;
import com.zenmevan.basemodule.device.talk.TalkSession;
import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.listener.RecordCallback;
import com.zenmevan.basemodule.player.DevicePlayer;
import com.zenmevan.basemodule.player.RenderPipe;
import com.zenmevan.basemodule.player.listener.OnPlayErrorListener;
import com.zenmevan.basemodule.player.listener.OnRenderChangedListener;
import com.zenmevan.basemodule.player.listener.SurfaceCallback;
import com.zenmevan.basemodule.pojo.CaptureRequest;
import com.zenmevan.core.view.JAGLSurfaceView;
import com.zenmevan.device.DeviceManager;
import com.zenmevan.device.pojo.DeviceInfo;
import com.zenmevan.live.JAPTZController;
import com.zenmevan.live.JATalk;
import com.zenmevan.live.player.JALivePlayer;
import com.zenmevan.option.JALightHelper;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.nvr.setting.TimeListActivity;
import com.solrolor.home.ui.adapter.MoreAdapter;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.dialog.MoreDialog;
import com.solrolor.home.ui.view.loading.DemoCustomLoading;
import com.solrolor.home.ui.view.monitor.PTZSensor;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.FileUtils;
import com.solrolor.home.utils.NetworkMonitor;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.SaveUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import timber.log.Timber;

public class LivingOptActivity extends BaseMonitorActivity implements SurfaceCallback, CaptureCallback, RecordCallback, OnPlayErrorListener, PTZSensor.SensorActionListener, OnRenderChangedListener {
    /**
     * Path of the last snapshot. capture() writes it and onCapture reads it to copy the file into
     * the album, so a second capture before the first callback replaces the path the first
     * callback uses.
     */
    private String picFilePath;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat mRecordTimeFormat;
    private DevicePlayer mPlayer;
    /**
     * Request for the latest capture. Its code tells an exit preview (EXIT_LIVING) apart from a
     * user snapshot (a random value in 1..65536).
     */
    private CaptureRequest mCaptureRequest;
    private JAGLSurfaceView mDisplayView;
    private MonitorCamera mCamera;
    private TalkSession mTalkSession;
    private PTZ mPTZ;
    private DemoCustomLoading mLoadingView;
    private AppCompatTextView record_time;
    private AppCompatImageView monitor_open_voice;
    private AppCompatImageView monitor_start_record;
    private AppCompatImageView monitor_start_speak;
    private AppCompatImageView monitor_play_back;
    private AppCompatImageView monitor_take_photo;
    private AppCompatImageView monitor_speak;
    private AppCompatImageView hangup;
    private AppCompatImageView animate;
    private AppCompatImageView wheel_touch_show;
    private PTZSensor ptzSensorView;
    private FrameLayout livingView;
    private AppCompatTextView monitor_tv;
    private LinearLayout l_msg;
    private LinearLayout l_more;
    private NetworkMonitor monitor;
    /**
     * Seven "more" entries in a fixed order. Index 0 is detection, 1 tracking, 2 cruise, 3 album,
     * 4 self check, 5 light mode and 6 alarm ring. clickMore, dealWithPlaySuccess and both
     * notifyAdapter overloads address entries by these indexes. content holds "1"/"0" for on/off
     * toggles and the light-mode key for entry 5.
     */
    private List<Menu> menuList;
    private RenderPipe mRenderPipe;
    private AppCompatTextView definition;
    private Boolean isVoiceOpen;
    /**
     * Boolean wrappers: initData sets these to false before any click handler can read them.
     * Unboxing one that is still null would throw.
     */
    private Boolean isRecordStart;
    private Boolean isHD;
    /**
     * Stays false until onSurfaceCreated. onResume and the network listener check it, so playback
     * never starts before the player has a surface to render to.
     */
    private Boolean isSurfaceCreate;
    /**
     * Set only when a recording starts, and kept so that stopping and the album copy in
     * onRecordStop use the same file.
     */
    private String videoFilePath;
    private ActivityResultLauncher<String[]> readAndWritePermissions;
    private ActivityResultLauncher<String[]> readAndWritePermissionsOfVideo;
    private ActivityResultLauncher<String> recordAudioPermission;
    /**
     * What code of the delayed message that stops pan-tilt movement. Any new direction removes it,
     * and action 15 posts it with a delay.
     */
    private final int MSG_OF_STOP_PTZ = 110;
    /**
     * Request code for the exit preview. It lies outside the 1..65536 range of user snapshot
     * codes, so onCapture can tell the two apart without confusion.
     */
    private final int EXIT_LIVING = 888888;
    /**
     * Record duration. Unit: Millisecond.
     */
    private int mLastRecordDurationInMillis = 0;
    /**
     * 连接失败后尝试次数，达到5次后不再尝试
     */
    private Integer count = 5;

    /**
     * Registers the microphone permission launcher. When the permission is granted, the talk
     * session is opened at once, so the user does not have to tap again.
     */
    private void registerRecordAudio() {
        // Activity result launchers must be registered before the activity reaches STARTED. That
        // is why initData calls the three register methods before anything else.
        recordAudioPermission =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(),
                        isGranted -> {
                            if (isGranted) {
                                Timber.e("权限被授予了");
                                dealWithTalk();
                            }
                        });
    }

    /**
     * Launcher for the storage permissions used by snapshots on Android P and below. The loop
     * stops at the first granted entry, so capture runs at most once even when both permissions
     * are granted.
     */
    private void registerWriteAndRead() {
        readAndWritePermissions =
                registerForActivityResult(
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        result -> {
                            // 任一权限被授予即执行
                            for (Boolean item : result.values()) {
                                if (item) {
                                    if (isCanOpt()) {
                                        capture();
                                    }
                                    break;
                                }
                            }
                        });
    }

    /**
     * Same as registerWriteAndRead, but it starts or stops recording. Its gate is
     * isDeviceConnected, where capture uses isCanOpt.
     */
    private void registerWriteAndReadOfVideo() {
        readAndWritePermissionsOfVideo =
                registerForActivityResult(
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        result -> {
                            // 任一权限被授予即执行
                            for (Boolean item : result.values()) {
                                if (item) {
                                    if (isDeviceConnected()) {
                                        record();
                                    }
                                    break;
                                }
                            }
                        });
    }

    @Override
    protected void initData() {
        super.initData();
        registerRecordAudio();
        registerWriteAndReadOfVideo();
        registerWriteAndRead();
        // Monitor-type devices get a 25dp settings icon at the top right that opens
        // MonitorSettingActivity. Other types keep the default right button.
        if (DeviceUtils.isMonitorType(normalDevice.getDevType())) {
            ViewGroup.LayoutParams layoutParams = ivRight.getLayoutParams();
            layoutParams.width = ViewUtils.dp2px(this, 25);
            layoutParams.height = ViewUtils.dp2px(this, 25);
            ivRight.setLayoutParams(layoutParams);
            setTopRightButton(R.drawable.setting_icon, this::clickRight);
        }
        // In flat mode the live area is stretched to full width at a fixed 320dp height. The cast
        // assumes that livingView sits inside a LinearLayout.
        if (SPUtils.getInstance().isFlat()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) livingView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewUtils.dp2px(this, 320);
            livingView.setLayoutParams(params);
        }
        isRecordStart = false;
        // The formatter works in GMT, so an elapsed duration in milliseconds prints as a clock
        // time with no zone offset. For example, 65000 ms prints as 00:01:05.
        mRecordTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        mRecordTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        isHD = false;
        isVoiceOpen = false;
        // Timestamp for snapshot names, e.g. 20240101093005 for 09:30:05. Recordings use epoch
        // milliseconds instead.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        isSurfaceCreate = false;
        mCamera = mDevice.getCamera(mChannel);
        mDisplayView.setLoadingMask(mLoadingView);
        // The player is created only once. It is attached to the device under the display view's
        // hash code, and the render pipe returned by binding the surface reports back through
        // onSurfaceCreated.
        if (mPlayer == null) {
            mPlayer = new JALivePlayer(mDevice);
            mDevice.attachPlayer(mDisplayView.hashCode(), mPlayer);
            mRenderPipe = mPlayer.bindSurfaceView(mDisplayView);
            mRenderPipe.setSurfaceCallback(this);
        }
        // Pan-tilt, talk and the menu all use mCamera, which the line above sets. Moving these
        // calls earlier would bind them to a null camera.
        initPTZ();
        initTalk();
        initMore();
        initNetwork();
    }

    /**
     * Watches connectivity until onDestroy unregisters it. Only the available event acts: once the
     * surface exists it waits 1500 ms and then restarts playback, unless the activity is
     * finishing.
     */
    private void initNetwork() {
        monitor = new NetworkMonitor(this, new NetworkMonitor.NetworkChangeListener() {
            @Override
            public void onNetworkAvailable() {
                XLog.i("====网络正常=========");
                if (isSurfaceCreate) {
                    XLog.e("---------");
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                startPlay();
                            }
                        }
                    }, 1500);
                }
            }

            @Override
            public void onNetworkLost() {
                XLog.e("====网络丢失=========");
            }
        });
    }

    /**
     * A failed connection costs one retry from count and calls startPlay again. After five
     * failures in a row count is 0 and no more retries happen. dealWithConnectSuccess puts the
     * budget back to 5.
     */
    @Override
    protected void dealWithConnectFail() {
        if (count > 0) {
            count = count - 1;
            startPlay();
        }
    }

    @Override
    protected void dealWithConnectSuccess() {
        count = 5;
    }

    /**
     * Builds the two-way audio session from the current camera and its connector. Both call() and
     * the hold-to-talk button go through mTalkSession.
     */
    private void initTalk() {
        JATalk jaTalk = new JATalk();
        jaTalk.bindCamera(mCamera);
        jaTalk.bindConnector(mCamera.getConnector());
        mTalkSession = jaTalk.getSession(this);
    }

    /**
     * While the channel is connected and the client has a network, returning true holds the screen
     * open. savePreviewToLocal then takes an exit preview, and onCapture finishes the activity.
     * Otherwise the base class handles the return.
     */
    @Override
    protected boolean clickReturnBeforeFinish() {
        if (mDevice.isConnected(mChannel) && EvtenorHomeClient.getInstance().isHasNetwork()) {
            savePreviewToLocal();
            return true;
        } else {
            return super.clickReturnBeforeFinish();
        }
    }

    /**
     * Back works the same way as the return button. super.onBackPressed is skipped while a preview
     * is pending, and the capture callback finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mDevice.isConnected(mChannel) && EvtenorHomeClient.getInstance().isHasNetwork()) {
            savePreviewToLocal();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every entry starts in its disabled look with content "0". The light-mode entry starts with
     * "auto". dealWithPlaySuccess replaces these once the device answers.
     */
    private void initMore() {
        menuList = new ArrayList<>();
        menuList.add(new Menu(R.drawable.monitor_more_detect_disable, getString(R.string.setting_detector_title), "0"));
        menuList.add(new Menu(R.drawable.monitor_more_move_disable, getString(R.string.setting_detector_trace_title), "0"));
        menuList.add(new Menu(R.drawable.monitor_more_tour_disable, getString(R.string.cruise), "0"));
        menuList.add(new Menu(R.drawable.monitor_more_album_disable, getString(R.string.photo_album), "0"));
        menuList.add(new Menu(R.drawable.monitor_more_check_disable, getString(R.string.ptz), "0"));
        menuList.add(new Menu(R.drawable.monitor_more_night_disable, getString(R.string.light_auto), "auto"));
        menuList.add(new Menu(R.drawable.monitor_more_alarm_disable, getString(R.string.alarm), "0"));
    }

    /**
     * Builds a 16-character password from a 62-character alphanumeric set using SecureRandom. That
     * gives 62^16, about 4.8e28, possible values, roughly 95 bits.
     */
    private static String generateDevicePassword() {
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Runs only when the stored password is empty, the client is connected and the user has admin
     * permission. It sets a new password on the device for user "admin". On success it stores the
     * Base64 form on the server and locally, then rebuilds the device in DeviceManager with the
     * plain password. Any exception is caught and only printed.
     */
    private void monitorDeviceSetPasswordAndSyncService() {
        try {
            String devicePassword = normalDevice.getDevPwd();
            if (TextUtils.isEmpty(devicePassword)) {
                if (EvtenorHomeClient.getInstance().isConnected()) {
                    if (GatewayManager.getInstance().hasAdminPermission()) {
                        String pwd = generateDevicePassword();
                        // Every character in the set is ASCII, so getBytes gives the same bytes in
                        // any default charset and the Base64 text is the same everywhere.
                        String base64Code = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
                        mDeviceOptionHelper.setter().modifyPassword("admin", pwd, success -> {
                            Timber.e("设置密码是否成功：%s", success);
                            if (success) {
                                EvtenorHomeClient.getInstance().updateDevicePassword(normalDevice.getDevId(), base64Code);
                                normalDevice.setDevPwd(base64Code);
                                refreshData();
                                // The device list is searched by connect key against the MAC. The
                                // first match is removed, and then a single-channel "admin" entry
                                // with the new password is created in its place.
                                List<MonitorDevice> deviceList = DeviceManager.getDefault().getDeviceList();
                                if (deviceList != null && deviceList.size() > 0) {
                                    for (int i = 0; i < deviceList.size(); i++) {
                                        MonitorDevice cacheMonitor = deviceList.get(i);
                                        if (cacheMonitor.getConnectKey().equals(normalDevice.getDevMac())) {
                                            //如果已经存在则删除
                                            deviceList.remove(i);
                                            break;
                                        }
                                    }
                                    DeviceInfo value = new DeviceInfo();
                                    value.setUsername("admin");
                                    value.setDeviceId(normalDevice.getDevMac());
                                    value.setChannelCount(1);
                                    value.setPwd(pwd);
                                    DeviceManager.getDefault().createDevice(value);
                                }
                            }
                        });
                    }
                } else {
                    Timber.e("MQTT没有连接");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After playback starts, the device is asked for each setting and the menu entries are updated
     * to match. Each query has its own try block, so a failure in one does not skip the others. A
     * null Boolean result counts as off.
     */
    @Override
    protected void dealWithPlaySuccess() {
        super.dealWithPlaySuccess();
        Timber.e("dealWithPlaySuccess");
        monitorDeviceSetPasswordAndSyncService();
        try {
            Boolean result = mDeviceOptionHelper.getter().isMotionAlarmEnabled();
            Timber.e("isMotionAlarmEnabled:%s", result);
            if (result != null && result) {
                menuList.get(0).drawable = R.drawable.monitor_more_detect_enable;
                menuList.get(0).content = "1";
            } else {
                menuList.get(0).drawable = R.drawable.monitor_more_detect_disable;
                menuList.get(0).content = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Boolean result = mDeviceOptionHelper.getter().isMotionTrackEnabled();
            if (result != null && result) {
                menuList.get(1).drawable = R.drawable.monitor_more_move_enable;
                menuList.get(1).content = "1";
            } else {
                menuList.get(1).drawable = R.drawable.monitor_more_move_disable;
                menuList.get(1).content = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Cruise only ever switches the entry to its enabled look. When the head is not
            // cruising, the entry keeps whatever state it had.
            if (mPTZ != null) {
                if (mPTZ.isCruising()) {
                    menuList.get(2).drawable = R.drawable.monitor_more_tour_enable;
                    menuList.get(2).content = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Entry 5 stores the raw IR-cut key whenever the device returns one. Its name and icon
            // then depend on the light mode, read here for channel 0. Mode 4 knows five keys, mode
            // 1 knows three, and mode 3 knows "light" and "ir". Any other mode or key leaves the
            // name and icon unchanged.
            String cutMode = mDeviceOptionHelper.getter().getIRCutMode();
            if (cutMode != null) {
                menuList.get(5).content = cutMode;
                int mLightMode = new JALightHelper(mDevice).getLightMode(0);
                Timber.e("mLightMode:" + mLightMode + " key:" + cutMode);
                if (mLightMode == 4) {
                    switch (cutMode) {
                        case "smart":
                            // 智能
                            menuList.get(5).drawable = R.drawable.monitor_more_night_enable;
                            menuList.get(5).name = getString(R.string.light_smart);
                            break;
                        case "light":
                            // 彩光
                            menuList.get(5).drawable = R.drawable.monitor_more_night_enable;
                            menuList.get(5).name = getString(R.string.light_light);
                            break;
                        case "ir":
                            // ir
                            menuList.get(5).drawable = R.drawable.monitor_more_night_disable;
                            menuList.get(5).name = getString(R.string.light_ir);
                            break;
                        case "night":
                            // 夜眼
                            menuList.get(5).drawable = R.drawable.monitor_more_night_enable;
                            menuList.get(5).name = getString(R.string.light_night);
                            break;
                        case "daylight":
                            // 白天
                            menuList.get(5).name = getString(R.string.light_day_light);
                            menuList.get(5).drawable = R.drawable.monitor_more_night_disable;
                            break;
                    }
                } else if (mLightMode == 1) {
                    switch (cutMode) {
                        case "auto":
                            //自动
                            menuList.get(5).drawable = R.drawable.monitor_more_night_enable;
                            menuList.get(5).name = getString(R.string.light_auto);
                            break;
                        case "daylight":
                            //白天
                            menuList.get(5).drawable = R.drawable.monitor_more_night_disable;
                            menuList.get(5).name = getString(R.string.light_day_light);
                            break;
                        case "night":
                            //夜间
                            menuList.get(5).drawable = R.drawable.monitor_more_night_enable;
                            menuList.get(5).name = getString(R.string.light_nigh_all);
                            break;
                    }
                } else if (mLightMode == 3) {
                    if (cutMode.equals("light")) {
                        //彩光
                        menuList.get(5).drawable = R.drawable.monitor_more_night_disable;
                        menuList.get(5).name = getString(R.string.light_light);
                    } else if (cutMode.equals("ir")) {
                        //红外
                        menuList.get(5).name = getString(R.string.light_ir);
                        menuList.get(5).drawable = R.drawable.monitor_more_night_enable;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The alarm ring entry, at index 6, follows the same on/off pattern as detection and
            // tracking.
            Boolean result = mDeviceOptionHelper.getter().isMotionRingEnabled();
            if (result != null && result) {
                menuList.get(6).drawable = R.drawable.monitor_more_alarm_enable;
                menuList.get(6).content = "1";
            } else {
                menuList.get(6).drawable = R.drawable.monitor_more_alarm_disable;
                menuList.get(6).content = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the pan-tilt controller for the current camera and makes this activity the sensor's
     * listener. Device type codes "1103" and "1101" hide the sensor. INVISIBLE keeps its layout
     * space, so the rest of the screen does not move.
     */
    private void initPTZ() {
        mPTZ = new JAPTZController();
        mPTZ.bindCamera(mCamera);
        if ("1103".equals(normalDevice.getDevType()) || "1101".equals(normalDevice.getDevType())) {
            ptzSensorView.setVisibility(View.INVISIBLE);
        } else {
            ptzSensorView.setVisibility(View.VISIBLE);
        }
        ptzSensorView.setListener(this);
    }

    private void clickRight() {
        Intent intent = new Intent(this, MonitorSettingActivity.class);
        intent.putExtra("device", normalDevice);
        startActivity(intent);
    }

    /**
     * The first onResume comes before the surface exists, so onSurfaceCreated starts play instead.
     * Later resumes restart the stream that onPause stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isSurfaceCreate) {
            startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlay();
    }

    /**
     * Tears down in order: stop and release talk, drop the device references, stop and release the
     * player, then unregister the network monitor. A network callback that fires after this would
     * find mDevice null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTalkSession != null) {
            mTalkSession.talk(false);
            mTalkSession.releaseTalk();
            mTalkSession = null;
        }
        mRenderPipe = null;
        mDevice = null;
        mCamera = null;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (monitor != null) {
            monitor.unregister();
        }
    }

    /**
     * normalDevice is assigned here from the "device" extra, and the rest of the activity reads
     * it. An invalid device finishes the screen and leaves the title empty.
     */
    @Override
    public String setTitle() {
        normalDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(normalDevice)) {
            finish();
            return "";
        }
        return normalDevice.getDevName();
    }

    @Override
    protected int setView() {
        return R.layout.activity_living_opt;
    }


    @Override
    protected void initNewView() {
        livingView = findViewById(R.id.livingView);
        mDisplayView = findViewById(R.id.display_sfv);
        mLoadingView = findViewById(R.id.loading_clv);
        ptzSensorView = findViewById(R.id.ptz_sensor_v);
        wheel_touch_show = findViewById(R.id.wheel_touch_show);
        monitor_play_back = findViewById(R.id.monitor_play_back);
        monitor_start_record = findViewById(R.id.monitor_start_record);
        monitor_take_photo = findViewById(R.id.monitor_take_photo);
        monitor_open_voice = findViewById(R.id.monitor_open_voice);
        monitor_start_speak = findViewById(R.id.monitor_start_speak);
        hangup = findViewById(R.id.hangup);
        monitor_speak = findViewById(R.id.monitor_speak);
        animate = findViewById(R.id.monitor_speak_animate);
        definition = findViewById(R.id.definition);
        record_time = findViewById(R.id.record_time);
        l_msg = findViewById(R.id.l_msg);
        l_more = findViewById(R.id.l_more);
        animate.setVisibility(View.GONE);
        // The talk animation is loaded once and kept hidden. Hold-to-talk shows it while the
        // button is pressed.
        Glide.with(this).load(R.drawable.monitor_speak_anim).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(animate);
        monitor_tv = findViewById(R.id.monitor_tv);
        setOnClickListener(monitor_play_back, monitor_start_record, monitor_take_photo, monitor_open_voice, definition, l_msg, l_more, monitor_start_speak, hangup);
        touch();
    }

    /**
     * Hold-to-talk. ACTION_DOWN starts sending audio and returns true, so the view goes on to
     * receive UP or CANCEL, which stop sending and release the talk. Without a connection it
     * returns false, so no talk state changes.
     */
    private void touch() {
        monitor_speak.setOnTouchListener((view, event) -> {
            if (isDeviceConnected()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Timber.e("长按对讲按钮调用talk方法发送对讲数据");
                    monitor_tv.setVisibility(View.GONE);
                    animate.setVisibility(View.VISIBLE);
                    mTalkSession.talk(true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Timber.e("松手");
                    mTalkSession.talk(false);
                    mTalkSession.releaseTalk();
                    monitor_tv.setVisibility(View.VISIBLE);
                    animate.setVisibility(View.GONE);
                    return true;
                }
            }
            return false;
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // One listener serves all nine clickable views. They are dispatched by identity, and the
        // message area only shows a "no function" toast.
        if (v == monitor_play_back) {
            clickPlayBack();
        } else if (v == monitor_start_record) {
            clickRecord();
        } else if (v == monitor_take_photo) {
            clickTakePhoto();
        } else if (v == monitor_open_voice) {
            clickOpenVoice();
        } else if (v == definition) {
            clickDefinition();
        } else if (v == l_msg) {
            toast(getString(R.string.no_function));
        } else if (v == l_more) {
            clickMore();
        } else if (v == monitor_start_speak) {
            clickCall();
        } else if (v == hangup) {
            clickHangup();
        }
    }

    private void clickPlayBack() {
        Intent intent = new Intent(this, TimeListActivity.class);
        intent.putExtra("device", normalDevice);
        startActivity(intent);
    }


    /**
     * Resets the talk controls to their idle layout every time. The session is hung up only if it
     * exists and the device is still connected.
     */
    private void clickHangup() {
        monitor_tv.setVisibility(View.GONE);
        hangup.setVisibility(View.GONE);
        monitor_start_speak.setVisibility(View.VISIBLE);
        monitor_speak.setVisibility(View.GONE);
        animate.setVisibility(View.GONE);
        if (mTalkSession != null) {
            if (isDeviceConnected()) {
                mTalkSession.hangup();
            }
        }
    }

    /**
     * From Android Q up, recordings go to the app's own Movies directory, which needs no storage
     * permission. On P and below, missing permissions show a rationale dialog if one is due, or
     * else launch the request. Its callback then records.
     */
    private void clickRecord() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (isDeviceConnected()) {
                record();
            }
        } else {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDeniedDialog(getString(R.string.read_write));
                } else {
                    readAndWritePermissionsOfVideo.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            } else {
                if (isDeviceConnected()) {
                    record();
                }
            }
        }
    }

    /**
     * A choice only acts when it differs from the current state. isHD then flips, the label
     * changes, and changeDefinition is called on the current channel. Choosing the current
     * definition again does nothing.
     */
    private void clickDefinition() {
        new MenuDialog.Builder(this)
                .setList(new String[]{getString(R.string.definition_high), getString(R.string.definition_normal)})
                .setListener((dialog, position, content) -> {
                    if (position == 0) {
                        if (!isHD) {
                            definition.setText(getString(R.string.definition_high));
                            isHD = true;
                            mPlayer.changeDefinition(mChannel);
                        }
                    } else if (position == 1) {
                        if (isHD) {
                            definition.setText(getString(R.string.definition_normal));
                            isHD = false;
                            mPlayer.changeDefinition(mChannel);
                        }
                    }
                }).show();
    }

    /**
     * Flips the desired audio state, and startVoice applies it to both the icon and the player.
     */
    private void clickOpenVoice() {
        if (isDeviceConnected()) {
            isVoiceOpen = !isVoiceOpen;
            startVoice();
        }
    }

    private void startVoice() {
        monitor_open_voice.setImageResource(isVoiceOpen ? R.drawable.monitor_open_voice : R.drawable.monitor_close_voice);
        mPlayer.enableAudio(isVoiceOpen);
    }

    /**
     * Checks the first entry of PermissionUtils.ALL_PERMISSIONS, the same one that
     * recordAudioPermission requests. If it is granted, talk opens at once. If a rationale is due,
     * a dialog explains it. Otherwise the launcher asks, and a grant calls dealWithTalk.
     */
    private void clickCall() {
        if (PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS[0])) {
            dealWithTalk();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, PermissionUtils.ALL_PERMISSIONS[0])) {
            Timber.e("解释原因");
            showPermissionDeniedDialog(getString(R.string.permission_audio_record));
        } else {
            // 申请权限。
            Timber.e("请求权限");
            recordAudioPermission.launch(PermissionUtils.ALL_PERMISSIONS[0]);
        }
    }

    /**
     * Opens a talk call. A result of 0 counts as success. The outcome goes to the UI thread, where
     * success shows the hold-to-talk and hang-up controls and turns live audio on.
     */
    private void dealWithTalk() {
        if (mTalkSession != null) {
            if (isDeviceConnected()) {
                mTalkSession.call((monitorCamera, result) -> {
                    boolean callSuccess = result == 0;
                    runOnUiThread(() -> {
                        if (callSuccess) {
                            Timber.e("对讲开启成功");
                            monitor_tv.setVisibility(View.VISIBLE);
                            hangup.setVisibility(View.VISIBLE);
                            monitor_start_speak.setVisibility(View.GONE);
                            monitor_speak.setVisibility(View.VISIBLE);
                            isVoiceOpen = true;
                            startVoice();
                        } else {
                            toast("对讲开启失败");
                        }
                    });
                });
            }
        }
    }

    /**
     * Same permission flow as clickRecord, but capture is gated by isCanOpt and the storage
     * request goes through readAndWritePermissions.
     */
    private void clickTakePhoto() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (isCanOpt()) {
                capture();
            }
        } else {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDeniedDialog(getString(R.string.read_write));
                } else {
                    readAndWritePermissions.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            } else {
                if (isCanOpt()) {
                    capture();
                }
            }
        }
    }

    /**
     * The dialog stays open after a tap, so the setter callbacks can refresh its adapter in place.
     * Positions map to handlers by the menuList index order.
     */
    private void clickMore() {
        new MoreDialog.Builder(this)
                .setList(menuList)
                .setAutoDismiss(false)
                .setListener((dialog, adapter, position, data) -> {
                    if (position == 0) {
                        clickMotionDetection(adapter);
                    } else if (position == 1) {
                        clickMotionTrack(adapter);
                    } else if (position == 2) {
                        clickPTZ();
                    } else if (position == 3) {
                        clickAlbum();
                    } else if (position == 4) {
                        clickPtzSelfCheck();
                    } else if (position == 5) {
                        clickIRCutMode(adapter);
                    } else if (position == 6) {
                        clickMotionRing(adapter);
                    }
                }).show();
    }

    /**
     * Toggles the alarm ring based on entry 6's content. The setter callback is posted to mHandler
     * so the toast and adapter refresh run on the main thread, and entry 6 changes only after the
     * device reports success.
     */
    private void clickMotionRing(MoreAdapter adapter) {
        try {
            if (isDeviceConnected()) {
                if (isCanOpt()) {
                    String content = menuList.get(6).content;
                    Timber.e("content:%s", content);
                    if ("1".equals(content)) {
                        mDeviceOptionHelper.setter().enableMotionRing(false, success -> mHandler.post(() -> {
                            if (success) {
                                toast(getString(R.string.opt_success));
                                notifyAdapter(adapter, 6, R.drawable.monitor_more_alarm_disable, "0");
                            } else {
                                toast(getString(R.string.opt_fail));
                            }
                        }));
                    } else {
                        mDeviceOptionHelper.setter().enableMotionRing(true, success -> mHandler.post(() -> {
                            if (success) {
                                toast(getString(R.string.opt_success));
                                notifyAdapter(adapter, 6, R.drawable.monitor_more_alarm_enable, "1");
                            } else {
                                toast(getString(R.string.opt_fail));
                            }
                        }));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the light mode to the next key in a cycle chosen by the light mode of the current
     * channel. Mode 4: smart, light, ir, night, daylight, then back to smart. Mode 1: auto,
     * daylight, night, then back to auto. Mode 3: light and ir alternate. Entry 5 changes only
     * after the device confirms, so a failed set keeps the old key.
     */
    private void clickIRCutMode(MoreAdapter adapter) {

        try {
            if (isDeviceConnected()) {
                String content = menuList.get(5).content;
                // If content does not match any case for the mode, no request is sent and the tap
                // has no effect.
                int mLightMode = new JALightHelper(mDevice).getLightMode(mChannel);
                if (mLightMode == 4) {
                    switch (content) {
                        case "smart":
                            // 智能
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("light", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_light), R.drawable.monitor_more_night_enable, "light");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                        case "light":
                            // 彩光
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("ir", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_ir), R.drawable.monitor_more_night_disable, "ir");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                        case "ir":
                            // ir
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("night", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_night), R.drawable.monitor_more_night_enable, "night");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                        case "night":
                            // 夜眼
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("daylight", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_day_light), R.drawable.monitor_more_night_disable, "daylight");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                        case "daylight":
                            // 白天
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("smart", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_smart), R.drawable.monitor_more_night_enable, "smart");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                    }
                } else if (mLightMode == 1) {
                    switch (content) {
                        case "auto":
                            //自动
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("daylight", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_day_light), R.drawable.monitor_more_night_disable, "daylight");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                        case "daylight":
                            //白天
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("night", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_nigh_all), R.drawable.monitor_more_night_enable, "night");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                        case "night":
                            //夜间
                            if (isCanOpt()) {
                                mDeviceOptionHelper.setter().setIRCutMode("auto", success ->
                                        mHandler.post(() -> {
                                            if (success) {
                                                notifyAdapter(adapter, getString(R.string.light_auto), R.drawable.monitor_more_night_enable, "auto");
                                            } else {
                                                toast(getString(R.string.opt_fail));
                                            }
                                        }));
                            }
                            break;
                    }
                } else if (mLightMode == 3) {
                    if ("light".equals(content)) {
                        //彩光
                        if (isCanOpt()) {
                            mDeviceOptionHelper.setter().setIRCutMode("ir", success -> mHandler.post(() -> {
                                if (success) {
                                    notifyAdapter(adapter, getString(R.string.light_ir), R.drawable.monitor_more_night_enable, "ir");
                                } else {
                                    toast(getString(R.string.opt_fail));
                                }
                            }));
                        }
                    } else if ("ir".equals(content)) {
                        //红外
                        if (isCanOpt()) {
                            mDeviceOptionHelper.setter().setIRCutMode("light", (success) -> mHandler.post(() -> {
                                if (success) {
                                    notifyAdapter(adapter, getString(R.string.light_light), R.drawable.monitor_more_night_disable, "light");
                                } else {
                                    toast(getString(R.string.opt_fail));
                                }
                            }));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always writes entry 5, the light mode, including its name. It is used only by
     * clickIRCutMode. The toggle entries use the overload below, which leaves the name as it is.
     */
    private void notifyAdapter(MoreAdapter adapter, String name, int drawable, String content) {
        try {
            toast("设置成功");
            menuList.get(5).content = content;
            menuList.get(5).name = name;
            menuList.get(5).drawable = drawable;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the content and icon of the entry at position and refreshes the open dialog. A
     * position outside 0..6 throws, and the exception is caught and printed.
     */
    private void notifyAdapter(MoreAdapter adapter, int position, int drawable, String content) {
        try {
            toast("设置成功");
            menuList.get(position).content = content;
            menuList.get(position).drawable = drawable;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no controller exists, one is created bound to camera 0 before the self check runs.
     */
    private void clickPtzSelfCheck() {
        if (isDeviceConnected()) {
            if (mPTZ == null) {
                mPTZ = new JAPTZController();
                mPTZ.bindCamera(mDevice.getCamera(0));
            }
            mPTZ.selfCheck();
        }
    }

    /**
     * Below Android Q, this opens the launcher's gallery app through the APP_GALLERY category.
     * From Q up, it sends a view intent for images and videos. If no app handles the intent, the
     * exception is caught and nothing opens.
     */
    private void clickAlbum() {
        try {
            final Intent intent = new Intent();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory("android.intent.category.APP_GALLERY");
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("image/* video/*");
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a cruise when the head is idle and stops it when it is cruising. The menu entry's
     * look is not changed here.
     */
    private void clickPTZ() {
        try {
            if (isDeviceConnected()) {
                if (mPTZ != null) {
                    if (!mPTZ.isCruising()) {
                        mPTZ.cruise();
                    } else {
                        mPTZ.stop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as clickMotionRing, but for motion tracking, entry 1. On failure it shows only
     * the failure toast.
     */
    private void clickMotionTrack(MoreAdapter adapter) {
        try {
            if (isDeviceConnected()) {
                if (isCanOpt()) {
                    String content = menuList.get(1).content;
                    if ("1".equals(content)) {
                        mDeviceOptionHelper.setter().enableMotionTrack(false, success ->
                                mHandler.post(() -> {
                                    if (success) {
                                        notifyAdapter(adapter, 1, R.drawable.monitor_more_move_disable, "0");
                                    } else {
                                        toast(getString(R.string.opt_fail));
                                    }
                                }));
                    } else {
                        mDeviceOptionHelper.setter().enableMotionTrack(true, success ->
                                mHandler.post(() -> {
                                    if (success) {
                                        notifyAdapter(adapter, 1, R.drawable.monitor_more_move_enable, "1");
                                    } else {
                                        toast(getString(R.string.opt_fail));
                                    }
                                }));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for motion detection, entry 0. The new value is the opposite of what content
     * says, so content must match the device for the toggle to work as expected.
     */
    private void clickMotionDetection(MoreAdapter adapter) {
        try {
            if (isDeviceConnected()) {
                if (isCanOpt()) {
                    String content = menuList.get(0).content;
                    if ("1".equals(content)) {
                        mDeviceOptionHelper.setter().enableMotionDetection(false, success ->
                                mHandler.post(() -> {
                                    if (success) {
                                        notifyAdapter(adapter, 0, R.drawable.monitor_more_detect_disable, "0");
                                    } else {
                                        toast(getString(R.string.opt_fail));
                                    }
                                }));
                    } else {
                        mDeviceOptionHelper.setter().enableMotionDetection(true, success ->
                                mHandler.post(() -> {
                                    if (success) {
                                        notifyAdapter(adapter, 0, R.drawable.monitor_more_detect_enable, "1");
                                    } else {
                                        toast(getString(R.string.opt_fail));
                                    }
                                }));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One preview per device, named by MAC and overwritten on every exit. Code EXIT_LIVING makes
     * onCapture finish the screen. If the folder cannot be created or the capture cannot be sent,
     * the screen is finished here instead.
     */
    private void savePreviewToLocal() {
        try {
            File dirFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String baseLocalPath = dirFile.getPath() + "/preview";
            if (FileUtils.createFolderIfNotExists(baseLocalPath)) {
                Timber.e("savePreviewToLocal");
                String previewName = baseLocalPath + "/" + normalDevice.getDevMac() + ".jpeg";
                mCaptureRequest = new CaptureRequest(previewName);
                mCaptureRequest.code = EXIT_LIVING;
                // The screen stays open after this return until onCapture receives EXIT_LIVING.
                mPlayer.capture(previewName, mCaptureRequest.code, mChannel);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(1, new Intent());
        finish();
    }

    private void capture() {
        // Above Android P the app's Pictures directory is used. Otherwise evtenor/monitor under the
        // app's files root is used, and mkdirs is the fallback when mkdir cannot create missing
        // parents. The name is <UID>_<yyyyMMddHHmmss>.jpeg.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            File dirFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            Timber.e("dirFile:%s", dirFile.getPath());
            picFilePath = dirFile.getPath() + "/" + mDevice.getProperty().getUID() + "_" + simpleDateFormat.format(new Date()) + ".jpeg";
        } else {
            File dirFile = new File(getExternalFilesDir("").getAbsolutePath() + "/evtenor/monitor/");
            if (!dirFile.exists()) {
                if (!dirFile.mkdir()) {
                    dirFile.mkdirs();
                }
            }
            Timber.e("dirFile:%s", dirFile.getPath());
            picFilePath = dirFile + "/" + mDevice.getProperty().getUID() + "_" + simpleDateFormat.format(new Date()) + ".jpeg";
        }
        mCaptureRequest = new CaptureRequest(picFilePath);
        // The code falls in 1..65536, so it never equals EXIT_LIVING (888888). onCapture therefore
        // does not treat a user snapshot as an exit preview.
        mCaptureRequest.code = new Random().nextInt(65536) + 1;
        Timber.e("mCaptureRequest.code:%d", mCaptureRequest.code);
        mPlayer.capture(picFilePath, mCaptureRequest.code, mChannel);
    }

    /**
     * An exit preview finishes the screen whether or not it succeeded. Any other capture is copied
     * into the album from picFilePath, and one toast reports the result. The album copy is skipped
     * once the activity is finishing.
     */
    @Override
    public void onCapture(boolean success, int channel, int requestCode) {
        try {
            Timber.e("截图回调onCapture---success:" + success + "\tindex:" + channel + "\trequestCode:" + requestCode);
            if (requestCode == EXIT_LIVING) {
                Timber.e("在退出的时候保存");
                setResult(1, new Intent());
                finish();
                return;
            }
            if (!isFinishing()) {
                if (success && SaveUtils.saveImgFileToAlbum(this, picFilePath)) {
                    mHandler.post(() -> toast(getString(R.string.save_success_pic)));
                } else {
                    mHandler.post(() -> toast(getString(R.string.save_fail)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as a toggle. When starting, it picks a fresh path: the app's Movies directory above P,
     * or a downloads folder under the app's files root otherwise, named <UID>_<epochMillis>.mp4.
     * When stopping, it reuses that path. isRecordStart flips before the player call, so it tracks
     * requests rather than confirmed state.
     */
    private void record() {
        if (!isRecordStart) {
            File dirFile;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                dirFile = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            } else {
                dirFile = new File(getExternalFilesDir("").getAbsolutePath() + "/downloads");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
            videoFilePath = dirFile + "/" + mDevice.getProperty().getUID() + "_" + System.currentTimeMillis() + ".mp4";
            Timber.e("videoFilePath:%s", videoFilePath);
        }
        isRecordStart = !isRecordStart;
        if (isRecordStart) {
            mPlayer.startRecording(videoFilePath, mChannel);
        } else {
            mPlayer.stopRecording(mChannel, false);
        }
    }

    /**
     * Switches the button to its stop icon and shows the elapsed time, which onRecording updates.
     */
    @Override
    public void onRecordStart() {
        Timber.e("录像回调开始录像 onRecordStart");
        monitor_start_record.setImageResource(R.drawable.monitor_stop_record);
        record_time.setVisibility(View.VISIBLE);
    }

    /**
     * Throttles label updates to once per second of recorded time. A negative interval means a new
     * recording started below the last value, so that resets too. For example, with last 3000:
     * 3400 is skipped, 4000 updates. If a new recording then reports 500 against a last of 9000,
     * that updates as well.
     */
    @Override
    public void onRecording(int duration, int channel) {
        int mRecordDurationInterval = duration - mLastRecordDurationInMillis;
        if (mRecordDurationInterval >= 1000 || mRecordDurationInterval < 0) {
            mLastRecordDurationInMillis = duration;
            post(() -> record_time.setText(mRecordTimeFormat.format(duration)));
        }
    }

    @Override
    public void onRecordStop(String filename, boolean fileSplit) {
        Timber.e("停止录像 onRecordStop");
        monitor_start_record.setImageResource(R.drawable.monitor_start_record);
        record_time.setVisibility(View.GONE);
        // The album copy runs on the thread pool. The original file is deleted only after the
        // copy succeeded.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Timber.e("videoFilePath:%s", videoFilePath);
                boolean success = SaveUtils.saveVideoToAlbum(this, videoFilePath);
                if (success) {
                    File video = new File(videoFilePath);
                    if (video.exists()) {
                        boolean result = video.delete();
                        Timber.e("并删除原始文件:%s", result);
                    }
                    post(() -> toast(getString(R.string.save_success_pic)));
                } else {
                    post(() -> toast(getString(R.string.save_fail)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Marks the surface ready, then sets up the render pipe: a loading mask on screen 0, no aspect
     * lock, no scrolling. With more than one channel, it uses split mode 3 with a yellow border
     * and this activity as the render listener. Capture, record and error callbacks are registered
     * before startPlay, so no early event is missed.
     */
    @Override
    public void onSurfaceCreated(int width, int height) {
        Timber.e("onSurfaceCreated===width:" + width + "\theight:" + height);
        isSurfaceCreate = true;
        mLoadingView.updateWidthAndHeight(width, height);
        mRenderPipe.enableKeepAspect(false, 0);
        mRenderPipe.setScreenCount(mDevice.getChannelCount());
        mRenderPipe.showLoading(0);
        mRenderPipe.setBorderColor(0);
        mRenderPipe.enableScroll(false);
        if (mDevice.getChannelCount() > 1) {
            mRenderPipe.setSplit(3);
            mRenderPipe.setBorderColor(0xFFFFC617);
            mRenderPipe.setOnRenderChangedListener(this);
        }
        mPlayer.addCaptureCallback(this);
        mPlayer.setRecordCallback(this);
        mPlayer.setOnPlayErrorListener(this);
        startPlay();
    }

    /**
     * Marks every channel's stream as on, commits that to the player's properties, starts the
     * player, and connects each channel that is neither connected nor connecting. This lets
     * repeated calls from resume, the network listener and retries run without starting a second
     * connection.
     */
    private void startPlay() {
        try {
            Map<Integer, Boolean> map = new ArrayMap<>();
            for (int i = 0; i < mDevice.getChannelCount(); i++) {
                Timber.e("i:%d", i);
                map.put(i, true);
            }
            mPlayer.getProperty().put("PROP_STREAM_STATE", map).commit();
            mPlayer.start();
            for (int i = 0; i < mDevice.getChannelCount(); i++) {
                if (!mDevice.isConnected(i) && !mDevice.isConnecting(i)) {
                    Timber.e("连接摄像头:%d", i);
                    mDevice.connect(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only while the current channel is playing, so pausing before playback began
     * does nothing.
     */
    private void stopPlay() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying(mChannel)) {
                    mPlayer.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pan-tilt sensor actions: 0 up, 1 down, 2 left, 3 right, and 15 released. Each direction
     * moves the head and turns the arrow: right 0°, down 90°, left 180°, up -90°. A direction
     * cancels any pending stop first, so a quick change of direction is not cut short. Release
     * schedules the stop 300 ms later. Connection is checked on channel 0 only.
     */
    @Override
    public void onActionChange(int action) {
        if (!mDevice.isConnected(0)) {
            toast("设备未连接");
        } else {
            if (action != 15) {
                removeDelayRunnable();
            }
            switch (action) {
                case 2:
                    if (mPTZ != null) {
                        mPTZ.moveLeft();
                    }
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(180);
                    break;
                case 3:
                    if (mPTZ != null) {
                        mPTZ.moveRight();
                    }
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(0f);
                    break;
                case 0:
                    if (mPTZ != null) {
                        mPTZ.moveUp();
                    }
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(-90f);
                    break;
                case 1:
                    if (mPTZ != null) {
                        mPTZ.moveDown();
                    }
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(90f);
                    break;
                case 15:
                    // 延时停止云台转动
                    Message message = Message.obtain();
                    message.what = MSG_OF_STOP_PTZ;
                    mHandler.sendMessageDelayed(message, 300);
                    break;
            }
        }
    }

    private void removeDelayRunnable() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_OF_STOP_PTZ);
        }
    }

    /**
     * Runs on the main looper, so setter callbacks posted here can touch views and the dialog
     * adapter. It also carries the delayed pan-tilt stop, which halts the head and hides the
     * arrow.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_OF_STOP_PTZ) {
                if (mPTZ != null) {
                    mPTZ.stop();
                    wheel_touch_show.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only reacts to updateDevice with code 1 for this client's own request. JSON.parse is
        // checked first so an array payload is not passed to parseObject. The match only logs.
        if ("updateDevice".equals(api)) {
            if (code == 1) {
                if (WUtils.isSelfOpt(clientId)) {
                    if (JSON.parse(data) instanceof JSONObject) {
                        com.evtenor.sdk.entity.device.DeviceInfo deviceInfo =
                                JSON.parseObject(data, com.evtenor.sdk.entity.device.DeviceInfo.class);
                        if (deviceInfo != null) {
                            if (normalDevice.getDevId().equals(deviceInfo.getDevId())) {
                                String devPwd = normalDevice.getDevPwd();
                                if (!TextUtils.isEmpty(devPwd)) {
                                    Timber.e("----------修改成功---------");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This callback and the ones below are required by the listener interfaces but take no action
     * here. getScene4PanoramaDoubleTap returns 0.
     */
    @Override
    public void onScreenVisibilityChanged(int changeType, int[] oldShown, int[] newShown, int[] newHidden) {

    }

    @Override
    public void onPageChanged(int pageCount, int page, int splitMode, int screenIndex) {

    }

    @Override
    public void onDoubleClicked(int pageCount, int page, int splitMode, int screenIndex) {

    }

    @Override
    public void onSingleClicked(int pageCount, int page, int splitMode, int screenIndex) {

    }

    @Override
    public void onScroll(int direction) {

    }

    @Override
    public void onScaleZoomBack(float scaleX, float scaleY, float scaleZ) {

    }

    @Override
    public int getScene4PanoramaDoubleTap() {
        return 0;
    }

    @Override
    public void onCruiseStop() {

    }

    @Override
    public void onFrameSizeChange(int screenIndex) {

    }

    @Override
    public void onPlayError(MonitorDevice monitorDevice, int errorCode, int channel) {

    }

    @Override
    public void onSelectScreenChanged(boolean byPage, int oldIndex, int newIndex) {

    }

}
