/*
 * Runs the home device screen: a row of room tabs, a grid of device tiles for the selected room,
 * and a camera card with a strip of monitor devices. On every resume the rooms and devices are
 * reloaded from the SPUtils cache into roomTabs, allDevices (every shown device of the house) and
 * entityList (the tiles of the current room, which back deviceMultipleAdapter). After that, server
 * replies arriving in onSmartHomeServiceDataCallback patch those lists, mostly on
 * ThreadPoolManager worker threads that then post adapter updates to the main thread. A long press
 * switches to a multi-select mode (isSelect) for moving, renaming and deleting devices. The add
 * menu stores addPosition, which the camera-scan result callbacks read later to choose a binding
 * flow. The camera card registers monitor devices with DeviceManager, attaches a JALivePlayer to
 * the surface view, and saves a snapshot per device MAC that is shown as the preview.
 */
package com.solrolor.home.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.dispatcher.DeviceEventCallback;
import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.player.DevicePlayer;
import com.zenmevan.basemodule.player.RenderPipe;
import com.zenmevan.basemodule.player.listener.OnPlayErrorListener;
import com.zenmevan.basemodule.player.listener.OnRenderChangedListener;
import com.zenmevan.basemodule.player.listener.SurfaceCallback;
import com.zenmevan.basemodule.pojo.CaptureRequest;
import com.zenmevan.core.view.JAGLSurfaceView;
import com.zenmevan.device.DeviceManager;
import com.zenmevan.live.player.JALivePlayer;
import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.DeviceSignal;
import com.evtenor.sdk.entity.device.DeviceStatus;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.entity.device.MusicCode;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.device.DeviceMultipleEntity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.air.AirConditionStudyActivity;
import com.solrolor.home.ui.activity.body.BodyMonitorActivity;
import com.solrolor.home.ui.activity.curtain.CurtainRollActivity;
import com.solrolor.home.ui.activity.curtain.CurtainSwitchActivity;
import com.solrolor.home.ui.activity.device.DeviceAddActivity;
import com.solrolor.home.ui.activity.device.DeviceFolderActivity;
import com.solrolor.home.ui.activity.device.DevicePositionActivity;
import com.solrolor.home.ui.activity.device.DeviceRoomActivity;
import com.solrolor.home.ui.activity.gateway.CenterPanelActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.activity.gateway.ScreenGatewayActivity;
import com.solrolor.home.ui.activity.group.GatewayListActivity;
import com.solrolor.home.ui.activity.key.DeviceSocketActivity;
import com.solrolor.home.ui.activity.key.KeyActivity;
import com.solrolor.home.ui.activity.key.SocketMeasureActivity;
import com.solrolor.home.ui.activity.light.BrightnessModuleActivity;
import com.solrolor.home.ui.activity.light.CCTActivity;
import com.solrolor.home.ui.activity.light.CCTHSVActivity;
import com.solrolor.home.ui.activity.light.CCTRGBActivity;
import com.solrolor.home.ui.activity.light.RGBActivity;
import com.solrolor.home.ui.activity.lock.DoorLockActivity;
import com.solrolor.home.ui.activity.log.SecurityDeviceLogActivity;
import com.solrolor.home.ui.activity.music.MusicActivity;
import com.solrolor.home.ui.activity.music.MusicOnlyActivity;
import com.solrolor.home.ui.activity.music.MusicZigbeeActivity;
import com.solrolor.home.ui.activity.nvr.LivingOptActivity;
import com.solrolor.home.ui.activity.nvr.MonitorAddActivity;
import com.solrolor.home.ui.activity.other.FloorHeatingActivity;
import com.solrolor.home.ui.activity.other.NewWindActivity;
import com.solrolor.home.ui.activity.other.SmartSweeperActivity;
import com.solrolor.home.ui.activity.panel.ScenePanelSixActivity;
import com.solrolor.home.ui.activity.room.RoomManagerActivity;
import com.solrolor.home.ui.activity.security.TemperatureHumidityActivity;
import com.solrolor.home.ui.activity.speak.SpeakStudyActivity;
import com.solrolor.home.ui.activity.speak.SpeakerActivity;
import com.solrolor.home.ui.adapter.DeviceMultipleAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.ui.more.SubGatewayInfoActivity;
import com.solrolor.home.ui.more.VoiceActivity;
import com.solrolor.home.ui.popup.ListDevicePop;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.ui.view.loading.DemoCustomLoading;
import com.solrolor.home.ui.view.monitor.PTZSensor;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.DeviceCountDown;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.FileUtils;
import com.solrolor.home.utils.MonitorUtils;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @desc：Device Fragment
 */
public class DeviceFragment extends AppFragment<MainActivity> implements StatusAction,
        SurfaceCallback, CaptureCallback, OnPlayErrorListener, PTZSensor.SensorActionListener,
        OnRenderChangedListener {

    /**
     * cl_all and layout are shown only in select mode by showSelect and hidden again by
     * hideSelect; constraint and c_camera are hidden while that mode is active.
     */
    private ConstraintLayout cl_all, constraint, c_camera, layout;
    /**
     * left runs clickMove and medium runs clickRename. clickMulChoose hides left while any folder
     * tile is selected, and medium is hidden while more than one entity is selected.
     */
    private LinearLayout left, medium;
    private CardView video;
    /**
     * The text of all is compared with the select-all string in clickAll to decide whether the tap
     * selects or clears, so the text doubles as the toggle state.
     */
    private AppCompatTextView tvGateway, all, deviceNum, name, monitorId;
    /**
     * preview shows the saved snapshot of the current camera and preview_bg lies behind it;
     * setMonitorPlay hides both and setMonitorPause shows them again.
     */
    private AppCompatImageView preview, preview_bg, monitor_opt;
    private DemoCustomLoading mLoadingView;

    private RecyclerView roomRv, recyclerView;
    private StatusLayout statusLayout;
    private TabAdapter tabAdapter;
    private DeviceMultipleAdapter deviceMultipleAdapter;
    /**
     * monitorAdapter draws deviceMenuList in monitorRecyclerView, where a blue background marks
     * the single selected camera.
     */
    private BaseQuickAdapter<DeviceMenu, BaseViewHolder> monitorAdapter;
    /**
     * mDevice is the monitor device looked up by MAC in openMonitor. It stays null when
     * DeviceManager has no device for that MAC, and destroyMonitor does not clear it.
     */
    protected MonitorDevice mDevice;
    /**
     * A new player is created for each openMonitor call; destroyMonitor stops and releases the
     * previous one and sets this field to null.
     */
    private DevicePlayer mPlayer;
    private JAGLSurfaceView mDisplayView;
    /**
     * Registered on mDevice in createEventCallback and unregistered in destroyMonitor before
     * another device is opened, so only one device reports to this fragment at a time.
     */
    private DeviceEventCallback mDeviceEventCallback;
    /**
     * Menu.drawable holds the room id for each tab and isSelect marks the highlighted tab; index 0
     * is always the all-house tab with id 0 after any rebuild.
     */
    private List<Menu> roomTabs;
    /**
     * These are boxed Booleans that initData assigns; reading them before initData runs would
     * unbox null and throw a NullPointerException.
     */
    private Boolean isSelect, hasMulChose;
    /**
     * Mirrors the play/pause icon and is set only by setMonitorPlay, setMonitorPause, clickNext
     * and onPause; clickMonitorOpt reads it to choose between stopping and starting.
     */
    private Boolean isPlay;
    private Boolean isUpdateMonitorName;//修改设备的名称
    /**
     * Index into roomTabs (the room tabs); index 0 is the all-house tab with room id 0.
     */
    private Integer clickRoomPosition = 0;
    /**
     * Created lazily by showPermissionDialog and set back to null by dismissPermissionDialog, so
     * every permission request gets a fresh dialog.
     */
    private PermissionDialog permissionDialog;
    /**
     * Carries the scan result back to registerIntent. Like requestPermissionLauncher it is
     * registered in onAttach, because the Activity Result API accepts registration only before the
     * fragment is started.
     */
    private ActivityResultLauncher<Intent> intentLauncher;
    private ActivityResultLauncher<String> requestPermissionLauncher;//权限结果回调
    /**
     * Passed as the request code to mPlayer.capture, so onCapture can tell the snapshot taken when
     * stopping playback apart from other captures.
     */
    private final int EXIT_LIVING = 888888;//退出监控时截图的请求码
    /**
     * Filled by queryDeviceAndFilter with every device that DeviceUtils.isDeviceShow accepts,
     * whatever its room; entityList is rebuilt from it on room changes and on several server
     * replies.
     */
    private List<DeviceInfo> allDevices = new ArrayList<>();//存储全部设备的信息
    /**
     * Tiles of the selected room, handed to deviceMultipleAdapter when it is created and again
     * through setList after each rebuild; tile positions in adapter callbacks index this list.
     */
    private List<DeviceMultipleEntity> entityList = new ArrayList<>();
    /**
     * Holds one DeviceCountDown per device whose tile switch was tapped, reused on later taps of
     * the same device; the list is cleared when the room or home changes, because saved positions
     * would then point at other tiles.
     */
    private List<DeviceCountDown> deviceCountDownList = new ArrayList<>();

    /**
     * Monitor-type devices taken from the cached device list in clickMonitor; deviceMenuList wraps
     * the same devices in the same order with a selection flag, so one index addresses both lists.
     */
    private List<DeviceInfo> monitorDeviceList = new ArrayList<>();
    private List<DeviceMenu> deviceMenuList = new ArrayList<>();
    /**
     * Index of the selected camera in monitorDeviceList and deviceMenuList; it is reset to 0 in
     * initData, clickMonitor and on a home switch, and every use checks it against the list size.
     */
    private Integer monitorPosition;//选中的位置
    private RecyclerView monitorRecyclerView;
    private RenderPipe mRenderPipe;
    /**
     * While true, onPause leaves monitor connections open; clickNext sets it and onResume clears
     * it.
     */
    private Boolean isLivingOptOpen;

    /**
     * Starts at -1 and then holds the index of the add-menu entry last chosen (0 to 4), which
     * registerIntent and dealScanQRResult read after the scanner returns.
     */
    private Integer addPosition = -1;
    private final GatewayManager gatewayManager = GatewayManager.getInstance();


    /**
     * No arguments are set, so initView reads isFlat as false and lays the device grid out in two
     * columns.
     */
    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    /**
     * Binds the views and wires their clicks. The "isFlat" argument chooses a three-column grid
     * with a 320 dp camera card instead of the default two-column grid.
     */
    @Override
    protected void initView() {
        XLog.d("initView");
        tvGateway = findViewById(R.id.tvGateway);
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        layout = findViewById(R.id.layout);
        left = findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                clickMove();
            }
        });
        medium = findViewById(R.id.medium);
        // medium starts visible; clickAll, clickMulChoose and hideSelect change it later according
        // to how many entities are selected.
        medium.setVisibility(View.VISIBLE);
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                clickRename();
            }
        });
        LinearLayout right = findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                clickDelete();
            }
        });

        c_camera = findViewById(R.id.c_camera);
        video = findViewById(R.id.video);
        name = findViewById(R.id.name);
        monitorId = findViewById(R.id.monitorId);
        monitor_opt = findViewById(R.id.monitor_opt);
        preview = findViewById(R.id.preview);
        preview_bg = findViewById(R.id.preview_bg);
        mDisplayView = findViewById(R.id.display_sfv);
        mLoadingView = findViewById(R.id.loading_clv);
        // The loading mask is tied to the surface here, and onSurfaceCreated later sizes it to the
        // surface.
        mDisplayView.setLoadingMask(mLoadingView);
        constraint = findViewById(R.id.constraint);

        statusLayout = findViewById(R.id.statusLayout);
        roomRv = findViewById(R.id.roomRecyclerView);
        // The centering layout manager lets updateRoomUI and dealWithRoomQuery scroll the chosen
        // tab into view with smoothScrollToPosition.
        CenterLayoutManager rm = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        roomRv.setLayoutManager(rm);

        monitorRecyclerView = findViewById(R.id.monitorRecyclerView);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        monitorRecyclerView.setLayoutManager(linearLayoutManager);

        //设备列表
        recyclerView = findViewById(R.id.recyclerView);
        // Without arguments, or without the key, isFlat stays false and the two-column branch
        // runs.
        boolean isFlat = false;
        if (getArguments() != null) {
            isFlat = getArguments().getBoolean("isFlat");
        }
        if (isFlat) {
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, 0, 0));
            // The cast expects the parent of video to be a LinearLayout; any other parent type
            // would throw a ClassCastException here.
            LinearLayout.LayoutParams cardLp = (LinearLayout.LayoutParams) video.getLayoutParams();
            cardLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cardLp.height = ViewUtils.dp2px(getAttachActivity(), 320);
            video.setLayoutParams(cardLp);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 0, 0));
        }

        SmartRefreshLayout mRefreshLayout = findViewById(R.id.smartRefresh);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // Pull-to-refresh only sends three queries, whose replies arrive later in
        // onSmartHomeServiceDataCallback; finishRefresh(1000) closes the spinner after one second
        // whether or not any reply has arrived.
        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            EvtenorHomeClient.getInstance().queryUserGateway();
            EvtenorHomeClient.getInstance().queryAllDevice();
            EvtenorHomeClient.getInstance().queryAllRoom();
            refreshlayout.finishRefresh(1000);
        });
        // Each of these ids is routed to onClick, where the id picks the action.
        setOnClickListener(R.id.add, R.id.ivEdit, R.id.ivFolder
                , R.id.tvDone, R.id.all, R.id.search, R.id.ivNext,
                R.id.more, R.id.monitorNext,
                R.id.monitorClose, R.id.monitor_opt, R.id.c_camera);
    }

    /**
     * Turns the monitor strip into a single-choice list. Tapping an unselected camera clears the
     * old highlight, selects the new one, resets the card to its paused look, drops every monitor
     * connection and, 500 ms later, opens the new camera; tapping the selected camera does
     * nothing.
     */
    private void initMonitorAdapter() {
        monitorAdapter = new BaseQuickAdapter<DeviceMenu, BaseViewHolder>(R.layout.item_monitor_devices, deviceMenuList) {

            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, DeviceMenu deviceMenu) {
                AppCompatTextView view = baseViewHolder.getView(R.id.monitorName);
                view.setText(deviceMenu.deviceInfo.getDevName());
                view.setBackgroundResource(deviceMenu.isSelect ? R.drawable.shape_blue : R.drawable.shape_black);
            }
        };
        monitorAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (deviceMenuList.size() > position) {
                if (!deviceMenuList.get(position).isSelect) {
                    // The loop stops at the first selected entry, because only one entry in
                    // deviceMenuList is selected at a time.
                    for (int i = 0; i < deviceMenuList.size(); i++) {
                        if (deviceMenuList.get(i).isSelect) {
                            deviceMenuList.get(i).isSelect = false;
                            monitorAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    monitorPosition = position;
                    deviceMenuList.get(position).isSelect = true;
                    monitorAdapter.notifyItemChanged(position);

                    // The order matters: the card shows paused, then every monitor connection is
                    // dropped, and the new device is opened only after the delay, so the old
                    // stream is torn down first.
                    setMonitorPause();
                    MonitorUtils.disconnectAllMonitor();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The position was captured when the tap happened and is read from
                            // deviceMenuList again once the delay has run.
                            openMonitor(deviceMenuList.get(position).deviceInfo);
                        }
                    }, 500);
                }
            }
        });
        monitorRecyclerView.setAdapter(monitorAdapter);
    }

    /**
     * Handles the result from ScanActivity launched through intentLauncher. For addPosition 0 a
     * bound gateway sends the code to sub-gateway binding and no gateway sends it to main-gateway
     * binding. For addPosition 3 a "QWA" prefix goes to bindXiaoZhiDevice and a leading "{" goes
     * to boundThirdDevice. Other positions ignore the result.
     */
    private void registerIntent() {
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            XLog.d("code:%d", result.getResultCode());
            Intent data = result.getData();
            if (data != null) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The scanner returns its result as a parcelable under "scanResult"; a missing
                    // extra or a non-OK result code ends the callback without a message.
                    HmsScan obj = data.getParcelableExtra("scanResult");
                    if (obj != null) {
                        String res = obj.getOriginalValue();
                        XLog.d("result:%s position:%d", res, addPosition);
                        // A blank scan value is rejected before any prefix test; for example "   "
                        // trims to "" and only shows the invalid-code toast.
                        if (TextUtils.isEmpty(res.trim())) {
                            toast(getString(R.string.invalid_qr_code));
                            return;
                        }
                        if (addPosition == 0) {
                            if (gatewayManager.hasBindGateway()) {
                                boundSubGateway(res);
                            } else {
                                bindMainGateway(res);
                            }
                        } else if (addPosition == 3) {
                            if (res.startsWith("QWA")) {
                                bindXiaoZhiDevice(res);
                            } else if (res.startsWith("{")) {
                                boundThirdDevice(res);
                            } else {
                                toast(getString(R.string.invalid_qr_code));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the camera permission answer requested in startQrCode. The explanation dialog is
     * closed first in both cases, and only a grant goes on to open the scanner.
     */
    private void registerPermission() {
        requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    dismissPermissionDialog();
                    if (isGranted) {
                        XLog.d("相机权限被授予了");
                        dealScanQRResult();
                    } else {
                        XLog.d("相机权限被拒绝了");
                    }
                });
    }

    /**
     * Stops any running fling so that clicks and list rebuilds do not act on a list that is still
     * scrolling.
     */
    private void stopRecyclerView() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    private void stopRoomRecyclerView() {
        if (roomRv != null) {
            roomRv.stopScroll();
        }
    }

    /**
     * 重置列表
     */
    private void resumeRecyclerView() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
            entityList.clear();
            deviceMultipleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the connection listener for mDevice and moves every status to the main thread with
     * post. Status 2 shows the connect-fail toast and the paused card, 9 and 14 show the paused
     * card, 15 (the first frame, as its log says) shows the playing card, 11 shows the time-out
     * toast, and 10 shows the password-error toast; the others are only logged.
     */
    private void createEventCallback() {
        mDeviceEventCallback = new DeviceEventCallback() {
            @Override
            public void onConnectChanged(MonitorDevice device, int status, int channel) {
                XLog.d("onConnectChanged===status:" + status + "\tchannel:" + channel);
                post(new Runnable() {
                    @Override
                    public void run() {
                        switch (status) {
                            case 0:
                                XLog.d("连接中...");
                                break;
                            case 6:
                                XLog.d("连接成功");
                                break;
                            case 11:
                                // This code already runs on the main thread, so the extra post
                                // only delays the toast by one more message.
                                post(() -> toast(getString(R.string.monitor_status_time_out)));
                                break;
                            case 2:
                                post(() -> {
                                    toast(getString(R.string.monitor_status_connect_fail));
                                    setMonitorPause();
                                });
                                break;
                            case 10:
                                // Only channel 0 raises the password toast, so a multi-channel
                                // device reporting the same status on every channel shows it once.
                                if (channel == 0) {
                                    post(() -> toast(getString(R.string.setting_toast_password_error)));
                                }
                                break;
                            case 13:
                                XLog.d("打开码流，播放事件");
                                break;
                            case 14:
                                XLog.d("关闭码流:%s", Thread.currentThread().getName());

                                setMonitorPause();
                                break;
                            case 15:
                                XLog.d("图像第一帧，播放事件:%s", Thread.currentThread().getName());

                                setMonitorPlay();
                                break;
                            case 9:
                                XLog.d("关闭");
                                post(DeviceFragment.this::setMonitorPause);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onPTZSelfCheckBack(String s, int i, int i1) {

            }

            @Override
            public int onRegisterParamGet() {
                return 11;
            }

            @Override
            public boolean onDisconnected(MonitorDevice device, int errCode, int channel) {
                XLog.d("onDisconnected");
                return super.onDisconnected(device, errCode, channel);
            }
        };
        // createEventCallback is called only from openMonitor after the null check on mDevice,
        // which this line depends on.
        mDevice.registerEventCallback(mDeviceEventCallback);
    }

    /**
     * Changes only the flag and the views; the player keeps running, so callers that need the
     * stream to stop call stopPlay or MonitorUtils.disconnectAllMonitor as well.
     */
    private void setMonitorPause() {
        isPlay = false;
        monitor_opt.setImageResource(R.drawable.monitor_play);
        preview.setVisibility(View.VISIBLE);
        preview_bg.setVisibility(View.VISIBLE);
    }

    /**
     * Called for the first-frame event, so the preview overlays disappear only once video is
     * actually drawing.
     */
    private void setMonitorPlay() {
        isPlay = true;
        monitor_opt.setImageResource(R.drawable.monitor_pause);
        preview.setVisibility(View.INVISIBLE);
        preview_bg.setVisibility(View.INVISIBLE);
    }

    /**
     * Collects the ids of selected normal tiles; folder tiles are left out, and clickMulChoose
     * hides this button while a folder is selected. The current tab's room id goes along as
     * "roomId", which is 0 on the all-house tab. The move result comes back as batchMoveDevice
     * while this fragment is not resumed.
     */
    private void clickMove() {
        ArrayList<String> device_list = new ArrayList<>();
        for (DeviceMultipleEntity entity : entityList) {
            if (entity.getItemType() == DeviceMultipleEntity.DEVICE_NORMAL) {
                if (entity.getDeviceMenu().isSelect) {
                    device_list.add(entity.getDeviceMenu().deviceInfo.getDevId());
                }
            }
        }
        if (device_list.size() == 0) {
            toast(getString(R.string.choose_device_pls));
        } else {
            Intent intent = new Intent(getActivity(), DevicePositionActivity.class);
            intent.putStringArrayListExtra("device_list_id", device_list);
            // The room extra is added only when clickRoomPosition is a valid index into roomTabs.
            if (roomTabs.size() > clickRoomPosition) {
                intent.putExtra("roomId", roomTabs.get(clickRoomPosition).drawable);
            }
            startActivity(intent);
            // Select mode ends as soon as DevicePositionActivity is started, not when the move
            // succeeds.
            hideSelect();
        }
    }

    /**
     * Counts every selected entity, folders included, and keeps the name of the last one found.
     * Only exactly one selection opens the dialog; with more than one nothing happens, and medium
     * is hidden in that case. The reply arrives as "updateDevice", which hides the loading dialog.
     */
    private void clickRename() {
        ArrayList<String> device_list = new ArrayList<>();
        String devName = "";
        for (DeviceMultipleEntity entity : entityList) {
            if (entity.getDeviceMenu().isSelect) {
                device_list.add(entity.getDeviceMenu().deviceInfo.getDevId());
                devName = entity.getDeviceMenu().deviceInfo.getDevName();
            }
        }
        if (device_list.size() == 0) {
            toast(getString(R.string.choose_device_pls));
        } else if (device_list.size() == 1) {
            new InputDialog.Builder(getAttachActivity())
                    .setTitle(getString(R.string.update_device_name_title))
                    .setContent(devName)
                    .addTextChange(40)
                    .setListener((dialog, content) -> {
                        // A blank name shows a toast and keeps both the dialog's listener result
                        // and select mode; only a non-blank name leaves select mode and sends the
                        // update.
                        if (TextUtils.isEmpty(content.trim())) {
                            toast(getString(R.string.name_not_empty));
                        } else {
                            hideSelect();
                            showDialog();
                            EvtenorHomeClient.getInstance().updateDeviceName(device_list.get(0), content);
                        }
                    }).show();
        }
    }

    /**
     * Gathers the ids of every selected entity, folders included, and asks for confirmation before
     * one batch delete. The "batchDeleteDevice" reply hides the loading dialog and removes the
     * matching devices by MAC.
     */
    private void clickDelete() {
        ArrayList<String> deviceId_list = new ArrayList<>();
        for (DeviceMultipleEntity entity : entityList) {
            if (entity.getDeviceMenu().isSelect) {
                deviceId_list.add(entity.getDeviceMenu().deviceInfo.getDevId());
            }
        }
        if (deviceId_list.size() == 0) {
            toast(getString(R.string.choose_device_pls));
        } else {
            new MessageDialog.Builder(getAttachActivity())
                    .setTitle(getString(R.string.info_delete_device))
                    .setMessage(getString(R.string.dialog_delete_device_content))
                    .setListener(dialog -> {
                        String[] lists = deviceId_list.toArray(new String[0]);
                        if (lists.length > 0) {
                            hideSelect();
                            showDialog();
                            EvtenorHomeClient.getInstance().batchDeleteDevice(lists);
                        }
                    }).show();
        }
    }

    /**
     * Both lists stop scrolling before any action. Add, room editing and folder creation are
     * ignored in select mode, while the other buttons act in either mode.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        stopRecyclerView();
        stopRoomRecyclerView();
        if (view.getId() == R.id.add) {//添加
            if (isSelect) {
                return;
            }
            clickAdd(view);
        } else if (view.getId() == R.id.ivEdit) {
            if (isSelect) {
                return;
            }
            startActivity(RoomManagerActivity.class);
        } else if (view.getId() == R.id.ivFolder) {//添加文件夹
            if (isSelect) {
                return;
            }
            showFoldDialog();
        } else if (view.getId() == R.id.tvDone) {//选择完成
            hideSelect();
        } else if (view.getId() == R.id.all) {
            clickAll();
        } else if (view.getId() == R.id.search) {
            toast(getString(R.string.no_function));
        } else if (view.getId() == R.id.ivNext || view.getId() == R.id.c_camera) {
            clickMonitor();
        } else if (view.getId() == R.id.more) {
            clickMore();
        } else if (view.getId() == R.id.monitorNext) {
            clickNext();
        } else if (view.getId() == R.id.monitorClose) {
            clickClose();
        } else if (view.getId() == R.id.monitor_opt) {
            clickMonitorOpt();
        }
    }

    /**
     * Folds the video card back into the c_camera entry and drops every monitor connection; the
     * player stays attached until destroyMonitor runs on the next openMonitor or when the view is
     * destroyed.
     */
    private void clickClose() {
        setMonitorPause();
        c_camera.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);
        MonitorUtils.disconnectAllMonitor();
    }

    /**
     * Toggles playback of the selected camera. While playing it starts a snapshot and stops the
     * player 500 ms later, so the capture has a frame to take; while paused it hides the overlays
     * and calls startPlay. If openMonitor found no device, mDevice is null and startPlay catches
     * and prints the resulting exception.
     */
    private void clickMonitorOpt() {
        if (monitorDeviceList.isEmpty()) {
            toast(getString(R.string.common_no_data));
            return;
        }
        if (monitorDeviceList.size() > monitorPosition) {
            if (isPlay) {
                savePreviewToLocal();
                postDelayed(this::stopPlay, 500);
            } else {
                XLog.d("isPlay");
                preview_bg.setVisibility(View.INVISIBLE);
                preview.setVisibility(View.INVISIBLE);
                startPlay();
            }
        }
    }

    /**
     * Offers three actions on the selected camera: index 0 only shows the not-available toast,
     * index 1 renames it and index 2 deletes it; an empty strip shows a no-data toast instead.
     */
    private void clickMore() {
        if (deviceMenuList.isEmpty()) {
            toast(getString(R.string.common_no_data));
            return;
        }
        new MenuDialog.Builder(getAttachActivity())
                .setList(new String[]{getString(R.string.info_group_log), getString(R.string.update_device_name_title),
                        getString(R.string.info_delete_device)})
                .setListener((dialog, position, string) -> {
                    if (position == 0) {
                        toast(getString(R.string.no_function));
                    } else if (position == 1) {
                        renameMonitorDevice();
                    } else if (position == 2) {
                        deleteMonitorDevice();
                    }
                })
                .show();
    }

    /**
     * Renames the camera at monitorPosition. The reply is handled in dealWithUpdateDevice, whose
     * monitor branch updates the name label and both monitor lists.
     */
    private void renameMonitorDevice() {
        if (deviceMenuList.size() > monitorPosition) {
            DeviceInfo deviceInfo = deviceMenuList.get(monitorPosition).deviceInfo;
            new InputDialog.Builder(getAttachActivity())
                    .setTitle(getString(R.string.update_device_name_title))
                    .setContent(deviceInfo.getDevName())
                    .addTextChange(40)
                    .setListener((dialog, content) -> {
                        if (TextUtils.isEmpty(content.trim())) {
                            toast(getString(R.string.name_not_empty));
                        } else {
                            showDialog();
                            isUpdateMonitorName = true;
                            EvtenorHomeClient.getInstance().updateDeviceName(deviceInfo.getDevId(), content);
                        }
                    }).show();
        }
    }

    /**
     * Deletes the camera at monitorPosition after confirmation. The "unboundDevice" reply reaches
     * dealWithDeleteDevice, which hides the loading dialog for a monitor MAC and resets the card
     * when that was the only camera.
     */
    private void deleteMonitorDevice() {
        if (deviceMenuList.size() > monitorPosition) {
            DeviceInfo deviceInfo = deviceMenuList.get(monitorPosition).deviceInfo;
            new MessageDialog.Builder(getAttachActivity())
                    .setTitle(getString(R.string.info_delete_device))
                    .setMessage(getString(R.string.dialog_delete_device_content))
                    .setListener(dialog -> {
                        showDialog();
                        EvtenorHomeClient.getInstance()
                                .deleteDevice(deviceInfo.getDevId());
                    }).show();
        }
    }

    /**
     * Sets isLivingOptOpen so that onPause keeps monitor connections open while LivingOptActivity is in
     * front; onResume clears it again. Result code 1 reloads the preview image for the current
     * camera.
     */
    private void clickNext() {
        if (deviceMenuList.isEmpty()) {
            toast(getString(R.string.common_no_data));
            return;
        }
        if (deviceMenuList.size() > monitorPosition) {
            // Only the flag is cleared; the player is left for onPause, which calls stopPlay while
            // isLivingOptOpen keeps the connection open.
            if (isPlay) {
                isPlay = false;
            }
            isLivingOptOpen = true;
            Intent intent = new Intent(getAttachActivity(), LivingOptActivity.class);
            intent.putExtra("device", deviceMenuList.get(monitorPosition).deviceInfo);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1) {
                    if (deviceMenuList != null && deviceMenuList.size() > monitorPosition) {
                        setPreview(deviceMenuList.get(monitorPosition).deviceInfo.getDevMac());
                    }
                }
            });
        }
    }

    /**
     * Opens the camera card. It filters the cached device list with DeviceUtils.isMonitorAllType,
     * rebuilds both monitor lists with the first entry selected, registers every monitor with
     * DeviceManager and opens the first one. With no monitors it clears the labels and shows a
     * blank preview; any exception is only logged.
     */
    private void clickMonitor() {
        try {
            c_camera.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            monitorDeviceList.clear();
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList != null && !deviceList.isEmpty()) {
                for (DeviceInfo info : deviceList) {
                    if (DeviceUtils.isMonitorAllType(info.getDevType())) {
                        monitorDeviceList.add(info);
                    }
                }
            }

            deviceMenuList.clear();
            if (!monitorDeviceList.isEmpty()) {
                for (DeviceInfo info : monitorDeviceList) {
                    deviceMenuList.add(new DeviceMenu(false, info));
                }
                XLog.e("size:" + monitorDeviceList.size());
                // The first camera is marked selected so the strip highlight agrees with
                // monitorPosition 0.
                deviceMenuList.get(0).isSelect = true;
                monitorPosition = 0;
                monitorAdapter.notifyDataSetChanged();
                DeviceInfo deviceInfo = monitorDeviceList.get(0);
                // openMonitor looks the device up by MAC in DeviceManager, so the devices are
                // registered first.
                createMonitorDevice();
                openMonitor(deviceInfo);
            } else {
                name.setText("");
                monitorId.setText("");
                preview.setVisibility(View.VISIBLE);
                preview.setImageResource(R.drawable.shape_white);
                preview_bg.setVisibility(View.VISIBLE);

                // With no monitors both the entry tile and the video card are visible, and the
                // card shows only the blank preview.
                c_camera.setVisibility(View.VISIBLE);
                monitorAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            XLog.e("点击布局发生错误", e);
        }
    }

    /**
     * Shows the name, MAC and saved snapshot of the camera, tears down the previous callback and
     * player, then looks the device up by MAC. When it is found, a new player is attached under
     * the surface view's hash code and bound to the surface, and this fragment becomes the surface
     * callback, so onSurfaceCreated finishes setup. Playback does not start here; clickMonitorOpt
     * starts it.
     */
    private void openMonitor(DeviceInfo deviceInfo) {
        name.setText(deviceInfo.getDevName());
        String devMac = deviceInfo.getDevMac();
        monitorId.setText(devMac);
        setPreview(devMac);
        // This must run before mDevice is reassigned, because destroyMonitor unregisters the
        // callback from the device still held in mDevice.
        destroyMonitor();
        mDevice = DeviceManager.getDefault().getDevice(devMac);
        if (mDevice != null) {
            XLog.d("创建播放器");
            createEventCallback();
            mPlayer = new JALivePlayer(mDevice);
            mDevice.attachPlayer(mDisplayView.hashCode(), mPlayer);
            mRenderPipe = mPlayer.bindSurfaceView(mDisplayView);
            mRenderPipe.setSurfaceCallback(this);
        }
    }

    /**
     * Loads "<external pictures dir>/preview/<mac>.jpeg", the path savePreviewToLocal writes; for
     * MAC "a1b2" the file is ".../preview/a1b2.jpeg". A missing file shows a white shape, a file
     * that cannot be decoded leaves the old image, and a null external files dir (allowed by
     * Android when storage is unavailable) ends in the catch.
     */
    private void setPreview(String devMac) {
        try {
            String path = getAttachActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()
                    + "/preview/" + devMac + ".jpeg";
            if (new File(path).exists()) {
                XLog.d("文件存在:" + path);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    preview.setImageBitmap(bitmap);
                }
            } else {
                XLog.d("文件不存在");
                preview.setImageResource(R.drawable.shape_white);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears DeviceManager's list and registers one device per monitor, keyed by MAC with the user
     * name "admin". Type "1101" gets 8 channels and any other type that DeviceUtils.isMonitorType
     * accepts gets 1. The stored password is Base64-decoded, so "YWJj" becomes "abc", and an empty
     * or null password becomes "".
     */
    private void createMonitorDevice() {
        XLog.d("createMonitorDevice");
        DeviceManager.getDefault().resetList();
        for (DeviceInfo deviceInfo : monitorDeviceList) {
            com.zenmevan.device.pojo.DeviceInfo info = new com.zenmevan.device.pojo.DeviceInfo();
            info.setUsername("admin");
            info.setDeviceId(deviceInfo.getDevMac());
            if (deviceInfo.getDevType().equals("1101")) {
                info.setChannelCount(8);
            } else if (DeviceUtils.isMonitorType(deviceInfo.getDevType())) {
                info.setChannelCount(1);
            }
            if (!TextUtils.isEmpty(deviceInfo.getDevPwd())) {
                // NO_WRAP matches the flag used for decoding here; new String(bytes) uses the
                // platform default charset, which is UTF-8 on Android.
                String result = new String(Base64.decode(deviceInfo.getDevPwd().getBytes(), Base64.NO_WRAP));
                info.setPwd(result);
            } else {
                info.setPwd("");
            }

            DeviceManager.getDefault().createDevice(info);
        }
    }

    /**
     * Uses the button text as the toggle state. Selecting marks every normal tile selected and
     * counts only those; for example 3 normal tiles and 1 folder give num 3, so hasMulChose
     * becomes true and medium is hidden. Clearing unselects every entity, folders included, and
     * resets the count to 0.
     */
    private void clickAll() {
        if (all.getText().toString().equals(getString(R.string.common_select_all))) {
            all.setText(getString(R.string.common_cancel_select_all));
            int num = 0;
            for (DeviceMultipleEntity entity : entityList) {
                if (entity.getItemType() == DeviceMultipleEntity.DEVICE_NORMAL) {
                    num++;
                    if (!entity.getDeviceMenu().isSelect) {
                        entity.getDeviceMenu().isSelect = true;
                    }
                }
            }
            deviceMultipleAdapter.notifyDataSetChanged();
            deviceNum.setText(getString(R.string.device_has_chose, num));
            // Rename is offered only for a single selection, as in clickMulChoose.
            hasMulChose = num > 1;
            medium.setVisibility(hasMulChose ? View.INVISIBLE : View.VISIBLE);
        } else {
            all.setText(getString(R.string.common_select_all));
            deviceNum.setText(getString(R.string.device_has_chose, 0));
            hasMulChose = false;
            medium.setVisibility(View.VISIBLE);
            for (DeviceMultipleEntity entity : entityList) {
                if (entity.getDeviceMenu().isSelect) {
                    entity.getDeviceMenu().isSelect = false;
                }
            }
            deviceMultipleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Folder creation needs a bound gateway and a specific room, so the all-house tab (position 0)
     * is refused with a tip. The room id goes to the server as a string, and the
     * "createDeviceFolder" reply inserts the folder in dealWithCreateDeviceFolder.
     */
    private void showFoldDialog() {
        if (!gatewayManager.hasBindGateway()) {
            toast(getString(R.string.bind_gateway_first));
            return;
        }
        if (clickRoomPosition == 0) {//全屋
            toast(getString(R.string.pls_name_fold_tip));
            return;
        }
        new InputDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.pls_create_fold))
                .setHint(getString(R.string.pls_name_fold))
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                    } else {
                        showDialog();
                        EvtenorHomeClient.getInstance()
                                .createDeviceFolder(content,
                                        String.valueOf(roomTabs.get(clickRoomPosition).drawable));
                    }
                }).show();
    }

    /**
     * The entry index is stored in addPosition and read later by the scan callbacks, so reordering
     * these entries changes which flow a scan result takes. The wifi entry (3) and the monitor
     * entry (4) need a bound gateway; the gateway entry (0) does not. The local list is not the
     * roomTabs field and only feeds the popup.
     */
    private void clickAdd(View view) {
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.device_gateway), getString(R.string.device_gateway_tip)));
        list.add(new Menu(getString(R.string.device_zigbee), getString(R.string.device_zigbee_tip)));
        list.add(new Menu(getString(R.string.scan_to_add_device), getString(R.string.scan_install_code)));
        list.add(new Menu(getString(R.string.device_wifi),
                getString(R.string.device_wifi_tip)));
        list.add(new Menu(getString(R.string.device_monitor),
                getString(R.string.device_monitor_tip)));
        new ListDevicePop.Builder(getAttachActivity())
                .setList(list)
                .setListener((pop, position, menu) -> {
                    XLog.d("%d", position);
                    addPosition = position;
                    // Entry 0 does not check for a gateway here; registerIntent checks after the
                    // scan and picks sub-gateway or main-gateway binding.
                    if (position == 0) {
                        startQrCode();
                    } else if (position == 1) {
                        addZigbeeDevice();
                    } else if (position == 2) {
                        addInstallCode();
                    } else if (position == 3) {
                        if (gatewayManager.hasBindGateway()) {
                            startQrCode();
                        } else {
                            toast(getString(R.string.bind_gateway_first));
                        }
                    } else if (position == 4) {
                        if (gatewayManager.hasBindGateway()) {
                            startActivity(MonitorAddActivity.class);
                        } else {
                            toast(getString(R.string.bind_gateway_first));
                        }
                    }
                }).showAtSpecifyLocation(view);
    }

    /**
     * With a bound gateway, the presence of any sub-gateway in allDevices decides between
     * GatewayListActivity (choose a gateway first) and DeviceAddActivity. The scan runs on the
     * thread pool and the activity starts on the main thread; an empty allDevices goes straight to
     * DeviceAddActivity without the scan.
     */
    private void addZigbeeDevice() {
        if (gatewayManager.hasBindGateway()) {
            if (allDevices.size() > 0) {
                ThreadPoolManager.getInstance().execute(() -> {
                    boolean hasSubGateway = false;
                    for (DeviceInfo deviceInfo : allDevices) {
                        if (DeviceUtils.isSubGateway(deviceInfo.getDevType())) {
                            hasSubGateway = true;
                            break;
                        }
                    }
                    boolean finalHasSubGateway = hasSubGateway;
                    post(() -> {
                        if (finalHasSubGateway) {
                            startActivity(GatewayListActivity.class);
                        } else {
                            startActivity(DeviceAddActivity.class);
                        }
                    });
                });
            } else {
                startActivity(DeviceAddActivity.class);
            }
        } else {
            toast(getString(R.string.search_bind_gateway_first));
        }
    }

    /**
     * 弹出权限弹框
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_camera));
            permissionDialog.setContent(getString(R.string.permission_camera_tip));
        }
        if (!permissionDialog.isVisible()) {
            permissionDialog.show(getParentFragmentManager(), "camera");
        }
    }

    /**
     * 隐藏权限弹框
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    /**
     * The install-code entry (addPosition 2) opens ScanActivity with "from" = 2 through a plain
     * startActivity, so its result never reaches registerIntent; every other entry goes through
     * intentLauncher.
     */
    private void dealScanQRResult() {
        Intent intentScan = new Intent(getActivity(), ScanActivity.class);
        if (addPosition == 2) {
            intentScan.putExtra("from", 2);
            startActivity(intentScan);
        } else {
            intentLauncher.launch(intentScan);
        }
    }


    /**
     * 检查相机权限后打开扫码
     */
    private void startQrCode() {
        if (!PermissionUtils.hasPermissions(getAttachActivity(), PermissionUtils.ALL_PERMISSIONS[1])) {
            if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[1])) {
                XLog.d("shouldShowRequestPermissionRationale");
                getAttachActivity().showPermissionDeniedDialog(getString(R.string.camera));
            } else {
                XLog.d("----");
                // 弹窗、提示请求权限
                showPermissionDialog();
                requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[1]);
            }
        } else {
            XLog.d("相机权限被授予了");
            dealScanQRResult();
        }
    }

    /**
     * 绑定AI语音设备
     */
    private void bindXiaoZhiDevice(String res) {
        DeviceInfo d = new DeviceInfo();
        d.setDevName("AI语音控制");
        d.setDevType("0615");
        d.setDevPort("01");
        d.setGwMac(gatewayManager.getGatewayMac());
        d.setDeviceSn(res);
        d.setSourceType(2);
        d.setHouseId(SPUtils.getInstance().getSelectHouseId());
        toNextActivity(d);
    }

    /**
     * 安装码
     */
    private void addInstallCode() {
        if (gatewayManager.hasBindGateway()) {
            Gateway gateway = gatewayManager.getGateway();
            if (!VersionControl.compareGatewayVersion(gateway.getGwProgramVer(),
                    101393)) {
                toast(getString(R.string.gateway_version_low));
                return;
            }

            boolean coordinatorVersionOk = VersionControl.compareCoordinatorVersion(gateway.getCoordinatorProgramVer(),
                    66069);
            XLog.d("CoordinatorProgramVer:%s", gateway.getCoordinatorProgramVer());
            if (!coordinatorVersionOk) {
                toast(getString(R.string.coordinator_version_low));
                return;
            }

            if (allDevices != null && !allDevices.isEmpty()) {
                for (DeviceInfo deviceInfo : allDevices) {
                    if (DeviceUtils.isSubGateway(deviceInfo.getDevType())) {
                        Intent intentAdd = new Intent(getAttachActivity(), GatewayListActivity.class);
                        intentAdd.putExtra("from", 2);
                        startActivity(intentAdd);
                        return;
                    }
                }
            }
            startQrCode();
        } else {
            toast(getString(R.string.bind_gateway_first));
        }
    }

    /**
     * Picks the binding call by prefix: "JCWG" goes to scanOldGateway, "QWA" binds with the raw
     * string, and anything else is treated as JSON by scanScreenGateway. These calls show the
     * loading dialog and wait for the "boundGateway" reply.
     */
    private void bindMainGateway(String res) {
        if (res.startsWith("JCWG")) {//老网关
            scanOldGateway(res);
        } else if (res.startsWith("QWA")) {//小网关
            showDialog();
            EvtenorHomeClient.getInstance()
                    .boundGateway(res, gatewayManager.getUserType());
        } else {//新网关
            scanScreenGateway(res);
        }
    }

    /**
     * Splits on ";": more than one part means the large code of a base gateway, as in
     * "JCWG1;A1B2". A single part starting with "QWA" is its small code, and any other single part
     * is parsed as JSON from a screen gateway.
     */
    private void boundSubGateway(String res) {
        String[] infos = res.split(";");
        if (infos.length > 1) {//通过扫描基础网关上的大的二维码绑定子网关
            boundSubGatewayByScanningBigCodeOfBaseGateway(infos);
        } else {
            if (res.startsWith("QWA")) {//通过扫描基础网关上的小的二维码绑定子网关
                boundSubGatewayByScanningLittleCodeOfBaseGateway(res);
            } else {//通过扫描屏网关上的二维码绑定子网关
                boundSubGatewayByScanningCodeOfScreenGateway(res);
            }
        }
    }

    /**
     * 通过扫描屏网关上的二维码绑定子网关
     */
    private void boundSubGatewayByScanningCodeOfScreenGateway(String res) {
        try {
            // Strings of two characters or fewer are rejected before parsing; a parse failure or a
            // null result ends in the catch with the invalid-code toast.
            if (res != null && res.length() > 2) {
                MusicCode musicCode = JSON.parseObject(res, MusicCode.class);
                if (musicCode.getType() != null) {
                    if (DeviceUtils.isGateway(musicCode.getType())) {
                        if (!TextUtils.isEmpty(musicCode.getMac())) {
                            if (gatewayManager.hasBindGateway()) {
                                if (!TextUtils.isEmpty(musicCode.getMac()) && musicCode.getMac().equalsIgnoreCase(gatewayManager.getGatewayMac())) {
                                    toast(getString(R.string.gateway_mac_same));
                                    return;
                                }
                            }
                            DeviceInfo d = new DeviceInfo();
                            if (musicCode.getType().equals("EE03")) {
                                d.setDevType("EE04");
                                d.setDevName(getString(R.string.gateway_screen_sub));
                            } else if (musicCode.getType().equals("EE05")) {
                                d.setDevType("EE06");
                                d.setDevName(getString(R.string.gateway_screen_air_sub));
                            } else if (musicCode.getType().equals("EE07")) {
                                d.setDevType("EE08");
                                d.setDevName(getString(R.string.gateway_screen_pro_sub));
                            } else if (musicCode.getType().equals("EE09")) {
                                d.setDevType("EE10");
                                d.setDevName(getString(R.string.gateway_screen_seven_sub));
                            } else if (musicCode.getType().equals("EE11")) {
                                d.setDevType("EE12");
                                d.setDevName(getString(R.string.gateway_screen_ten_sub));
                            } else if (musicCode.getType().equals("EE15")) {
                                d.setDevType("EE16");
                                d.setDevName(getString(R.string.gateway_screen_four_sub));
                            } else if (musicCode.getType().equals("EE21")) {
                                d.setDevType("EE22");
                                d.setDevName("AmaPad4s");
                            } else {
                                toast(getString(R.string.invalid_qr_code));
                                return;
                            }
                            String mac = musicCode.getMac().toLowerCase();
                            d.setDevId("qw" + mac + "01");
                            d.setDevMac(mac);
                            d.setDevPort("01");
                            if (gatewayManager.hasBindGateway()) {
                                d.setGwMac(gatewayManager.getGatewayMac());
                            }
                            d.setHouseId(SPUtils.getInstance().getSelectHouseId());
                            toNextActivity(d);
                        } else {
                            toast(getString(R.string.invalid_qr_code));
                        }


                    } else {
                        toast(getString(R.string.invalid_qr_code));
                    }
                } else {
                    toast(getString(R.string.invalid_qr_code));
                }
            } else {
                toast(getString(R.string.invalid_qr_code));
            }
        } catch (Exception e) {
            toast(getString(R.string.invalid_qr_code));
            e.printStackTrace();
        }
    }

    /**
     * 通过扫描基础网关上的小的二维码绑定子网关
     */
    private void boundSubGatewayByScanningLittleCodeOfBaseGateway(String res) {
        DeviceInfo d = new DeviceInfo();
        d.setDevName(getString(R.string.gateway_main_sub));
        d.setDevType("EE02");
        d.setDevPort("01");
        d.setGwMac(gatewayManager.getGatewayMac());
        d.setDeviceSn(res);
        d.setHouseId(SPUtils.getInstance().getSelectHouseId());
        toNextActivity(d);
    }


    /**
     * 通过扫描基础网关上的大的二维码绑定子网关
     */
    private void boundSubGatewayByScanningBigCodeOfBaseGateway(String[] infos) {
        XLog.d("通过扫描基础网关上的大的二维码绑定子网关");
        if (!infos[0].startsWith("JCWG")) {
            toast(getString(R.string.invalid_qr_code));
            return;
        }
        if (gatewayManager.hasBindGateway()) {
            if (infos[1].equalsIgnoreCase(gatewayManager.getGatewayMac())) {
                toast(getString(R.string.gateway_mac_same));
                return;
            }
        }
        DeviceInfo d = new DeviceInfo();
        String mac = infos[1].toLowerCase();
        d.setDevId("qw" + mac + "01");
        d.setDevMac(mac);
        d.setDevName(getString(R.string.gateway_main_sub));
        d.setDevType("EE02");
        d.setDevPort("01");
        d.setGwMac(gatewayManager.getGatewayMac());
        d.setHouseId(SPUtils.getInstance().getSelectHouseId());
        toNextActivity(d);
    }

    /**
     * 扫描第三方设备的二维码添加到智能家居
     */
    private void boundThirdDevice(String res) {
        try {
            if (res != null && res.length() > 2) {
                MusicCode musicCode = JSON.parseObject(res, MusicCode.class);
                if (musicCode.getType() != null && musicCode.getType().startsWith("EE")) {
                    toast(getString(R.string.invalid_qr_code));
                    return;
                }
                if (gatewayManager.hasBindGateway()) {
                    if (musicCode.getMac().equalsIgnoreCase(gatewayManager.getGatewayMac())) {
                        toast(getString(R.string.gateway_mac_same));
                        return;
                    }
                }
                DeviceInfo d = new DeviceInfo();
                d.setDevId(musicCode.getDevId());
                d.setDevMac(musicCode.getMac().toLowerCase());
                if (musicCode.getType().equals("0603")) {
                    if (musicCode.getIcon().equals("01")) {
                        d.setDevName(getString(R.string.music_device_one));
                    } else if (musicCode.getIcon().equals("02")) {
                        d.setDevName(getString(R.string.music_device_twe));
                    } else {
                        d.setDevName(getString(R.string.music_device));
                    }
                    d.setControlType("0202");
                } else if (musicCode.getType().equals("0607")) {
                    d.setDevName(getString(R.string.music_device_three));
                    d.setControlType("0404");
                } else if (musicCode.getType().equals("0613")) {
                    d.setDevName(getString(R.string.center_panel_device_three));
                    d.setControlType("0404");
                }
                // The device is bound directly under the main gateway, so its child-gateway MAC is
                // set to "".
                d.setCgwMac("");
                d.setDevType(musicCode.getType());
                d.setDevIconType(musicCode.getIcon());
                d.setDevPort("01");
                d.setGwMac(gatewayManager.getGatewayMac());
                d.setHouseId(SPUtils.getInstance().getSelectHouseId());
                toNextActivity(d);
            } else {
                toast(getString(R.string.invalid_qr_code));
            }
        } catch (Exception e) {
            XLog.d("----%s", e.getMessage());
            toast(getString(R.string.invalid_qr_code));
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single device in a JSON array string under "device_json" and opens
     * DeviceRoomActivity; every scan flow that builds a DeviceInfo here ends in this call.
     */
    private void toNextActivity(DeviceInfo d) {
        List<DeviceInfo> list = new ArrayList<>();
        list.add(d);
        JSONArray array = new JSONArray();
        array.addAll(list);
        Intent intent = new Intent(getAttachActivity(), DeviceRoomActivity.class);
        intent.putExtra("device_json", array.toJSONString());
        startActivity(intent);
    }

    /**
     * Expects "JCWG...;<mac>": with at least two parts and the prefix, it sends the lowercase MAC
     * of the second part to boundOldGateway. Exceptions are only printed, with no toast.
     */
    private void scanOldGateway(String res) {
        try {
            String[] infos = res.split(";");
            if (infos.length > 1) {
                if (infos[0].startsWith("JCWG")) {
                    showDialog();
                    EvtenorHomeClient.getInstance()
                            .boundOldGateway(infos[1].toLowerCase(), gatewayManager.getUserType());
                } else {
                    toast(getString(R.string.invalid_qr_code));
                }
            } else {
                toast(getString(R.string.invalid_qr_code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a parsed code with a non-empty mac and a type starting with "EE", and sends both
     * with the user type; anything else shows the invalid-code toast.
     */
    private void scanScreenGateway(String res) {
        try {
            MusicCode musicCode = JSON.parseObject(res, MusicCode.class);
            if (musicCode != null) {
                String mac = musicCode.getMac();
                String type = musicCode.getType();
                if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(type) && type.startsWith("EE")) {
                    showDialog();
                    EvtenorHomeClient.getInstance()
                            .boundGateway(mac, type, gatewayManager.getUserType());
                } else {
                    toast(getString(R.string.invalid_qr_code));
                }
            } else {
                toast(getString(R.string.invalid_qr_code));
            }
        } catch (Exception e) {
            toast(getString(R.string.invalid_qr_code));
            e.printStackTrace();
        }
    }

    /**
     * Assigns every boxed flag before anything reads it, then builds the room, device and monitor
     * adapters. The room adapter runs first because it creates roomTabs, which later refreshes
     * read. A device status query is sent only when a gateway is bound.
     */
    @Override
    protected void initData() {
        XLog.d("initData");
        isLivingOptOpen = false;
        isPlay = false;
        clickRoomPosition = 0;
        isSelect = false;
        hasMulChose = false;
        monitorPosition = 0;
        isUpdateMonitorName = false;
        EvtenorHomeClient.getInstance().queryAllDeviceOtaFileByVersion();
        initRoomAdapter();
        initDeviceAdapter();
        initMonitorAdapter();

        if (gatewayManager.hasBindGateway()) {
            EvtenorHomeClient.getInstance().queryAllDeviceStatus();
        }
    }

    /**
     * 从本地获取房间与设备
     */
    private void getRoomsAndDevicesFromLocal() {
        ThreadPoolManager.getInstance().execute(() -> {
            XLog.e("getRoomsAndDevicesFromLocal");
            refreshRoomFromLocal();
            // The tab list is posted before the devices are filtered because filtering reads
            // roomTabs at clickRoomPosition, which refreshRoomFromLocal has just fixed.
            post(() -> tabAdapter.setList(roomTabs));
            allDevices.clear();
            entityList.clear();
            if (gatewayManager.hasBindGateway()) {
                List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
                if (deviceList != null) {
                    XLog.e("设备数量：%d", deviceList.size());
                    queryDeviceAndFilter(deviceList);
                }
            }

            post(() -> {
                deviceMultipleAdapter.setList(entityList);
                if (!gatewayManager.hasBindGateway()) {
                    showGatewayEmpty();
                } else {
                    XLog.d("entityList.size():%d", entityList.size());
                    if (entityList.isEmpty()) {
                        showDeviceEmpty();
                    } else {
                        postDelayed(DeviceFragment.this::showComplete, 500);
                    }
                }
            });
        });

    }

    /**
     * 刷新房间
     */
    private void refreshRoomFromLocal() {
        int selectedRoomId = 0;
        if (!roomTabs.isEmpty() && roomTabs.size() > clickRoomPosition) {
            selectedRoomId = roomTabs.get(clickRoomPosition).drawable;
        }
        roomTabs.clear();
        roomTabs.add(new Menu(getString(R.string.all_house), 0, false));

        List<RoomInfo> roomList = SPUtils.getInstance().getRoomList();
        if (roomList != null && !roomList.isEmpty()) {
            if (roomList.size() > 1) {
                // Rooms are ordered by their sort field; sorting changes the list SPUtils
                // returned.
                roomList.sort(Comparator.comparingInt(RoomInfo::getSort));
            }
            for (RoomInfo info : roomList) {
                roomTabs.add(new Menu(info.getName(), info.getRoomId(), false));
            }
        }

        boolean findRoom = false;
        for (int i = 0; i < roomTabs.size(); i++) {
            if (roomTabs.get(i).drawable == selectedRoomId) {
                clickRoomPosition = i;
                findRoom = true;
                break;
            }
        }
        if (!findRoom) {
            XLog.e("旧的房间不存在了，选择全屋");
            clickRoomPosition = 0;
        }
        roomTabs.get(clickRoomPosition).isSelect = true;
    }

    /**
     * 遍历筛选设备 并添加至实体列表
     */
    private void addDevice(DeviceInfo deviceInfo) {
        try {
            if ("1401".equals(deviceInfo.getDevType())) {
                int i = 0;
                for (DeviceInfo d : allDevices) {
                    if (!TextUtils.isEmpty(d.getGroupId())
                            && d.getGroupId().equals(deviceInfo.getDevId())) {
                        i++;
                    }
                }
                DeviceMultipleEntity entity = new DeviceMultipleEntity(DeviceMultipleEntity.DEVICE_FOLDER,
                        new DeviceMenu(false, deviceInfo), i);
                entityList.add(entity);
            } else {
                if (DeviceUtils.isDeviceShow(deviceInfo)) {
                    DeviceMultipleEntity entity = new DeviceMultipleEntity(DeviceMultipleEntity.DEVICE_NORMAL,
                            new DeviceMenu(false, deviceInfo));
                    showDeviceSwitchStatus(entity);
                    entityList.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置设备开关状态：1 开，2 关，0 未知
     */
    private void showDeviceSwitchStatus(DeviceMultipleEntity entity) {
        if (entity == null || entity.getDeviceMenu() == null) {
            return;
        }
        DeviceInfo deviceInfo = entity.getDeviceMenu().deviceInfo;
        if (deviceInfo != null) {
            String devType = deviceInfo.getDevType();
            String devStatus = deviceInfo.getDevStatus();
            if (DeviceUtils.isSwitch(devType) || "0107".equals(devType)) {
                showDeviceSwitch(devStatus, entity);
            } else {
                if ("0119".equals(devType)) {
                    if (devStatus != null && devStatus.length() == 42) {
                        showDeviceSwitch(devStatus.substring(32, 34), entity);
                    } else {
                        entity.setDevSwitch(0);
                    }
                } else if (DeviceUtils.isAirCondition(devType)) {
                    // Air-conditioner status must have 16 characters; its first two are read, so
                    // "01..." shows on.
                    if (devStatus != null && devStatus.length() == 16) {
                        showDeviceSwitch(devStatus.substring(0, 2), entity);
                    } else {
                        entity.setDevSwitch(0);
                    }
                } else if (DeviceUtils.isControlTemperature(devType) || "0801".equals(devType)) {
                    // Temperature-control types and 0801 read characters 4–5 of a 24-character
                    // status.
                    if (devStatus != null && devStatus.length() == 24) {
                        showDeviceSwitch(devStatus.substring(4, 6), entity);
                    } else {
                        entity.setDevSwitch(0);
                    }
                } else {//灯
                    if ("0130".equals(devType)) {
                        if (devStatus != null && devStatus.length() == 24) {
                            // Type 0130 reads characters 18–19 of its 24-character status.
                            showDeviceSwitch(devStatus.substring(18, 20), entity);
                        } else {
                            entity.setDevSwitch(0);
                        }
                    } else {
                        if ("0131".equals(devType)) {
                            if (devStatus != null && devStatus.length() == 24) {
                                // Type 0131 counts as on when its status starts with "01" or "02"
                                // and as off otherwise.
                                if (devStatus.startsWith("01") || devStatus.startsWith("02")) {
                                    entity.setDevSwitch(1);
                                } else {
                                    entity.setDevSwitch(2);
                                }
                            } else {
                                entity.setDevSwitch(0);
                            }
                        } else {
                            if ("0132".equals(devType)) {
                                if (devStatus != null && devStatus.length() == 24) {
                                    // Type 0132 counts as on when characters 8–9 are "01", "03" or
                                    // "04".
                                    if (devStatus.startsWith("01", 8) || devStatus.startsWith("03", 8) || devStatus.startsWith("04", 8)) {
                                        entity.setDevSwitch(1);
                                    } else {
                                        entity.setDevSwitch(2);
                                    }
                                } else {
                                    entity.setDevSwitch(0);
                                }
                            } else {
                                if (devType.equals("0133")) {
                                    if (devStatus != null && devStatus.length() == 24) {
                                        // Type 0133 counts as on when either the 0132 test or the
                                        // 0131 test passes.
                                        if (devStatus.startsWith("01", 8) || devStatus.startsWith("03", 8) || devStatus.startsWith("04", 8) ||
                                                devStatus.startsWith("01") || devStatus.startsWith("02")) {
                                            entity.setDevSwitch(1);
                                        } else {
                                            entity.setDevSwitch(2);
                                        }
                                    } else {
                                        entity.setDevSwitch(0);
                                    }
                                } else {
                                    if (devType.equals("0134")) {
                                        // Type 0134 needs 40 characters. A "0100" prefix reads
                                        // characters 16–17, "0200" means off and "0201" means on;
                                        // any other prefix, and any type not listed in this
                                        // method, leaves devSwitch unchanged.
                                        if (devStatus != null && devStatus.length() == 40) {
                                            if (devStatus.startsWith("0100")) {
                                                if (devStatus.substring(16, 18).equals("00")) {
                                                    entity.setDevSwitch(2);
                                                } else if (devStatus.substring(16, 18).equals("01")) {
                                                    entity.setDevSwitch(1);
                                                }
                                            } else if (devStatus.startsWith("0200")) {
                                                entity.setDevSwitch(2);
                                            } else if (devStatus.startsWith("0201")) {
                                                entity.setDevSwitch(1);
                                            }
                                        } else {
                                            entity.setDevSwitch(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a two-character field: "00" gives 2, "01" gives 1, and anything else, null included,
     * gives 0.
     */
    private void showDeviceSwitch(String devStatus, DeviceMultipleEntity entity) {
        if ("00".equals(devStatus)) {//关
            entity.setDevSwitch(2);
        } else if ("01".equals(devStatus)) {
            entity.setDevSwitch(1);
        } else {
            entity.setDevSwitch(0);
        }
    }

    /**
     * 设备列表的点击事件
     */
    private void initDeviceAdapter() {
        deviceMultipleAdapter = new DeviceMultipleAdapter(entityList);
        deviceMultipleAdapter.setType(0);
        deviceMultipleAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!isSelect) {
                showSelect();
                entityList.get(position).getDeviceMenu().isSelect = true;
                deviceMultipleAdapter.notifyItemChanged(position);
            }
            return true;
        });
        deviceMultipleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.deviceSwitch) {
                if (!isSelect) {
                    DeviceInfo deviceInfo = entityList.get(position).getDeviceMenu().deviceInfo;
                    String devId = deviceInfo.getDevId();
                    boolean exit = false;
                    // A device already in the list reuses its countdown: the tile is toggled
                    // again, the waiting flag is raised and the timer restarts with a fresh
                    // callback.
                    for (DeviceCountDown control : deviceCountDownList) {
                        if (control.getDevId().equals(devId)) {
                            exit = true;
                            XLog.d("control exit");
                            changeStatus(position);
                            control.setClick(true);
                            setDevCountDown(control, position);
                            break;
                        }
                    }
                    if (!exit) {
                        XLog.d("control not exit");
                        changeStatus(position);
                        DeviceCountDown countDown = new DeviceCountDown(devId, true);
                        // For these types changeStatus overwrites the in-memory status with the
                        // command it sent, so on time-out the countdown reloads the real status
                        // from the cache instead of recomputing from memory.
                        if (DeviceUtils.isAirCondition(deviceInfo.getDevType())
                                || DeviceUtils.isControlTemperature(deviceInfo.getDevType())
                                || "0801".equals(deviceInfo.getDevType())) {
                            countDown.setShowDevStatus(true);
                        }
                        setDevCountDown(countDown, position);
                        deviceCountDownList.add(countDown);
                    }
                } else {
                    clickMulChoose(position);
                }
            }
        });
        deviceMultipleAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!isSelect) {
                clickDeviceItem(entityList.get(position).getDeviceMenu().deviceInfo);
            } else {
                clickMulChoose(position);
            }
        });
        recyclerView.setAdapter(deviceMultipleAdapter);
    }

    /**
     * Flips the tile first (1 becomes 2, and 2 or the unknown 0 becomes 1) and then sends a
     * command rebuilt from the current status. For air conditioners a 16-character status
     * "0011223344556677" opened becomes "01" + "112233445566" + "01" = "0111223344556601". Light
     * types only send the command and keep their stored status, so a time-out recomputation
     * reverts the tile.
     */
    private void changeStatus(int position) {
        boolean isOpen;//是否是打开
        if (entityList.get(position).getDevSwitch() == 1) {
            isOpen = false;
            entityList.get(position).setDevSwitch(2);
        } else {
            isOpen = true;
            entityList.get(position).setDevSwitch(1);
        }
        deviceMultipleAdapter.notifyItemChanged(position);
        DeviceInfo deviceInfo = entityList.get(position).getDeviceMenu().deviceInfo;
        if (deviceInfo != null) {
            String devType = deviceInfo.getDevType();
            if (!TextUtils.isEmpty(devType)) {
                if (DeviceUtils.isSwitch(devType) || "0107".equals(devType)) {
                    if (isOpen) {
                        EvtenorHomeClient.getInstance().keyOn(deviceInfo.getDevId());
                    } else {
                        EvtenorHomeClient.getInstance().keyOff(deviceInfo.getDevId());
                    }
                } else if (DeviceUtils.isAirCondition(devType)) {
                    String command;
                    String devStatus = deviceInfo.getDevStatus();
                    if (devStatus != null && devStatus.length() == 16) {
                        if (isOpen) {
                            command = "01" + devStatus.substring(2, 14) + "01";
                        } else {
                            command = "00" + devStatus.substring(2, 14) + "01";
                        }
                    } else {
                        command = "010000001a00fe01";
                    }
                    // The stored status is replaced, so later reads of its first two characters
                    // show the new state before the device replies.
                    entityList.get(position).getDeviceMenu().deviceInfo.setDevStatus(command);
                    deviceMultipleAdapter.notifyItemChanged(position);
                    EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), command);
                } else if (DeviceUtils.isControlTemperature(devType) || "0801".equals(devType)) {
                    String command;
                    String devStatus = deviceInfo.getDevStatus();
                    if ("0801".equals(devType)) {
                        command = "a80100000a14000002000000";
                    } else if ("0802".equals(devType)) {
                        command = "b001000009ce07d000000000";
                    } else {
                        command = "bc0100000ab4064002030000";
                    }
                    // For a 24-character status the first two characters stay, characters 2–5
                    // become "0101" (on) or "0100" (off) and the rest from index 6 is kept, so the
                    // length stays 24; a missing status falls back to the preset command of its
                    // type.
                    if (devStatus != null && devStatus.length() == 24) {
                        if (isOpen) {
                            command = devStatus.substring(0, 2) + "0101" + devStatus.substring(6);
                        } else {
                            command = devStatus.substring(0, 2) + "0100" + devStatus.substring(6);
                        }
                    }
                    entityList.get(position).getDeviceMenu().deviceInfo.setDevStatus(command);
                    deviceMultipleAdapter.notifyItemChanged(position);
                    EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), command);
                } else {//灯
                    if ("0130".equals(devType)) {
                        String devStatus = deviceInfo.getDevStatus();
                        // The command is rebuilt with the lengths 2+6+2+8+2+2+2 = 24, so it keeps
                        // the status layout while setting characters 18–19 to "01" or "00".
                        if (devStatus != null && devStatus.length() == 24) {
                            if (isOpen) {
                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                        "00" + devStatus.substring(2, 8)
                                                + "00" + devStatus.substring(10, 18)
                                                + "01" + devStatus.substring(20, 22)
                                                + "03");
                            } else {
                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                        "00" + devStatus.substring(2, 8)
                                                + "00" + devStatus.substring(10, 18)
                                                + "00" + devStatus.substring(20, 22)
                                                + "03");
                            }
                        } else {
                            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                    "0032323200ffffff32013203");
                        }
                    } else {
                        if ("0131".equals(deviceInfo.getDevType())) {
                            String devStatus = deviceInfo.getDevStatus();
                            // Keeps characters 2–7 and 10–21 of the status and sets the first two
                            // to "01" or "00", so 2+6+2+12+2 = 24 characters are sent.
                            if (devStatus != null && devStatus.length() == 24) {
                                if (isOpen) {
                                    EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                            "01" + devStatus.substring(2, 8)
                                                    + "00" + devStatus.substring(10, 22)
                                                    + "01");
                                } else {
                                    EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                            "00" + devStatus.substring(2, 8)
                                                    + "00" + devStatus.substring(10, 22)
                                                    + "01");
                                }
                            } else {
                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                        "0132323200ffffff32003201");
                            }
                        } else {
                            if ("0132".equals(deviceInfo.getDevType())) {
                                String devStatus = deviceInfo.getDevStatus();
                                // The same layout as type 0131, except that the on/off field sits
                                // at characters 8–9 and the command ends in "02".
                                if (devStatus != null && devStatus.length() == 24) {
                                    if (isOpen) {
                                        EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                "00" + devStatus.substring(2, 8)
                                                        + "01" + devStatus.substring(10, 22)
                                                        + "02");
                                    } else {
                                        EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                "00" + devStatus.substring(2, 8)
                                                        + "00" + devStatus.substring(10, 22)
                                                        + "02");
                                    }

                                } else {
                                    EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                            "0032323201ffffff32003202");
                                }
                            } else {
                                if ("0133".equals(deviceInfo.getDevType())) {
                                    String devStatus = deviceInfo.getDevStatus();
                                    if (devStatus != null && devStatus.length() == 24) {
                                        if (isOpen) {
                                            // The last two characters choose which layout is sent
                                            // when switching on: "01" uses the 0131 layout and
                                            // anything else the 0132 layout; switching off zeroes
                                            // both fields and keeps the same tail.
                                            if ("01".equals(devStatus.substring(22))) {
                                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                        "01" + devStatus.substring(2, 8)
                                                                + "00" + devStatus.substring(10, 22)
                                                                + "01");
                                            } else {
                                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                        "00" + devStatus.substring(2, 8)
                                                                + "01" + devStatus.substring(10, 22)
                                                                + "02");
                                            }
                                        } else {
                                            if ("01".equals(devStatus.substring(22))) {
                                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                        "00" + devStatus.substring(2, 8)
                                                                + "00" + devStatus.substring(10, 22)
                                                                + "01");
                                            } else {
                                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                        "00" + devStatus.substring(2, 8)
                                                                + "00" + devStatus.substring(10, 22)
                                                                + "02");
                                            }
                                        }

                                    } else {
                                        EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                "0132323200ffffff32003201");
                                    }
                                } else if ("0134".equals(deviceInfo.getDevType())) {
                                    String devStatus = deviceInfo.getDevStatus();
                                    // A 40-character status keeps its "02" or other mode prefix;
                                    // for example "02..." switched on becomes "0201" + characters
                                    // 4–15 + "00" + characters 18–25 + "00" + characters from 28,
                                    // which is again 40 characters.
                                    if (devStatus != null && devStatus.length() == 40) {
                                        String command;
                                        if (isOpen) {
                                            if (devStatus.startsWith("02")) {
                                                command = "0201" + devStatus.substring(4, 16)
                                                        + "00" + devStatus.substring(18, 26)
                                                        + "00" + devStatus.substring(28);
                                            } else {
                                                command = "0100" + devStatus.substring(4, 16)
                                                        + "01" + devStatus.substring(18, 26)
                                                        + "00" + devStatus.substring(28);
                                            }
                                        } else {
                                            if (devStatus.startsWith("02")) {
                                                command = "0200" + devStatus.substring(4, 16)
                                                        + "00" + devStatus.substring(18, 26)
                                                        + "00" + devStatus.substring(28);
                                            } else {
                                                command = "0100" + devStatus.substring(4, 16)
                                                        + "00" + devStatus.substring(18, 26)
                                                        + "00" + devStatus.substring(28);
                                            }

                                        }
                                        EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                command);
                                    } else {
                                        EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(),
                                                "010000000064006400009a000000006400000000");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restarts the timer and replaces its callback, because the tile position is captured here.
     * When the timer ends with the waiting flag still raised, no reply arrived: the flag is
     * cleared and the tile is rebuilt either from memory or, for showDevStatus types, from the
     * cached device list on the pool and then on the main thread. If dealWithControl cleared the
     * flag first, onFinish does nothing.
     */
    private void setDevCountDown(DeviceCountDown control, int position) {
        control.reStart();
        control.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onTick(long totalTime) {
            }

            @Override
            public void onBegin(long totalTime) {
                XLog.d("onBegin isClick:%s", String.valueOf(control.isClick()));
            }

            @Override
            public void onFinish() {
                XLog.d("onFinish");
                try {
                    if (control.isClick()) {
                        XLog.d("倒计时结束后还没有数据返回");
                        control.setClick(false);
                        if (!control.isShowDevStatus()) {
                            showDeviceSwitchStatus(entityList.get(position));
                            deviceMultipleAdapter.notifyItemChanged(position);
                        } else {
                            ThreadPoolManager.getInstance().execute(() -> {
                                List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
                                if (deviceList != null && !deviceList.isEmpty()) {
                                    for (DeviceInfo deviceInfo : deviceList) {
                                        if (deviceInfo.getDevId().equals(entityList.get(position).getDeviceMenu().deviceInfo.getDevId())) {
                                            if (!TextUtils.isEmpty(deviceInfo.getDevStatus())) {
                                                entityList.get(position).getDeviceMenu().deviceInfo.setDevStatus(deviceInfo.getDevStatus());
                                                post(() -> {
                                                    showDeviceSwitchStatus(entityList.get(position));
                                                    deviceMultipleAdapter.notifyItemChanged(position);
                                                });
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Routes a tile tap by device type, with the branches checked top to bottom, so an earlier
     * match wins; a type that DeviceUtils.isSwitch accepts never reaches the later branches. Type
     * 0109 with an icon starting "d" shows the not-available toast, while type 0111 with an icon
     * starting "b" does nothing at all.
     */
    private void clickDeviceItem(DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getDevType() == null) {
            return;
        }
        String devType = deviceInfo.getDevType();
        if (DeviceUtils.isSwitch(devType)) {//开关
            toNext(KeyActivity.class, deviceInfo);
        } else if ("0107".equals(devType)) {//插座
            toNext(DeviceSocketActivity.class, deviceInfo);
        } else if ("0119".equals(devType)) {//电表插座
            toNext(SocketMeasureActivity.class, deviceInfo);
        } else if ("0609".equals(devType)) {//空调
            toNext(AirConditionStudyActivity.class, deviceInfo);
        } else if ("0109".equals(devType)) {//窗帘模块
            if ((deviceInfo.getDevIconType() != null) && (deviceInfo.getDevIconType().toLowerCase().startsWith("d"))) {
                toast(getString(R.string.no_function));
            } else {
                toNext(CurtainRollActivity.class, deviceInfo);
            }
        } else if ("0147".equals(devType) || "0148".equals(devType)) {//窗帘电机
            toNext(CurtainRollActivity.class, deviceInfo);
        } else if ("0112".equals(devType) || "0114".equals(devType)
                || "0108".equals(devType)) {//窗帘开关
            toNext(CurtainSwitchActivity.class, deviceInfo);
        } else if ("0130".equals(devType)) {//单色亮度灯
            toNext(BrightnessModuleActivity.class, deviceInfo);
        } else if ("0131".equals(devType)) {//双色温
            toNext(CCTActivity.class, deviceInfo);
        } else if ("0132".equals(devType)) {//rgb
            toNext(RGBActivity.class, deviceInfo);
        } else if ("0133".equals(devType)) {//四通道灯泡
            toNext(CCTRGBActivity.class, deviceInfo);
        } else if ("0134".equals(devType)) {//hsv
            toNext(CCTHSVActivity.class, deviceInfo);
        } else if ("0117".equals(devType) || "0121".equals(devType) ||
                "0143".equals(devType) || "0146".equals(devType)) {
            toNext(ScenePanelSixActivity.class, deviceInfo);
        } else if ("0111".equals(devType)) {//场景面板
            if (!deviceInfo.getDevIconType().startsWith("b")) {
                toNext(ScenePanelSixActivity.class, deviceInfo);
            }
        } else if (devType.startsWith("02")) {
            toNext(SecurityDeviceLogActivity.class, deviceInfo);
        } else if ("0401".equals(devType)) {
            toNext(TemperatureHumidityActivity.class, deviceInfo);
        } else if ("0402".equals(devType) || "0403".equals(devType)
                || "0404".equals(devType) || "0406".equals(devType)) {
            toNext(BodyMonitorActivity.class, deviceInfo);
        } else if ("0603".equals(devType)) {//音乐
            if (deviceInfo.getDevIconType() != null && deviceInfo.getDevIconType().toLowerCase().startsWith("a")) {
                toNext(MusicOnlyActivity.class, deviceInfo);
            } else {
                toNext(MusicActivity.class, deviceInfo);
            }
        } else if ("0614".equals(devType)) {
            toNext(MusicZigbeeActivity.class, deviceInfo);
        } else if ("0613".equals(devType) || "0607".equals(devType)
                || "0120".equals(devType)) {//中控
            toNext(CenterPanelActivity.class, deviceInfo);
        } else if (("1401".equals(devType))) {//设备文件夹
            toNext(DeviceFolderActivity.class, deviceInfo);
        } else if ("0701".equals(devType)) {//门锁
            toNext(DoorLockActivity.class, deviceInfo);
        } else if (DeviceUtils.isSubBaseGateway(devType)) {//子网关
            toNext(SubGatewayInfoActivity.class, deviceInfo);
        } else if (DeviceUtils.isMainScreenGateway(devType) || DeviceUtils.isSubScreenGateway(devType)) {//屏网关
            toNext(ScreenGatewayActivity.class, deviceInfo);
        } else if ("0608".equals(devType)) {//语音设备
            toNext(SpeakStudyActivity.class, deviceInfo);
        } else if ("0601".equals(devType) || "0605".equals(devType)) {//音响
            toNext(SpeakerActivity.class, deviceInfo);
        } else if ("1203".equals(devType)) {//扫地机
            toNext(SmartSweeperActivity.class, deviceInfo);
        } else if ("0801".equals(devType)) {//新风
            toNext(NewWindActivity.class, deviceInfo);
        } else if (DeviceUtils.isControlTemperature(devType)) {//地暖
            toNext(FloorHeatingActivity.class, deviceInfo);
        } else if ("0615".equals(devType)) {//小智
            Intent intent = new Intent(getActivity(), VoiceActivity.class);
            intent.putExtra("device", deviceInfo);
            startActivity(intent);
        } else {
            toast(getString(R.string.no_function));
        }
    }


    /**
     * Each detail screen receives the device under the "device" extra.
     */
    private void toNext(Class<?> clsActivity, DeviceInfo deviceInfo) {
        Intent intent = new Intent(getActivity(), clsActivity);
        intent.putExtra("device", deviceInfo);
        startActivity(intent);
    }


    /**
     * 多选中的选择  isMulti模式
     */
    private void clickMulChoose(int position) {
        entityList.get(position).getDeviceMenu().isSelect = !entityList.get(position).getDeviceMenu().isSelect;
        deviceMultipleAdapter.notifyItemChanged(position);
        int num = 0;
        boolean hasFolderSelected = false;//用来控制移动设备的使用
        for (DeviceMultipleEntity entity : entityList) {
            if (entity.getDeviceMenu().isSelect) {
                num++;
            }
            if (entity.getItemType() == DeviceMultipleEntity.DEVICE_FOLDER) {
                if (entity.getDeviceMenu().isSelect) {
                    hasFolderSelected = true;
                }
            }
        }
        deviceNum.setText(getString(R.string.device_has_chose, num));
        if (hasFolderSelected) {
            left.setVisibility(View.INVISIBLE);
        } else {
            left.setVisibility(View.VISIBLE);
        }
        if (num > 1 && !hasMulChose) {
            hasMulChose = true;
            medium.setVisibility(View.INVISIBLE);
        } else if (num < 2 && hasMulChose) {
            hasMulChose = false;
            medium.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enters select mode with the count set to 1, because the long press that calls this selects
     * exactly one tile. The adapter switches to type 1, the header and action bar slide in, and
     * the attached activity's rv is set to GONE.
     */
    private void showSelect() {
        deviceNum.setText(getString(R.string.device_has_chose, 1));
        isSelect = true;
        constraint.setVisibility(View.INVISIBLE);
        c_camera.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);

        deviceMultipleAdapter.setType(1);
        deviceMultipleAdapter.notifyDataSetChanged();
        getAttachActivity().rv.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(layout);
    }

    /**
     * Leaves select mode and clears every selection. The header and action bar slide out, and
     * their final visibility is set after 500 ms so the animations can finish; c_camera comes back
     * unless the video card is open with cameras.
     */
    private void hideSelect() {
        isSelect = false;
        hasMulChose = false;
        all.setText(getString(R.string.common_select_all));
        left.setVisibility(View.VISIBLE);
        medium.setVisibility(View.VISIBLE);
        AnimUtils.animUpByTopView(cl_all);
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            constraint.setVisibility(View.VISIBLE);
            if (video.getVisibility() != View.VISIBLE || monitorDeviceList.isEmpty()) {
                c_camera.setVisibility(View.VISIBLE);
            }
        }, 500);
        for (DeviceMultipleEntity entity : entityList) {
            if (entity.getDeviceMenu().isSelect) {
                entity.getDeviceMenu().isSelect = false;
            }
        }
        deviceMultipleAdapter.setType(0);
        deviceMultipleAdapter.notifyDataSetChanged();
        AnimUtils.animDownByBottomView(layout);
        postDelayed(() -> {
            getAttachActivity().rv.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }, 500);
    }

    /**
     * Starts with only the selected all-house tab. A tab tap is ignored in select mode; otherwise
     * it cancels every pending countdown, because tile positions are about to change, moves the
     * highlight and rebuilds the tiles.
     */
    private void initRoomAdapter() {
        roomTabs = new ArrayList<>();
        roomTabs.add(new Menu(getString(R.string.all_house), 0, true));
        tabAdapter = new TabAdapter(roomTabs);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isSelect)
                return;
            stopRecyclerView();
            clickRoomPosition = position;
            for (DeviceCountDown countDown : deviceCountDownList) {
                countDown.setClick(false);
            }
            deviceCountDownList.clear();
            updateRoomUI(position);
            updateDeviceUI(position);
        });
        roomRv.setAdapter(tabAdapter);
    }

    /**
     * Empties the grid at once, then rebuilds on the pool. A specific room keeps devices whose
     * room id matches and whose group id is empty or "0", so devices inside folders appear only as
     * part of their folder, while all-house adds every device, grouped ones included. On the
     * all-house tab without a gateway the gateway-empty view wins.
     */
    private void updateDeviceUI(int position) {
        entityList.clear();
        deviceMultipleAdapter.notifyDataSetChanged();
        ThreadPoolManager.getInstance().execute(() -> {
            if (position > 0) {
                for (DeviceInfo d : allDevices) {
                    if (roomTabs.get(position).drawable == d.getRoomId()) {
                        if (TextUtils.isEmpty(d.getGroupId()) || "0".equals(d.getGroupId())) {
                            addDevice(d);
                        }
                    }
                }
            } else {
                for (DeviceInfo d : allDevices) {
                    addDevice(d);
                }
            }
            post(() -> {
                deviceMultipleAdapter.setList(entityList);
                if (clickRoomPosition == 0 && !gatewayManager.hasBindGateway()) {
                    showGatewayEmpty();
                } else {
                    if (entityList.size() == 0) {
                        showDeviceEmpty();
                    } else {
                        showComplete();
                    }
                }
            });
        });
    }


    /**
     * Uses the same image and tip as showGatewayEmpty with the no-device title; the gateway
     * variant calls showLayoutWarn instead of showLayout.
     */
    private void showDeviceEmpty() {
        showLayout(ContextCompat.getDrawable(getAttachActivity(), R.drawable.no_device),
                getString(R.string.no_bound_device),
                getString(R.string.status_layout_tip), null);
    }


    private void showGatewayEmpty() {
        showLayoutWarn(ContextCompat.getDrawable(getAttachActivity(), R.drawable.no_device),
                getString(R.string.no_bound_gateway),
                getString(R.string.status_layout_tip), null);
    }

    /**
     * Clears the first highlighted tab, highlights the new one and scrolls it into view; an index
     * past the end of roomTabs is ignored.
     */
    private void updateRoomUI(int position) {
        if (roomTabs.size() > position) {
            for (int i = 0; i < roomTabs.size(); i++) {
                if (roomTabs.get(i).isSelect) {
                    roomTabs.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
            roomTabs.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);
            roomRv.smoothScrollToPosition(position);
        }
    }

    /**
     * On a home switch, and only while isLoading() returns true, it returns to the all-house tab,
     * cancels countdowns, empties devices and tabs, and resets the camera card. The tabs stay
     * empty until the next refreshRoomFromLocal or room query rebuilds them, and
     * refreshRoomFromLocal handles the empty list by selecting all-house.
     */
    @Override
    protected void onGetMessageKey(String messageKey) {
        if ("switch_home".equals(messageKey)) {
            if (isLoading()) {
                XLog.d("通知设备页面切换了家庭");
                clickRoomPosition = 0;
                recyclerView.scrollToPosition(0);
                for (DeviceCountDown countDown : deviceCountDownList) {
                    countDown.setClick(false);
                }
                deviceCountDownList.clear();
                entityList.clear();
                allDevices.clear();
                deviceMultipleAdapter.notifyDataSetChanged();
                roomRv.scrollToPosition(0);
                roomTabs.clear();
                tabAdapter.notifyDataSetChanged();

                //monitor
                monitorPosition = 0;
                updateMonitorUI();

                if (gatewayManager.hasBindGateway()) {
                    EvtenorHomeClient.getInstance().queryAllDeviceStatus();
                }
            }
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Dispatches server replies by api, and only while the fragment is RESUMED; in most branches
     * code 1 is the success path. "queryUserGateway" also accepts code 7, and "svrQueryDevInfo" is
     * processed whatever its code. When the fragment is not resumed, for example while
     * DevicePositionActivity from clickMove is in front, only a successful "batchMoveDevice" is
     * acted on, by querying all devices again.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String
                                                          api, String
                                                          ver, String json, String
                                                          clientId, int code, String msg, String data) {
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            XLog.d("设备可见");
            if ("addRoom".equals(api)) {
                if (code == 1) {
                    dealWithRoomAdd(data);
                }
            } else if ("updateRoom".equals(api)) {
                if (code == 1) {
                    dealWithRoomUpdate(data);
                }
            } else if ("deleteRoom".equals(api)) {
                if (code == 1) {
                    dealWithRoomDelete(data);
                }
            } else if ("queryRoom".equals(api)) {
                if (code == 1) {
                    dealWithRoomQuery(data);
                }
            } else if ("createDeviceFolder".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(getAttachActivity(), api, clientId,
                        code, getString(R.string.common_add_success), msg);
                if (code == 1) {
                    dealWithCreateDeviceFolder(data);
                }
            } else if ("queryDevice".equals(api)) {
                if (code == 1) {
                    dealWithQueryDevice(data);
                }
            } else if ("queryDeviceStatus".equals(api)) {
                if (code == 1) {
                    dealWithQueryDeviceStatus(data);
                }
            } else if ("updateDevice".equals(api)) {
                // The success toast is shown only when MainActivity is the top activity, so
                // renames made from other screens do not show it here.
                hideDialog();
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (activity != null) {
                    if (activity.getClass().getSimpleName().equals("MainActivity")) {
                        WUtils.dealWithCode(getAttachActivity(), api, clientId,
                                code, getString(R.string.common_modify_success),
                                msg);
                    }
                }
                if (code == 1) {
                    dealWithUpdateDevice(data);
                }
            } else if ("unboundDevice".equals(api)) {
                if (code == 1) {
                    dealWithDeleteDevice(data);
                }
            } else if ("boundDevice".equals(api)) {
                if (code == 1) {
                    dealWithBoundDevice(data);
                }
            } else if ("batchDeleteDevice".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(getAttachActivity(), api, clientId,
                        code, getString(R.string.common_delete_success), msg);
                if (code == 1) {
                    dealWithBatchDeleteDevice(data);
                }
            } else if ("svrQueryDevInfo".equals(api)) {
                dealWithDeviceInfo(data);
            } else if ("svrDevAttributeSet".equals(api)) {
                if (code == 1) {
                    dealWithAttribute(data);
                }
            } else if ("svrDevControl".equals(api)) {
                if (code == 1) {
                    try {
                        dealWithControl(data);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            } else if ("queryUserGateway".equals(api)) {
                if (code == 1 || code == 7) {
                    dealWithQueryGateway(data);
                }
            } else if ("boundGateway".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(getAttachActivity(), api, clientId,
                        code, getString(R.string.common_add_success), msg);
                if (code == 1) {
                    if (entityList.isEmpty()) {
                        showDeviceEmpty();
                    } else {
                        showComplete();
                    }
                }
            } else if ("svrGwStatus".equals(api)) {
                if (code == 1) {
                    showGatewayStatus(data);
                }
            }
        } else {
            if ("batchMoveDevice".equals(api)) {
                if (code == 1) {
                    EvtenorHomeClient.getInstance().queryAllDevice();
                }
            }
        }
    }

    /**
     * 更新设备的属性
     */
    private void dealWithAttribute(String callbackData) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Object obj = JSON.parse(callbackData);
                if (obj instanceof JSONObject) {
                    DeviceInfo device = JSON.parseObject(callbackData, DeviceInfo.class);
                    if (device == null || device.getDevId() == null || device.getParams() == null) {
                        return;
                    }
                    for (DeviceInfo d : allDevices) {
                        if (d.getDevId().equals(device.getDevId())) {
                            d.setParams(device.getParams());
                            break;
                        }
                    }

                    for (DeviceMultipleEntity entity : entityList) {
                        if (entity.getItemType() == DeviceMultipleEntity.DEVICE_NORMAL) {
                            if (device.getDevId().equals(entity.getDeviceMenu().deviceInfo.getDevId())) {
                                entity.getDeviceMenu().deviceInfo.setParams(device.getParams());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 处理设备的信息，主要是在线信息
     */
    private void dealWithDeviceInfo(String callbackData) {
        ThreadPoolManager.getInstance().execute(() -> {
            DeviceSignal signal = JSON.parseObject(callbackData, DeviceSignal.class);
            if (signal == null) return;
            if (TextUtils.isEmpty(signal.getDevId()) || TextUtils.isEmpty(signal.getIsOnline()))
                return;
            try {
                if (entityList.size() > 0) {
                    for (int i = entityList.size() - 1; i >= 0; i--) {
                        DeviceInfo device = entityList.get(i).getDeviceMenu().deviceInfo;
                        if (signal.getDevId().equals(device.getDevId())) {
                            device.setIsOnline(signal.getIsOnline());
                            int finalI = i;
                            post(() -> deviceMultipleAdapter.notifyItemChanged(finalI));
                            break;
                        }
                    }
                }
                for (int i = allDevices.size() - 1; i >= 0; i--) {
                    if (signal.getDevId().equals(allDevices.get(i).getDevId())) {
                        allDevices.get(i).setIsOnline(signal.getIsOnline());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 处理查询到的网关
     */
    private void dealWithQueryGateway(String callbackData) {
        XLog.e("dealWithQueryGateway");
        Gateway gateway = GatewayManager.getInstance().getGateway();
        if (gateway == null) {
            if (clickRoomPosition == 0) {
                showComplete();
                postDelayed(this::showGatewayEmpty, 500);
            }
            showGatewayStatus("01");
        } else {
            showGatewayStatus(gateway.getGatewayStatus());
        }
    }

    /**
     * "00" shows tvGateway and "01" hides it; any other value leaves it as it is.
     */
    private void showGatewayStatus(String gatewayStatus) {
        if ("00".equals(gatewayStatus)) {
            if (tvGateway.getVisibility() != View.VISIBLE) {
                tvGateway.setVisibility(View.VISIBLE);
            }
        } else if ("01".equals(gatewayStatus)) {
            if (tvGateway.getVisibility() != View.GONE) {
                tvGateway.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Applies a device's reported status. The reply is parsed on the caller thread, the tile is
     * found from the end on the pool, and the status is applied on the main thread; the allDevices
     * copy is updated on the pool.
     */
    private void dealWithControl(String callbackData) {
        JSONObject jsonObject = JSONObject.parseObject(callbackData);
        if (jsonObject != null) {
            String devId = jsonObject.getString("devId");
            String devStatus = jsonObject.getString("devStatus");
            if (devId == null || devStatus == null) {
                return;
            }
            ThreadPoolManager.getInstance().execute(() -> {
                if (!entityList.isEmpty()) {
                    for (int i = entityList.size() - 1; i >= 0; i--) {

                        DeviceInfo deviceInfo = entityList.get(i).getDeviceMenu().deviceInfo;
                        if (devId.equals(deviceInfo.getDevId())) {
                            int finalI = i;
                            post(() -> {
                                try {
                                    deviceInfo.setDevStatus(devStatus);
                                    for (DeviceCountDown countDown : deviceCountDownList) {
                                        if (devId.equals(countDown.getDevId())) {
                                            XLog.d("-isClick----%s", countDown.isClick());
                                            // If a countdown for this device is still waiting, the
                                            // reply confirms the optimistic tile: the flag is
                                            // cleared, the tile is not redrawn and the later
                                            // onFinish does nothing. If it is not waiting, the
                                            // change came from elsewhere and the tile is
                                            // recomputed.
                                            if (countDown.isClick()) {
                                                XLog.d("在倒计时结束之前获取到了数据");
                                                countDown.setClick(false);
                                            } else {
                                                XLog.d("，再同步或者是其他用户控制后返回的数据");
                                                showDeviceSwitchStatus(entityList.get(finalI));
                                                deviceMultipleAdapter.notifyItemChanged(finalI);
                                            }
                                            return;
                                        }
                                    }
                                    showDeviceSwitchStatus(entityList.get(finalI));
                                    deviceMultipleAdapter.notifyItemChanged(finalI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                            break;
                        }
                    }
                }

                for (DeviceInfo deviceInfo : allDevices) {
                    if (devId.equals(deviceInfo.getDevId())) {
                        deviceInfo.setDevStatus(devStatus);
                        break;
                    }
                }
            });
        }
    }

    /**
     * The reply is a list of strings compared with each device's devMac, not its id. Every match
     * is removed from allDevices and from the tiles, and then the whole grid is redrawn.
     */
    private void dealWithBatchDeleteDevice(String callbackData) {
        ThreadPoolManager.getInstance().execute(() -> {
            List<String> list = JSON.parseArray(callbackData, String.class);
            if (list != null) {
                for (int i = allDevices.size() - 1; i >= 0; i--) {
                    for (String s : list) {
                        if (s.equals(allDevices.get(i).getDevMac())) {
                            allDevices.remove(allDevices.get(i));
                            break;
                        }
                    }
                }
                for (int i = entityList.size() - 1; i >= 0; i--) {
                    for (String s : list) {
                        if (s.equals(entityList.get(i).getDeviceMenu().deviceInfo.getDevMac())) {
                            entityList.remove(entityList.get(i));
                            break;
                        }
                    }
                }
                post(() -> deviceMultipleAdapter.notifyDataSetChanged());
            }
        });
    }

    /**
     * Bound devices are prepended to allDevices, and a batch whose first device is a monitor type
     * is skipped entirely. If any new device belongs to the selected room their tiles are
     * prepended; on all-house the tiles are rebuilt from allDevices, and in any other room the
     * tiles stay as they are.
     */
    private void dealWithBoundDevice(String callbackData) {
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceInfo> devices = JSON.parseArray(callbackData, DeviceInfo.class);
            if (devices != null && devices.size() > 0) {
                if (DeviceUtils.isMonitorAllType(devices.get(0).getDevType())) {
                    return;//监控设备不在此列表处理
                }
                List<DeviceInfo> tempList = new ArrayList<>();
                for (int i = 0; i < devices.size(); i++) {
                    if (DeviceUtils.isDeviceShow(devices.get(i))) {
                        tempList.add(devices.get(i));
                    }
                }
                tempList.addAll(allDevices);
                allDevices.clear();
                allDevices.addAll(tempList);
                boolean isCurrentRoom = false;
                if (clickRoomPosition != 0) {
                    for (DeviceInfo d : devices) {
                        if (roomTabs.get(clickRoomPosition).drawable == d.getRoomId()) {
                            isCurrentRoom = true;
                            break;
                        }
                    }
                }
                if (isCurrentRoom) {
                    XLog.d("isCurrentRoom");
                    List<DeviceMultipleEntity> tempEntityList = new ArrayList<>();
                    for (DeviceInfo d : devices) {
                        if (DeviceUtils.isDeviceShow(d)) {
                            DeviceMultipleEntity entity = new DeviceMultipleEntity(DeviceMultipleEntity.DEVICE_NORMAL,
                                    new DeviceMenu(false, d));
                            showDeviceSwitchStatus(entity);
                            tempEntityList.add(entity);
                        }
                    }
                    tempEntityList.addAll(entityList);
                    entityList.clear();
                    entityList.addAll(tempEntityList);
                } else if (clickRoomPosition == 0) {
                    XLog.d("全屋");
                    entityList.clear();
                    for (DeviceInfo deviceInfo : allDevices) {
                        addDevice(deviceInfo);
                    }
                }
                post(() -> {
                    deviceMultipleAdapter.setList(entityList);
                    showComplete();
                });
            }
        });
    }

    /**
     * 更新监控的UI
     */
    private void updateMonitorUI() {
        monitorDeviceList.clear();
        name.setText("");
        monitorId.setText("");
        preview.setVisibility(View.VISIBLE);
        preview.setImageResource(R.drawable.shape_white);
        preview_bg.setVisibility(View.VISIBLE);
        c_camera.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);
    }

    /**
     * A MAC found in monitorDeviceList only hides the loading dialog, resets the card when it was
     * the only camera, and returns, so the grid is not touched. Otherwise every matching entry is
     * removed from allDevices; all-house rebuilds the tiles and a room removes the matching tiles.
     * An empty allDevices posts nothing.
     */
    private void dealWithDeleteDevice(String callbackData) {
        ThreadPoolManager.getInstance().execute(() -> {
            JSONObject jsonObject = JSONObject.parseObject(callbackData);
            if (jsonObject != null) {
                String devMac = jsonObject.getString("devMac");
                if (devMac != null) {
                    if (!monitorDeviceList.isEmpty()) {
                        for (int i = monitorDeviceList.size() - 1; i >= 0; i--) {
                            if (devMac.equals(monitorDeviceList.get(i).getDevMac())) {
                                post(() -> {
                                    hideDialog();
                                    if (monitorDeviceList.size() == 1) {//清空设备
                                        updateMonitorUI();
                                    }
                                });
                                return;
                            }
                        }
                    }
                }

                if (devMac != null) {
                    if (allDevices.size() > 0) {
                        for (int i = allDevices.size() - 1; i >= 0; i--) {
                            if (devMac.equals(allDevices.get(i).getDevMac())) {
                                allDevices.remove(allDevices.get(i));
                            }
                        }
                        if (clickRoomPosition == 0) {
                            entityList.clear();
                            for (DeviceInfo deviceInfo : allDevices) {
                                addDevice(deviceInfo);
                            }
                        } else {
                            for (int i = entityList.size() - 1; i >= 0; i--) {
                                if (devMac.equals(entityList.get(i).getDeviceMenu().deviceInfo.getDevMac())) {
                                    entityList.remove(entityList.get(i));
                                }
                            }
                        }
                        post(() -> deviceMultipleAdapter.setList(entityList));
                    }
                }
            }
        });
    }

    /**
     * A monitor rename updates the name label and both monitor lists on the main thread. For other
     * devices the allDevices entry is replaced. The tile is replaced with a fresh entity that
     * keeps its item type and switch state, or, when viewing a room the device has just left, for
     * example moved from room 5 to 9 while viewing 5, the tile is removed.
     */
    private void dealWithUpdateDevice(String callbackData) {
        ThreadPoolManager.getInstance().execute(() -> {
            Object obj = JSON.parse(callbackData);
            if (obj instanceof JSONObject) {
                DeviceInfo deviceInfo = JSON.parseObject(callbackData, DeviceInfo.class);
                if (deviceInfo != null) {
                    boolean isMonitor = DeviceUtils.isMonitorAllType(deviceInfo.getDevType());
                    XLog.d("isMonitor:%s", isMonitor);
                    if (isMonitor) {
                        post(() -> {
                            name.setText(deviceInfo.getDevName());

                            for (DeviceInfo info : monitorDeviceList) {
                                if (info.getDevId().equals(deviceInfo.getDevId())) {
                                    info.setDevName(deviceInfo.getDevName());
                                    break;
                                }
                            }
                            for (int j = 0; j < deviceMenuList.size(); j++) {
                                if (deviceInfo.getDevId().equals(deviceMenuList.get(j).deviceInfo.getDevId())) {
                                    deviceMenuList.get(j).deviceInfo.setDevName(deviceInfo.getDevName());
                                    monitorAdapter.notifyItemChanged(j);
                                    break;
                                }
                            }
                        });
                    } else {
                        for (int i = allDevices.size() - 1; i >= 0; i--) {
                            if (deviceInfo.getDevId().equals(allDevices.get(i).getDevId())) {
                                allDevices.set(i, deviceInfo);
                                break;
                            }
                        }
                        if (clickRoomPosition == 0) {
                            for (int i = entityList.size() - 1; i >= 0; i--) {
                                if (deviceInfo.getDevId().equals(entityList.get(i).getDeviceMenu().deviceInfo.getDevId())) {
                                    int finalI = i;
                                    post(() -> {
                                        DeviceMultipleEntity multipleEntity = new DeviceMultipleEntity(
                                                entityList.get(finalI).getItemType(), new DeviceMenu(deviceInfo));
                                        multipleEntity.setDevSwitch(entityList.get(finalI).getDevSwitch());
                                        // setData puts the new entity at the same position, and
                                        // the notification redraws that tile.
                                        deviceMultipleAdapter.setData(finalI, multipleEntity);
                                        deviceMultipleAdapter.notifyItemChanged(finalI);
                                    });
                                    break;
                                }
                            }
                        } else {
                            for (int i = entityList.size() - 1; i >= 0; i--) {
                                DeviceInfo device = entityList.get(i).getDeviceMenu().deviceInfo;
                                if (deviceInfo.getDevId().equals(device.getDevId())) {
                                    if (device.getRoomId().equals(deviceInfo.getRoomId())) {
                                        int finalI = i;
                                        post(() -> {
                                            DeviceMultipleEntity multipleEntity = new DeviceMultipleEntity(
                                                    entityList.get(finalI).getItemType(), new DeviceMenu(deviceInfo));
                                            multipleEntity.setDevSwitch(entityList.get(finalI).getDevSwitch());
                                            deviceMultipleAdapter.setData(finalI, multipleEntity);
                                            deviceMultipleAdapter.notifyItemChanged(finalI);
                                        });
                                    } else {
                                        int finalI = i;
                                        post(() -> deviceMultipleAdapter.remove(entityList.get(finalI)));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Compares a fresh device list with the tiles and rebuilds only on a difference, and only
     * while isLoading() returns true. All-house refreshes when the counts differ or any pair
     * differs by equals in order, so 10 tiles against 11 shown devices refresh. A room refreshes
     * when exactly one side is empty, or when a tile whose id appears in the new list no longer
     * equals it.
     */
    private void dealWithQueryDevice(String callbackData) {
        if (isLoading()) {
            ThreadPoolManager.getInstance().execute(() -> {
                List<DeviceInfo> deviceList = JSON.parseArray(callbackData, DeviceInfo.class);
                if (deviceList != null) {
                    List<DeviceInfo> tempDeviceList = new ArrayList<>();
                    for (DeviceInfo deviceInfo : deviceList) {
                        if (DeviceUtils.isDeviceShow(deviceInfo)) {
                            tempDeviceList.add(deviceInfo);
                        }
                    }
                    if (clickRoomPosition == 0) {//全屋
                        XLog.d("entityList.size():%d tempDeviceList.size():%d", entityList.size(),
                                tempDeviceList.size());
                        boolean shouldRefresh = false;
                        if (entityList.size() != tempDeviceList.size()) {
                            shouldRefresh = true;
                        } else {//数量相同，比对
                            if (!entityList.isEmpty()) {
                                for (int i = 0; i < entityList.size(); i++) {
                                    if (!entityList.get(i).getDeviceMenu().deviceInfo.equals(tempDeviceList.get(i))) {
                                        shouldRefresh = true;
                                        XLog.e("数据不相同");
                                        break;
                                    }
                                }
                            }
                        }
                        if (shouldRefresh) {
                            allDevices.clear();
                            entityList.clear();
                            post(() -> {
                                stopRecyclerView();
                                recyclerView.scrollToPosition(0);
                            });
                            // Both lists were cleared just before, which queryDeviceAndFilter
                            // needs, because it appends rather than replaces.
                            queryDeviceAndFilter(deviceList);
                            post(() -> {
                                deviceMultipleAdapter.setList(entityList);
                                if (entityList.isEmpty()) {
                                    showDeviceEmpty();
                                } else {
                                    showComplete();
                                }
                            });
                        } else {
                            XLog.e("查询到的数据与原始数据相同，不需要刷新");
                        }

                    } else {//房间
                        boolean shouldRefresh = false;
                        if (entityList.isEmpty() && !tempDeviceList.isEmpty()
                                || (!entityList.isEmpty() && tempDeviceList.isEmpty())) {
                            shouldRefresh = true;
                        } else {
                            for (DeviceMultipleEntity entity : entityList) {
                                DeviceInfo d1 = entity.getDeviceMenu().deviceInfo;
                                boolean changed = false;
                                for (DeviceInfo d2 : tempDeviceList) {
                                    if (d1.getDevId().equals(d2.getDevId())) {
                                        if (d1.equals(d2)) {
                                            changed = false;
                                        } else {
                                            changed = true;
                                        }
                                        break;
                                    }
                                }
                                if (changed) {
                                    shouldRefresh = true;
                                    break;
                                }
                            }
                        }

                        if (shouldRefresh) {
                            XLog.e("房间里的设备发生了改变");
                            allDevices.clear();
                            entityList.clear();
                            post(() -> {
                                stopRecyclerView();
                                recyclerView.scrollToPosition(0);
                            });

                            queryDeviceAndFilter(deviceList);
                            post(() -> {
                                deviceMultipleAdapter.setList(entityList);
                                if (entityList.isEmpty()) {
                                    showDeviceEmpty();
                                } else {
                                    showComplete();
                                }
                            });

                        } else {
                            XLog.e("查询到的数据与原始数据相同，不需要刷新");
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the status and online flag onto matching tiles and recomputes their switches, and
     * only while isLoading() returns true and a gateway is bound. A single full redraw is posted
     * only if at least one tile changed; allDevices is not touched here.
     */
    private void dealWithQueryDeviceStatus(String callbackData) {
        if (isLoading()) {
            XLog.d("dealWithQueryDeviceStatus===entityList.size():" + entityList.size()
                    + " allDevices:" + allDevices.size());
            ThreadPoolManager.getInstance().execute(() -> {
                if (gatewayManager.hasBindGateway()) {
                    List<DeviceStatus> statuses = JSON.parseArray(callbackData, DeviceStatus.class);
                    if (statuses != null && !statuses.isEmpty() && !entityList.isEmpty()) {
                        boolean changed = false;
                        for (DeviceStatus status : statuses) {
                            for (DeviceMultipleEntity entity : entityList) {
                                DeviceInfo d = entity.getDeviceMenu().deviceInfo;
                                if (d.getDevId().equals(status.getDevId())) {
                                    boolean status_changed = false;
                                    if (status.getDevStatus() != null && !status.getDevStatus().equals(d.getDevStatus())) {
                                        d.setDevStatus(status.getDevStatus());
                                        status_changed = true;
                                    }
                                    if (status.getIsOnline() != null && !status.getIsOnline().equals(d.getIsOnline())) {
                                        d.setIsOnline(status.getIsOnline());
                                        status_changed = true;
                                    }
                                    if (status_changed) {
                                        XLog.d("更新状态");
                                        changed = true;
                                        entity.getDeviceMenu().deviceInfo = d;
                                        showDeviceSwitchStatus(entity);
                                    }
                                    break;
                                }
                            }
                        }
                        if (changed) {
                            post(() -> deviceMultipleAdapter.notifyDataSetChanged());
                        }
                    }
                }
            });
        }
    }

    /**
     * Appends shown devices to allDevices and then builds tiles from them: every device on
     * all-house, and for a room only the ungrouped devices of that room id. Callers clear both
     * lists first. Any exception is printed and leaves the lists partly filled.
     */
    private void queryDeviceAndFilter(List<DeviceInfo> deviceList) {
        XLog.e("queryDeviceAndFilter");
        try {
            for (DeviceInfo deviceInfo : deviceList) {
                if (DeviceUtils.isDeviceShow(deviceInfo)) {
                    allDevices.add(deviceInfo);
                }
            }
            if (clickRoomPosition == 0) {
                for (DeviceInfo deviceInfo : allDevices) {
                    addDevice(deviceInfo);
                }
            } else {
                for (DeviceInfo deviceInfo : allDevices) {
                    if (roomTabs.get(clickRoomPosition).drawable == deviceInfo.getRoomId()) {
                        if (TextUtils.isEmpty(deviceInfo.getGroupId()) || "0".equals(deviceInfo.getGroupId())) {
                            addDevice(deviceInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller thread. The folder tile goes to the top of the grid only when the
     * folder's room is in view (all-house or the selected room), and the folder is also placed
     * first in allDevices.
     */
    private void dealWithCreateDeviceFolder(String callbackData) {
        DeviceInfo deviceInfo = JSONObject.parseObject(callbackData, DeviceInfo.class);
        if (deviceInfo != null) {
            if ((deviceInfo.getRoomId() != null) && needChangeDeviceUI(deviceInfo.getRoomId())) {
                DeviceMultipleEntity entity = new DeviceMultipleEntity(DeviceMultipleEntity.DEVICE_FOLDER, new DeviceMenu(deviceInfo));
                deviceMultipleAdapter.addData(0, entity);
            }
            List<DeviceInfo> list = new ArrayList<>();
            list.add(deviceInfo);
            list.addAll(allDevices);
            allDevices.clear();
            allDevices.addAll(list);
        }
    }

    /**
     * When the deleted room is the selected one, its tab is removed and the selection moves one
     * index back; with [all, A, B] and B deleted, A becomes selected and its tiles are rebuilt.
     * Otherwise the matching tab is removed, and the all-house grid is rebuilt.
     */
    private void dealWithRoomDelete(String callbackData) {
        JSONObject jsonObject = JSONObject.parseObject(callbackData);
        if (jsonObject != null) {
            Integer roomId = jsonObject.getInteger("roomId");
            if (roomId != null) {
                if ((roomTabs.size() > clickRoomPosition) && (roomTabs.get(clickRoomPosition).drawable == roomId)) {
                    roomTabs.remove(roomTabs.get(clickRoomPosition));
                    clickRoomPosition -= 1;
                    roomTabs.get(clickRoomPosition).isSelect = true;
                    tabAdapter.notifyDataSetChanged();
                    updateDeviceUI(clickRoomPosition);
                } else {
                    for (int i = roomTabs.size() - 1; i >= 0; i--) {
                        if (roomTabs.get(i).drawable == roomId) {
                            roomTabs.remove(roomTabs.get(i));
                            tabAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    if (clickRoomPosition == 0) {
                        updateDeviceUI(clickRoomPosition);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the tabs from the server list in sort order, keeping the selected room by id in the
     * same way as refreshRoomFromLocal, and falling back to all-house when that room is gone.
     */
    private void dealWithRoomQuery(String callbackData) {
        List<RoomInfo> roomInfos = JSONObject.parseArray(callbackData, RoomInfo.class);
        if (roomTabs != null && roomInfos != null) {
            int selectedRoomId = 0;
            if (!roomTabs.isEmpty() && roomTabs.size() > clickRoomPosition) {
                selectedRoomId = roomTabs.get(clickRoomPosition).drawable;
            }
            roomTabs.clear();
            roomTabs.add(new Menu(getString(R.string.all_house), 0, false));
            if (roomInfos.size() > 1) {
                roomInfos.sort(Comparator.comparingInt(RoomInfo::getSort));
            }
            for (RoomInfo info : roomInfos) {
                roomTabs.add(new Menu(info.getName(), info.getRoomId(), false));
            }
            // 旧的房间不存在时选择全屋
            clickRoomPosition = 0;
            for (int i = 0; i < roomTabs.size(); i++) {
                if (selectedRoomId == roomTabs.get(i).drawable) {
                    clickRoomPosition = i;
                    break;
                }
            }
            roomTabs.get(clickRoomPosition).isSelect = true;
            tabAdapter.setList(roomTabs);
            roomRv.smoothScrollToPosition(clickRoomPosition);
        }
    }

    /**
     * Renames the matching tab, then on the pool updates the room name stored on devices. The grid
     * is redrawn only when the renamed room is in view.
     */
    private void dealWithRoomUpdate(String callbackData) {
        RoomInfo info = JSONObject.parseObject(callbackData, RoomInfo.class);
        if (info != null) {
            for (int i = roomTabs.size() - 1; i >= 0; i--) {
                if (roomTabs.get(i).drawable == info.getRoomId()) {
                    roomTabs.get(i).name = info.getName();
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }

            ThreadPoolManager.getInstance().execute(() -> {
                for (DeviceInfo deviceInfo : allDevices) {
                    if (deviceInfo.getRoomId().equals(info.getRoomId())) {
                        deviceInfo.setRoomName(info.getName());
                    }
                }
                if (needChangeDeviceUI(info.getRoomId())) {
                    for (DeviceMultipleEntity entity : entityList) {
                        DeviceInfo deviceInfo = entity.getDeviceMenu().deviceInfo;
                        if (info.getRoomId().equals(deviceInfo.getRoomId())) {
                            deviceInfo.setRoomName(info.getName());
                        }
                    }
                    post(() -> deviceMultipleAdapter.notifyDataSetChanged());
                }
            });
        }
    }

    /**
     * True on the all-house tab for any room, otherwise only when the selected tab's room id
     * equals roomId.
     */
    private boolean needChangeDeviceUI(int roomId) {
        return clickRoomPosition == 0 || (roomTabs.size() > clickRoomPosition
                && roomTabs.get(clickRoomPosition).drawable == roomId);
    }

    /**
     * The new tab is added at the end without sorting; the next room query reorders the tabs.
     */
    private void dealWithRoomAdd(String callbackData) {
        RoomInfo info = JSONObject.parseObject(callbackData, RoomInfo.class);
        if (info != null) {
            tabAdapter.addData(new Menu(info.getName(), info.getRoomId(), false));
        }
    }

    /**
     * Called through the RenderPipe callback set in openMonitor, so mDevice and mPlayer belong to
     * the opened camera. The pipe gets one screen per channel; devices with more than one channel
     * also get setSplit(3), a visible border color and render-change events. The player's error
     * and capture listeners are attached here.
     */
    @Override
    public void onSurfaceCreated(int surfaceWidth, int surfaceHeight) {
        XLog.d("onSurfaceCreated===width:" + surfaceWidth + "\theight:" + surfaceHeight);
        mLoadingView.updateWidthAndHeight(surfaceWidth, surfaceHeight);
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

        mPlayer.setOnPlayErrorListener(this);
        mPlayer.addCaptureCallback(this);
    }

    @Override
    public int getScene4PanoramaDoubleTap() {
        return 0;
    }

    /**
     * This method and the listener methods below have empty bodies, so frame-size, paging,
     * gesture, selection and scroll events have no effect on this screen.
     */
    @Override
    public void onFrameSizeChange(int i) {

    }

    @Override
    public void onPageChanged(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onActionChange(int i) {

    }

    @Override
    public void onScaleZoomBack(float v, float v1, float v2) {

    }

    @Override
    public void onSelectScreenChanged(boolean b, int i, int i1) {

    }

    @Override
    public void onSingleClicked(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onDoubleClicked(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onScroll(int i) {

    }

    @Override
    public void onCruiseStop() {

    }

    /**
     * Playback errors are not shown; the user sees connection failures only through status 2 in
     * createEventCallback.
     */
    @Override
    public void onPlayError(MonitorDevice monitorDevice, int i, int i1) {

    }

    @Override
    public void onScreenVisibilityChanged(int i, int[] ints, int[] ints1, int[] ints2) {

    }

    /**
     * Enables the stream for every channel index, so an 8-channel device gets keys 0 to 7 set to
     * true, commits that as "PROP_STREAM_STATE", starts the player and connects each channel that
     * is neither connected nor connecting. The card switches to its playing look only when the
     * first-frame event arrives.
     */
    private void startPlay() {
        try {
            Map<Integer, Boolean> map = new ArrayMap<>();
            for (int i = 0; i < mDevice.getChannelCount(); i++) {
                XLog.d("i:%d", i);
                map.put(i, true);
            }
            mPlayer.getProperty()
                    .put("PROP_STREAM_STATE", map)
                    .commit();
            mPlayer.start();
            for (int i = 0; i < mDevice.getChannelCount(); i++) {
                if (!mDevice.isConnected(i) && !mDevice.isConnecting(i)) {
                    XLog.d("连接摄像头:%d", i);
                    mDevice.connect(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only when channel 0 reports playing, and leaves the device connection open;
     * onPause and clickClose drop connections separately.
     */
    private void stopPlay() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying(0)) {
                    mPlayer.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the preview folder if needed and captures channel 0 to
     * "<pictures>/preview/<mac>.jpeg" under EXIT_LIVING, the same path setPreview reads. Nothing
     * is captured when the folder cannot be created.
     */
    private void savePreviewToLocal() {
        try {
            if (monitorDeviceList.size() > monitorPosition) {
                File extFilesDir = getAttachActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (FileUtils.createFolderIfNotExists(extFilesDir.getPath() + "/preview")) {
                    XLog.d("savePreviewToLocal");
                    String path = extFilesDir.getPath() + "/preview/" + monitorDeviceList.get(monitorPosition).getDevMac() + ".jpeg";
                    CaptureRequest request = new CaptureRequest(path);
                    request.code = EXIT_LIVING;
                    mPlayer.capture(path, request.code, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For EXIT_LIVING captures it reloads the preview on the main thread whether or not the
     * capture succeeded, so a failed capture shows the older file or the white shape.
     */
    @Override
    public void onCapture(boolean success, int channel, int requestCode) {
        try {
            XLog.d("截图回调onCapture---success:" + success + "\tindex:"
                    + channel + "\trequestCode:" + requestCode);
            if (requestCode == EXIT_LIVING) {
                XLog.d("在退出的时候保存：" + monitorDeviceList.size() + "\tmonitorPosition:" + monitorPosition);
                if (monitorDeviceList.size() > monitorPosition) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setPreview(monitorDeviceList.get(monitorPosition).getDevMac());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both launchers are registered here, before the fragment is created, as
     * registerForActivityResult requires.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registerPermission();
        registerIntent();
        XLog.tag("life").v("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XLog.tag("life").v("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.tag("life").v("onStart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XLog.tag("life").v("onViewCreated");
    }

    /**
     * Both AppFragment resume hooks only add logging on top of the base behaviour.
     */
    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        XLog.tag("life").v("onActivityResume");
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        XLog.tag("life").v("onFragmentResume");
    }

    /**
     * Refreshes tvGateway from the cached gateway and reloads rooms and devices from local storage
     * on every resume. isLivingOptOpen is cleared here after LivingOptActivity returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        XLog.tag("life").v("onResume");
        isLivingOptOpen = false;
        if (gatewayManager.hasBindGateway()) {
            // The gateway returned here is used without a null check, on the basis that
            // hasBindGateway has just returned true.
            showGatewayStatus(gatewayManager.getGateway().getGatewayStatus());
        } else {
            showGatewayEmpty();
            showGatewayStatus("01");
        }
        getRoomsAndDevicesFromLocal();
    }



    /**
     * Monitor connections are dropped unless isLivingOptOpen was set by opening LivingOptActivity.
     * Playback is stopped in both cases.
     */
    @Override
    public void onPause() {
        if (!isLivingOptOpen) {
            MonitorUtils.disconnectAllMonitor();
            if (isPlay) {
                isPlay = false;
            }
        }
        // stopPlay runs whether or not LivingOptActivity is opening, so only the connection, not
        // the playback, survives into that screen.
        stopPlay();
        super.onPause();
        XLog.tag("life").v("onPause");

        stopRecyclerView();
        stopRoomRecyclerView();
        XLog.d("onPause:%s", isLivingOptOpen);
    }

    @Override
    public void onStop() {
        super.onStop();
        XLog.tag("life").v("onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XLog.tag("life").v("onDetach");
    }

    /**
     * Unregisters the callback from the current mDevice and stops and releases the player. mDevice
     * keeps its value, so openMonitor replaces it right after this call.
     */
    private void destroyMonitor() {
        if (mDevice != null) {
            if (mDeviceEventCallback != null) {
                mDevice.unregisterEventCallback(mDeviceEventCallback);
                mDeviceEventCallback = null;
            }
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.tag("life").v("onDestroyView");
        // The player is bound to mDisplayView, so it is released together with the view hierarchy.
        destroyMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.tag("life").v("onDestroy");
    }
}
