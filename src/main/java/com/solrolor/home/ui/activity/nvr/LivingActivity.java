/*
 * Shows a live stream from one monitor device and lets the user take snapshots, record video,
 * toggle audio, talk to the device, switch definition and steer PTZ. onCreate wires the views in
 * initView, then initData reads the DeviceInfo extra, finds the MonitorDevice by MAC, creates the
 * player and binds it to the GL surface view. onSurfaceCreated configures the render pipe,
 * registers the capture, record and error callbacks and calls startPlay; onResume also calls
 * startPlay, onPause stops the player and onDestroy releases it. mChannel is shared state:
 * recording, capture, definition changes and the pause check all target it, and
 * onSelectScreenChanged moves it. Snapshot and recording callbacks copy files to the album on
 * executorService and post toasts back with runOnUiThread, while EventBus network messages stop or
 * restart playback.
 */
package com.solrolor.home.ui.activity.nvr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.dispatcher.DeviceEventCallback;
import com.zenmevan.basemodule.device.option.OptionOperationCallback;
import com.zenmevan.basemodule.device.option.base.BaseOptionOperation;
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
import com.zenmevan.basemodule.util.DisplayUtil;
import com.zenmevan.core.view.JAGLSurfaceView;
import com.zenmevan.device.DeviceManager;
import com.zenmevan.live.JAPTZController;
import com.zenmevan.live.JATalk;
import com.zenmevan.live.player.JALivePlayer;
import com.hjq.toast.Toaster;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.event.MessageReceiverData;
import com.evtenor.sdk.event.MessageWrap;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.solrolor.home.R;
import com.solrolor.home.ui.dialog.ListDialogFragment;
import com.solrolor.home.ui.view.loading.DemoCustomLoading;
import com.solrolor.home.ui.view.monitor.PTZSensor;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.SaveUtils;
import com.solrolor.home.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is itself the surface, capture, record and play-error callback, the render-change
 * listener and the listener for both PTZ sensor views, so the player, render pipe and sensors all
 * call back into it.
 */
public class LivingActivity extends AppCompatActivity implements SurfaceCallback,
        CaptureCallback,
        RecordCallback,
        OnPlayErrorListener,
        PTZSensor.SensorActionListener,
        OnRenderChangedListener {

    private static final String TAG = "LivingActivity";

    /**
     * Device record passed in the intent under "device"; its MAC selects mDevice and its type
     * string decides which controls are shown.
     */
    private DeviceInfo normalDevice;
    /**
     * Looked up from DeviceManager in initData; onDestroy sets it to null.
     */
    private MonitorDevice mDevice;
    /**
     * Camera of the current channel; initTalk and initPTZ bind to it, and onSelectScreenChanged
     * replaces it.
     */
    private MonitorCamera mCamera;
    /**
     * Talk session created once in initTalk for the camera at start-up; onSelectScreenChanged does
     * not replace it.
     */
    private TalkSession mTalkSession;
    /**
     * Created only once, in initData while null, and stopped and released in onDestroy.
     */
    private DevicePlayer mPlayer;
    private RenderPipe mRenderPipe;
    /**
     * Set by initPTZ, replaced by the camera's own PTZ in onSelectScreenChanged, and created
     * lazily in handlePtzSelfCheck if still null.
     */
    private PTZ mPTZ;
    private DeviceEventCallback mDeviceEventCallback;
    private BaseOptionOperation mDeviceOptionHelper;//设备配置选项
    /**
     * Cached pool that copies snapshots and recordings into the album off the UI thread; onDestroy
     * shuts it down.
     */
    ExecutorService executorService;

    private LinearLayout l_msg;
    private TextView tv_title;
    private ConstraintLayout con;
    private ConstraintLayout con2;
    private LinearLayout l_more;
    private AppCompatImageView bottom_bg;
    private AppCompatImageView toPort;
    private ConstraintLayout titleLayout;
    AppCompatImageButton title_right_img;
    /**
     * wheel_touch_show is the portrait direction indicator and wheel_touch_show2 the landscape
     * one; onActionChange rotates and shows them, and the stop message hides both.
     */
    private AppCompatImageView monitor_control,wheel_touch_show,wheel_touch_show2;
    /**
     * Landscape joystick, shown or hidden by clickShowControl and hidden again by changePort.
     */
    private PTZSensor ptzSensorView2;
    private AppCompatImageButton split_btn2;
    private AppCompatTextView record_time;//录像时间
    private JAGLSurfaceView mDisplayView;
    private DemoCustomLoading mLoadingView;
    private FrameLayout display_container_fl;
    /**
     * Set in initData and read by the worker tasks that save files to the album.
     */
    private Context context;

    /**
     * Request code that onCapture treats as a capture made on exit: it finishes with result 1
     * instead of saving. It is above 65536, so it never matches a random code from capture().
     */
    private final int EXIT_LIVING = 888888;
    /**
     * Message code for the delayed PTZ stop posted to mHandler.
     */
    private final int MSG_OF_STOP_PTZ = 110;

    /**
     * Boxed flags that only get values in initData; the handlers flip them with !, so they rely on
     * initData having run.
     */
    private Boolean isSetPassword, isRecordStart, isControl, isVoiceOpen;
    /**
     * Starts at 0 and changes only in onSelectScreenChanged.
     */
    private int mChannel;//判断通道  默认是0
    private PTZSensor ptzSensorView;
    private AppCompatImageView monitor_start_record,animate,monitor_open_voice,monitor_open_voice2;
    private AppCompatTextView definition,definition2;//清晰度
    /**
     * Starts false, so the first definition dialog marks standard definition as selected.
     */
    private boolean isHD;//是否是高清

    private RxPermissions rxPermissions;
    /**
     * Chosen in record() when a recording starts and read again in onRecordStop to copy and delete
     * that file.
     */
    private String videoFilePath;
    private String picFilePath;
    /**
     * Holds the random code of the latest snapshot; onCapture ignores callbacks that carry any
     * other code.
     */
    private CaptureRequest mCaptureRequest;//截图请求
    /**
     * Created lazily in onRecording.
     */
    private SimpleDateFormat mRecordTimeFormat;
    /**
     * Duration last shown on screen; onRecording skips updates that come less than one second
     * after it.
     */
    private int mLastRecordDurationInMillis = 0;


    @Subscribe
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living);
        /**
         * 设置状态栏背景色
         */
        ViewUtils.setStatusBarColor(LivingActivity.this.getWindow(), LivingActivity.this.getResources().getColor(R.color.screen));
        setContentView(R.layout.activity_living);//视频播放界面的的xml布局文件
        // Registered before the views and data are set up and unregistered in onDestroy; the two
        // onGetMessage methods receive network and server messages on the main thread.
        EventBus.getDefault().register(this);
        // initView must run first, because initData writes to tv_title and mDisplayView and
        // initPTZ puts listeners on the sensor views that initView finds.
        initView();
        initData();

    }

    /**
     * Finds every view and attaches click handlers; several controls have a portrait and a
     * landscape twin that call the same handler.
     */
    private void initView() {
        mDialogFragment=new ListDialogFragment();
        monitor_control = ((AppCompatImageView) findViewById(R.id.monitor_control));//显示或者隐藏平移
        monitor_control.setOnClickListener(v -> {
            clickShowControl();
        });
        con = ((ConstraintLayout) findViewById(R.id.con));//摇臂的布局
        con2 = ((ConstraintLayout) findViewById(R.id.con2));//摇臂的布局

        toPort = ((AppCompatImageView) findViewById(R.id.toPort));//切换竖屏
        toPort.setOnClickListener(v -> {
            clickChangeScreenOrientation();
        });
        titleLayout = ((ConstraintLayout) findViewById(R.id.title));
        tv_title = ((TextView) findViewById(R.id.tv_title));
        display_container_fl = ((FrameLayout) findViewById(R.id.display_container_fl));
        //右上MORE
        title_right_img = ((AppCompatImageButton) findViewById(R.id.title_right_img));
        Drawable drawable = title_right_img.getDrawable();
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, Color.BLACK);
        }
        title_right_img.setOnClickListener(v -> {
            clickRight();
        });
        wheel_touch_show = ((AppCompatImageView) findViewById(R.id.wheel_touch_show));
        wheel_touch_show2 = ((AppCompatImageView) findViewById(R.id.wheel_touch_show2));



        mDisplayView = ((JAGLSurfaceView) findViewById(R.id.display_sfv));//JAGLSurfaceView  用于展示视频内容的
        mLoadingView = ((DemoCustomLoading) findViewById(R.id.loading_clv));//加载页面
        record_time = ((AppCompatTextView) findViewById(R.id.record_time));//录像时间
        animate = ((AppCompatImageView) findViewById(R.id.monitor_speak_animate));//对讲的图片
        animate.setVisibility(View.GONE);
        bottom_bg = ((AppCompatImageView) findViewById(R.id.bottom_bg));//底部背景
        // Glide loads the talk animation into the hidden image once; DiskCacheStrategy.RESOURCE
        // caches the decoded resource rather than the source data.
        Glide.with(this)
                .load(R.drawable.monitor_speak_anim)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(animate);
        //消息
        l_msg = ((LinearLayout) findViewById(R.id.l_msg));
        l_msg.setOnClickListener(v -> {
            clickMsg();
        });
        l_more = ((LinearLayout) findViewById(R.id.l_more));
        l_more.setOnClickListener(v -> {
            clickMore();
        });
        //录像
        monitor_start_record = ((AppCompatImageView) findViewById(R.id.monitor_start_record));
        monitor_start_record.setOnClickListener(v -> {
            clickRecord();
        });
        //清晰度
        definition = ((AppCompatTextView) findViewById(R.id.definition));
        definition.setOnClickListener(v -> {
            clickDefinition();
        });
        definition2 = ((AppCompatTextView) findViewById(R.id.definition2));
        definition2.setOnClickListener(v -> {
            clickDefinition();
        });
        //拍照
        AppCompatImageView monitor_take_photo = findViewById(R.id.monitor_take_photo);
        monitor_take_photo.setOnClickListener(v -> {
            clickTakePhoto();
        });
        //拍照
        AppCompatImageView monitor_take_photo2 = findViewById(R.id.monitor_take_photo2);
        monitor_take_photo2.setOnClickListener(v -> {
            clickTakePhoto();
        });

        ptzSensorView = findViewById(R.id.ptz_sensor_v);
        ptzSensorView2 = findViewById(R.id.ptz_sensor_v2);
        // The landscape joystick gets the gray wheel background; the portrait one keeps its
        // default.
        ptzSensorView2.setmBgIv(R.drawable.circle_wheel_gray);
        split_btn2 = findViewById(R.id.split_btn2);
        split_btn2.setOnClickListener(v -> {
            clickChangeScreenOrientation();
        });
        monitor_open_voice = ((AppCompatImageView) findViewById(R.id.monitor_open_voice));//开启语音
        monitor_open_voice.setOnClickListener(v -> {
            clickOpenVoice();
        });
        monitor_open_voice2 = ((AppCompatImageView) findViewById(R.id.monitor_open_voice2));//开启语音
        monitor_open_voice2.setOnClickListener(v -> {
            clickOpenVoice();
        });
        // These talk views are declared further down, next to clickHangup, and assigned here.
        monitor_start_speak = ((AppCompatImageButton) findViewById(R.id.monitor_start_speak));//开启对讲
        hangup = ((AppCompatImageView) findViewById(R.id.hangup));//挂断对讲
        hangup.setOnClickListener(v -> {
            clickHangup();
        });
        monitor_tv = ((AppCompatTextView) findViewById(R.id.monitor_tv));
        //对讲事件区域（长按说话）
        monitor_start_speak.setOnClickListener(v -> {
            clickCall();
        });
        monitor_speak = ((AppCompatImageButton) findViewById(R.id.monitor_speak));//长按说话
        // Push-to-talk: a press sends audio and a lift or cancel stops it. Returning false leaves
        // the event to the button's own touch handling.
        monitor_speak.setOnTouchListener((v, e) -> {
            // The connection check always uses channel 0, not mChannel.
            if (!mDevice.isConnected(0)) {
                showShortToast("设备未连接");
                return false;
            }
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN://发送数据 长按
                    showLog("长按对讲按钮调用talk方法发送对讲数据");
                    monitor_tv.setVisibility(View.GONE);
                    animate.setVisibility(View.VISIBLE);
                    mTalkSession.talk(true);
                    break;
                case MotionEvent.ACTION_UP://停止发送数据
                case MotionEvent.ACTION_CANCEL:
                    showLog("松手");
                    // A cancelled gesture goes through the same path as a lift, so audio stops
                    // even when the finger never lifts on the button.
                    mTalkSession.talk(false);
                    mTalkSession.releaseTalk();
                    monitor_tv.setVisibility(View.VISIBLE);
                    animate.setVisibility(View.GONE);
                    break;
            }
            return false;
        });
        //回放
        AppCompatImageView monitor_play_back = findViewById(R.id.monitor_play_back);
        monitor_play_back.setOnClickListener(v -> {
            clickPlayback();
        });

    }

    private void clickDefinition() {
        // Definition changes need a connected device; otherwise only a toast is shown.
        if (!mDevice.isConnected(0)) {
            showShortToast("设备未连接");
            return;
        }
        showVideoDefinition();
    }

    /**
     * A single dialog instance reused for every definition choice.
     */
    private ListDialogFragment mDialogFragment;//清晰度弹框
    /* * 显示视频清晰度
                   * */
    private void showVideoDefinition() {
        // The dialog is reused, so its items are cleared first; without this, each opening would
        // add another pair.
        mDialogFragment.clearAdapter();
        mDialogFragment.setLiner(true);
        mDialogFragment.setNeedCancelBtn(true);
        // High definition is position 0 and standard is position 1; the click handler relies on
        // this order.
        mDialogFragment.addContentItem("高清", "高清");
        mDialogFragment.addContentItem("标清", "标清");
        mDialogFragment.setSelectItem(isHD ? "高清" : "标清");
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo info, int position) {
                showLog("key:" + info.getItemKey() + "\tposition:" + position);
                // Picking the definition already in use does nothing. Example: isHD false and
                // position 1 returns here, while position 0 sets isHD true, relabels both buttons
                // and asks the player to change.
                if (isHD && position == 0) {//之前高清
                    return;
                }

                if (!isHD && position == 1) {//之前标清
                    return;
                }

                isHD = info.getItemKey().equals("高清");
                definition.setText(isHD ? "高清" : "标清");
                definition2.setText(isHD ? "高清" : "标清");
                // The player call gets only the channel; isHD just tracks what the labels show.
                mPlayer.changeDefinition(mChannel);
            }
        });
        mDialogFragment.show(getSupportFragmentManager(),"LivingActivity");
    }

    private AppCompatImageButton monitor_speak, monitor_start_speak;
    private AppCompatTextView monitor_tv;
    private AppCompatImageView hangup;

    /**
     * Puts back the start-speak button and hides the push-to-talk controls before hanging up. The
     * views change even when there is no session.
     */
    private void clickHangup() {
        monitor_tv.setVisibility(View.GONE);
        hangup.setVisibility(View.GONE);
        monitor_start_speak.setVisibility(View.VISIBLE);
        monitor_speak.setVisibility(View.GONE);
        if (mTalkSession != null) {
            mTalkSession.hangup();//挂断
        }

    }

    private void clickCall() {
        // RxPermissions asks for RECORD_AUDIO; a refusal goes to showGetPermissionDialog instead
        // of opening the call.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (granted) {
                        if (mTalkSession != null) {
                            // An errorCode of 0 means the call opened; the result is posted to the
                            // UI thread before any view is touched.
                            mTalkSession.call((monitorCamera, errorCode) -> {
                                boolean isOk = errorCode == 0;
                                runOnUiThread(() -> {
                                    if (isOk) {
                                        showLog("对讲开启成功");
                                        monitor_tv.setVisibility(View.VISIBLE);
                                        hangup.setVisibility(View.VISIBLE);
                                        monitor_start_speak.setVisibility(View.GONE);
                                        monitor_speak.setVisibility(View.VISIBLE);
                                        // A successful call also turns device audio on, so both
                                        // sides can be heard.
                                        isVoiceOpen = true;
                                        startVoice();
                                    } else {
                                        showShortToast("对讲开启失败");
                                    }
                                });
                            });
                        }
                    } else {
                        showGetPermissionDialog("允许APP获取录音权限，才能正常使用此功能");
                    }
                });
    }

    private void clickTakePhoto() {
        // From Android 10 the snapshot goes to an app-specific directory with no storage
        // permission; on older versions read and write storage are requested first. The connection
        // check runs after permission is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {//Android 10 及以上
            if (!mDevice.isConnected(0)) {
                showShortToast("设备未连接");
                return;
            }
            capture();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            if (!mDevice.isConnected(0)) {
                                showShortToast("设备未连接");
                                return;
                            }
                            capture();
                        } else {
                            showGetPermissionDialog("允许APP获取存储权限，才能正常使用此功能");
                        }
                    });
        }
    }

    /**
     * 开始或结束录像
     */
    private void clickRecord() {
        // Same split as clickTakePhoto: on Android 10 and later it records straight away, while
        // older versions ask for storage permission first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!mDevice.isConnected(0)) {
                showShortToast("设备未连接");
                return;
            }
            record();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            if (!mDevice.isConnected(0)) {
                                showShortToast("设备未连接");
                                return;
                            }
                            record();
                        } else {
                            showGetPermissionDialog("允许APP获取存储权限，才能正常使用此功能");
                        }
                    });
        }

    }

    /**
     * Toggles recording. A new output path is built only when starting, so stopping keeps the path
     * that onRecordStop later reads.
     */
    private void record() {
        if (!isRecordStart) {
            File dirFile = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // On Android 10 and later the file goes to the app's external Movies directory.
                dirFile = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            } else {
                dirFile = new File(getExternalFilesDir("").getAbsolutePath() + "/downloads");
                if (!dirFile.exists()) {
                    // mkdir fails when a parent is missing; mkdirs then creates the whole chain.
                    if (!dirFile.mkdir()) {
                        dirFile.mkdirs();
                    }
                }
            }

            // The file name is the device UID, an underscore, the current epoch milliseconds and
            // .mp4, so each recording gets a distinct name.
            videoFilePath = dirFile + "/" + mDevice.getProperty().getUID() + "_" + System.currentTimeMillis() + ".mp4";
            showLog("videoFilePath:" + videoFilePath);
        }
        // The flag is flipped before the player call, so the next tap always does the opposite
        // whatever the player reports.
        isRecordStart = !isRecordStart;
        if (isRecordStart) {
            mPlayer.startRecording(videoFilePath, mChannel);
        } else {
            mPlayer.stopRecording(mChannel, false);
        }

    }

    /**
     * 显示或隐藏平移
     */
    private void clickShowControl() {
        // Shows the landscape joystick and swaps the toggle icon to match the new state.
        isControl = !isControl;
        ptzSensorView2.setVisibility(isControl ? View.VISIBLE : View.GONE);
        monitor_control.setImageResource(isControl ? R.drawable.monitor_control_enable : R.drawable.monitor_control);
    }

    /**
     * 是否开启语音
     */
    private void clickOpenVoice() {
        if (!mDevice.isConnected(0)) {
            showShortToast("设备未连接");
            return;
        }
        // The flag flips before startVoice reads it, so each tap toggles audio on the player.
        isVoiceOpen = !isVoiceOpen;
        startVoice();
    }

    /**
     * Only the button for the current orientation gets a new icon (landscape uses the _h closed
     * icon); then the player's audio is set to match isVoiceOpen.
     */
    private void startVoice() {
        if (isLandscapeDisplay()) {
            monitor_open_voice2.setImageResource(isVoiceOpen ? R.drawable.monitor_open_voice : R.drawable.monitor_close_voice_h);
        } else {
            monitor_open_voice.setImageResource(isVoiceOpen ? R.drawable.monitor_open_voice : R.drawable.monitor_close_voice);
        }
        mPlayer.enableAudio(isVoiceOpen);
    }

    /**
     * 关闭页面
     */
    private void clickBack() {
        // With no device, or with the current channel not connected, the activity just closes.
        // Otherwise it calls savePreviewToLocal instead of finishing; onCapture finishes when a
        // capture carrying EXIT_LIVING completes.
        if (mDevice == null || !mDevice.isConnected(mChannel)) {
            finish();
            return;
        }
        savePreviewToLocal();//点击关闭保存截图
    }

    /**
     * 设置横竖屏切换
     */
    private void clickChangeScreenOrientation() {
        // Only asks for the opposite orientation; the layout itself is changed in
        // onConfigurationChanged.
        if (isLandscapeDisplay()) {
            //用户手动切换成竖屏状态
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //用户手动切换成横屏状态
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showLog("onConfigurationChanged");
        // Orientations other than portrait and landscape leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//监听竖屏，并修改当布局在竖屏的显示样式
            changePort();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//监听横屏，并修改当布局在横屏的显示样式
            changeLand();
        }
    }

    //竖屏切换
    private void changePort() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The flags are first reset to visible, then the fullscreen, hide-navigation and
        // sticky-immersive bits are masked off whatever is now set.
        getWindow().getDecorView().setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) display_container_fl.getLayoutParams();
        // The player gets a fixed 240 dp height; at a density of 3.0 that is 720 px.
        lp.height = (int) DisplayUtil.dip2px(this, 240);
        display_container_fl.setLayoutParams(lp);

        titleLayout.setVisibility(View.VISIBLE);
        split_btn2.setVisibility(View.VISIBLE);
        toPort.setVisibility(View.GONE);
        con2.setVisibility(View.GONE);

        // The landscape joystick is hidden, but isControl keeps its value, so the toggle icon may
        // still show it as enabled.
        ptzSensorView2.setVisibility(View.GONE);

    }

    //横屏切换
    private void changeLand() {
        // Sticky immersive fullscreen hides the status and navigation bars until the user swipes
        // them back.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) display_container_fl.getLayoutParams();
        // Margins are zeroed and the height set to MATCH_PARENT so the video fills the landscape
        // screen.
        lp.setMargins(0, 0, 0, 0);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        display_container_fl.setLayoutParams(lp);

        titleLayout.setVisibility(View.GONE);
        split_btn2.setVisibility(View.GONE);
        toPort.setVisibility(View.VISIBLE);
        // Landscape controls appear only for types DeviceUtils reports as monitors; type "1103"
        // also loses the PTZ toggle.
        if (DeviceUtils.isMonitorType(normalDevice.getDevType())) {
            con2.setVisibility(View.VISIBLE);
            if (normalDevice.getDevType().equals("1103")) {
                monitor_control.setVisibility(View.GONE);
            }

        }

    }

    //判断当前屏幕是竖屏还是横屏
    private boolean isLandscapeDisplay() {
        // Reads the current resource configuration, so after a rotation it already reports the new
        // orientation.
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void clickMsg() {

    }

    private void clickPlayback() {

    }

    private void clickRight() {

    }

    /**
     * 显示更多按键
     */
    private void clickMore() {
        // Any exception from building the dialog is logged and printed, not thrown to the click
        // handler.
        try {
            showFunctionDialog();
        } catch (Exception e) {
            showLog("---showMoreDialog--" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void showFunctionDialog() {

    }

    /**
     * 查看手机相册
     */
    private void goToAlbumActivity() {
        try {
            Intent intent = new Intent();
            // Below Android 10 it opens the gallery app through ACTION_MAIN with
            // CATEGORY_APP_GALLERY; from 10 it sends ACTION_VIEW with an image-or-video type. Any
            // exception, such as no matching activity, is printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_GALLERY);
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
     * 处理ptz自检
     */
    private void handlePtzSelfCheck() {
        // A controller bound to channel 0 is created only when mPTZ is null; otherwise the self
        // check runs on whatever PTZ is current.
        if (mPTZ == null) {
            mPTZ = new JAPTZController();
            mPTZ.bindCamera(mDevice.getCamera(0));
        }
        mPTZ.selfCheck();
    }

    private void refreshFunction() {

    }

    private void clickIRCutMode(AppCompatImageView iv, AppCompatTextView tv) {

    }

    private void clickMotionDetection(AppCompatImageView iv) {

    }

    private void clickMotionRing(AppCompatImageView iv) {

    }

    private void clickMotionTrack(AppCompatImageView iv) {

    }

    private void addData() {
    }

    private void initData() {//初始化数据
        normalDevice = getIntent().getParcelableExtra("device");
        // The activity closes when the passed device lacks an id, name or MAC.
        if (TextUtils.isEmpty(normalDevice.getDevId()) || TextUtils.isEmpty(normalDevice.getDevName()) || TextUtils.isEmpty(normalDevice.getDevMac())) {
            finish();
            return;
        }
        tv_title.setText(normalDevice.getDevName());
        context = this;
        // Threads are created on demand and reused, so several album saves can run at once.
        executorService = Executors.newCachedThreadPool();//创建一个可缓存线程池，如果线程池长度超过处理需要，可灵活回收空闲线程，若无可回收，则新建线程
        mDevice = DeviceManager.getDefault().getDevice(normalDevice.getDevMac());//获取设备
        mDeviceOptionHelper = mDevice.getOptionHelper();//获取设备配置选项
        // Without an option helper the activity also closes before any player is created.
        if (mDeviceOptionHelper == null) {
            finish();
            return;
        }
        rxPermissions = new RxPermissions(this);

        isSetPassword = false;
        isRecordStart = false;
        isVoiceOpen = false;
        isControl = false;

        // mChannel is still 0 here, so the first camera, talk session and PTZ all belong to
        // channel 0.
        mCamera = mDevice.getCamera(mChannel);
        mDisplayView.setLoadingMask(mLoadingView);//设置渲染视图中loading遮罩层
        // The player is tied to the device under the display view's hash code, and bindSurfaceView
        // returns the render pipe. Its surface callback later runs onSurfaceCreated, which starts
        // playback.
        if (mPlayer == null) {
            // 新建播放器实例
            mPlayer = new JALivePlayer(mDevice);
            // 给设备绑定播放器
            mDevice.attachPlayer(mDisplayView.hashCode(), mPlayer);
            //数据与播放相关的封装  player作为参数传入
            mRenderPipe = mPlayer.bindSurfaceView(mDisplayView);//渲染接口
            mRenderPipe.setSurfaceCallback(this);//此处是对渲染视图的绘制监听
        }
        // Both need mCamera, which is set above.
        initTalk();
        initPTZ();

        // The callback is registered during onCreate, before onResume calls startPlay, so the
        // first connection states already reach it.
        createEventCallback();//封装事件回调
        addData();//添加数据
        // Runs after initPTZ has made the portrait joystick visible, so the type-specific hiding
        // below takes effect.
        updateUIByType();//根据设备类型刷新列表信息
    }

    /**
     * 根据设备类型刷新列表信息
     */
    private void updateUIByType() {
        //监控播放
        if (normalDevice.getDevType().equals("1101")) {
            con.setVisibility(View.GONE);//摇臂的布局
            ptzSensorView.setVisibility(View.GONE);
            monitor_start_speak.setVisibility(View.GONE);//说话
            l_msg.setVisibility(View.GONE);//消息
            bottom_bg.setVisibility(View.GONE);//底栏背景
            l_more.setVisibility(View.GONE);//more
            toPort.setVisibility(View.GONE);
            title_right_img.setVisibility(View.GONE);
        } else if (normalDevice.getDevType().equals("1103")) {
            title_right_img.setVisibility(View.VISIBLE);
            ptzSensorView.setVisibility(View.GONE);

        } else {
            title_right_img.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 回调
     */
    private void createEventCallback() {
        mDeviceEventCallback = new DeviceEventCallback() {//设备事件回调接口
            @Override
            public boolean onDisconnected(MonitorDevice device, int status, int channel) {
                showLog("onDisconnected");
                // Only logs, then hands back the base class result.
                return super.onDisconnected(device, status, channel);
            }

            //监听设备连接状态
            @Override
            public void onConnectChanged(MonitorDevice device, int status, int channel) {
                showLog("onConnectChanged===status:" + status + "\tchannel:" + channel);
                // Status changes are handled on the UI thread. Status 6, logged as connected,
                // triggers getOptionData; status 10 shows a toast only for channel 0; statuses not
                // listed are ignored.
                runOnUiThread(() -> {
                    switch (status) {
                        case 0:
                            showLog("连接中...");
                            break;
                        case 2:
                            showShortToast("连接失败");
                            break;
                        case 6:
                            showLog("连接成功");
                            getOptionData();//获取设备配置选项
                            break;
                        case 10:
                            if (channel == 0) {
                                showShortToast("密码错误:");
                                showLog("密码错误 channel:" + channel);
                            }
                            break;
                        case 11:
                            showShortToast("连接超时");
                            break;
                        //播放
                        case 13:
                            showLog("打开码流，播放事件");
                            break;
                        case 14:
                            showLog("关闭码流");
                            break;
                        case 15:
                            showLog("图像第一帧，播放事件");
                            break;
                    }
                });
            }

            @Override
            public void onPTZSelfCheckBack(String connectKey, int ret, int channel) {

            }

            @Override
            public int onRegisterParamGet() {
                return 11;
            }
        };
        // Unregistered in onDestroy before the device reference is cleared.
        mDevice.registerEventCallback(mDeviceEventCallback);//注册设备事件回调到设备
    }

    /**
     * 获取设备配置选项
     */
    private void getOptionData() {
        // Refreshes the device options. On success, monitor types go on to
        // monitorDeviceSetPasswordAndSyncService; on failure, error code 2 shows the
        // password-error toast unless the activity is finishing.
        mDeviceOptionHelper.refreshOptionData(new OptionOperationCallback() {
            @Override
            public void onSuccess() {
                showLog("onSuccess()");
                if (DeviceUtils.isMonitorType(normalDevice.getDevType())) {
                    monitorDeviceSetPasswordAndSyncService();
                }
            }

            @Override
            public void onFail(int errCode) {
                showLog("onFail()");
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(() -> {
                    if (errCode == 2) {//密码错误
                        showShortToast(getString(R.string.setting_toast_password_error));
                        return;
                    }
                });
            }
        });
    }

    private void monitorDeviceSetPasswordAndSyncService() {
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Marks every channel as playing in PROP_STREAM_STATE, commits it, starts the player, then
        // connects each channel that is neither connected nor connecting. With two channels the
        // map is {0: true, 1: true}.
        Map<Integer, Boolean> playProperty = new ArrayMap<>();//ArrayMap 内存优化使用
        for (int i = 0; i < mDevice.getChannelCount(); i++) {
            playProperty.put(i, true);
        }
        // 通道要播放的时候，属性中要设置
        mPlayer.getProperty().put("PROP_STREAM_STATE", playProperty).commit();
        mPlayer.start();//开启播放

        // Both onResume and onSurfaceCreated call startPlay; the guard keeps the second call from
        // reconnecting a channel that is already connecting.
        for (int i = 0; i < mDevice.getChannelCount(); i++) {
            if (!mDevice.isConnected(i) && !mDevice.isConnecting(i)) {
                showLog("连接摄像头");
                mDevice.connect(i);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from startPlay is printed and swallowed, so resume itself never fails on
        // it.
        try {
            startPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is stopped only while the current channel is playing.
        if (mPlayer != null && mPlayer.isPlaying(mChannel)) {
            mPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//移除注册的事件
        // The device callback is removed before mDevice is cleared, so the device no longer calls
        // into the destroyed activity.
        if (mDevice != null && mDeviceEventCallback != null) {
            mDevice.unregisterEventCallback(mDeviceEventCallback);
            mDeviceEventCallback = null;
        }
        if (mDeviceOptionHelper != null) {
            mDeviceOptionHelper = null;
        }
        if (executorService != null) {
            // shutdownNow drops queued saves and interrupts running ones, so an album copy still
            // in progress may not finish.
            executorService.shutdownNow();
        }
        mRenderPipe = null;
        mDevice = null;
        mCamera = null;
        if (mPlayer != null) {
            // Stopped before release; the field is then cleared so the null checks elsewhere skip
            // it.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//UI线程-在主程序（UI）线程中执行onGetMessage  网络连接
    public void onGetMessage(MessageWrap event) {
        final String key = event.key;
        showLog("onGetMessage");
        // Messages without a key are ignored; keys other than the two below fall through with no
        // effect.
        if (TextUtils.isEmpty(key))
            return;
        if ("onNetDisconnected".equals(key)) {
            showShortToast("网络开小差了呀");
            showLog("网络断开了");
            // Losing the network stops the player; connectMonitor restarts it when the network
            // returns.
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } else if ("onNetConnected".equals(key)) {
            showLog("网络连接成功了:");
            connectMonitor();
        }
    }

    private void connectMonitor() {
        // Acts only when the player exists and is stopped. It restarts playback and reconnects
        // channels that are neither connected nor connecting, without writing PROP_STREAM_STATE
        // again.
        if (mPlayer != null && mPlayer.isStopped()) {
            mPlayer.start();
            for (int i = 0; i < mDevice.getChannelCount(); i++) {
                if (!mDevice.isConnected(i) && !mDevice.isConnecting(i)) {
                    showLog("connectApi");
                    mDevice.connect(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageReceiverData messageReceiverData) {
        try {
            // Only the api name is used; the other getters are called and their results discarded.
            String api = messageReceiverData.message.getApi();
            messageReceiverData.message.getVer();
            messageReceiverData.message.getJson();
            messageReceiverData.message.getClientId();
            messageReceiverData.message.getCode();
            messageReceiverData.message.getMsg();
            messageReceiverData.message.getData();
            if (api != null && api.equals("updateDevice")) {
                if (isSetPassword) {

                } else {

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initTalk() {
        // The talk helper is bound to the current camera and that camera's connector before the
        // session is taken from it.
        JATalk jaTalk = new JATalk();
        jaTalk.bindCamera(mCamera);
        jaTalk.bindConnector(mCamera.getConnector());
        mTalkSession = jaTalk.getSession(this);
    }

    /**
     * 云台控制
     */
    private void initPTZ() {
        // Binds a new controller to the current camera and makes the activity the listener of both
        // joysticks, so their actions arrive in onActionChange.
        mPTZ = new JAPTZController();
        mPTZ.bindCamera(mCamera);
        ptzSensorView.setVisibility(View.VISIBLE);
        ptzSensorView.setListener(this);
        ptzSensorView2.setListener(this);//平移控制
    }
    private void capture() {
        File dirFile = null;
        // On Android 10 and later snapshots go to the app's external Pictures directory; older
        // versions use a fixed subfolder of the app's external files directory, created if
        // missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            dirFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            showLog("dirFile:" + dirFile.getPath());
        } else {
            dirFile = new File(getExternalFilesDir("").getAbsolutePath() + "/evtenor/monitor/");
            if (!dirFile.exists()) {
                if (!dirFile.mkdir()) {
                    dirFile.mkdirs();
                }
            }
            showLog("dirFile:" + dirFile.getPath());
        }
        // The name is the device UID, an underscore, the epoch milliseconds and .jpg; picFilePath
        // is overwritten by each capture.
        picFilePath = dirFile + "/" + mDevice.getProperty().getUID() + "_" + System.currentTimeMillis() + ".jpg";
        mCaptureRequest = new CaptureRequest(picFilePath);
        // nextInt(65536) returns 0 to 65535, so the code is 1 to 65536 and never 0 or EXIT_LIVING.
        mCaptureRequest.code = new Random().nextInt(65536) + 1;
        showLog("mCaptureRequest.code:" + mCaptureRequest.code);
        // The code goes out with the request, and onCapture compares the one it gets back.
        mPlayer.capture(picFilePath, mCaptureRequest.code, mChannel);
    }

    /**
     * 点击保存截图
     */
    private void savePreviewToLocal() {

    }

    //截屏--->图片
    @Override
    public void onCapture(boolean success, int index, int requestCode) {
        showLog("截图回调onCapture---success:" + success + "\tindex:" + index + "\trequestCode:" + requestCode);
        // An exit capture skips saving: the result and finish are posted to the main-thread
        // handler.
        if (requestCode == EXIT_LIVING) {
            showLog("在退出的时候保存截图:" + System.currentTimeMillis());
            mHandler.post(() -> {
                setResult(1, new Intent());
                finish();
            });
            return;
        }
        // While finishing, ordinary captures are not saved.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> {
            // The comparison runs on the UI thread, where capture() writes mCaptureRequest, so a
            // stale callback from an earlier snapshot is dropped.
            if (requestCode != mCaptureRequest.code) {
                return;
            }
            executorService.execute(() -> {
                // Copies the JPEG at picFilePath into the album on the worker thread; the path is
                // the latest one set by capture().
                if (SaveUtils.saveImgFileToAlbum(context, picFilePath)) {
                    // The toast is posted to the UI thread, so this worker thread returns to the
                    // pool once the save is done.
                    runOnUiThread(() -> showShortToast("保存成功,请在系统相册中查看！"));
                } else {
                    runOnUiThread(() -> showShortToast("保存失败！"));
                }
            });
        });
    }


    //录像进行中
    @Override
    public void onRecording(int durationInMillis, int channel) {
        // Updates the label at most once per second. Example: last 3000 and now 3500 gives 500 and
        // returns; 4010 is shown as 00:00:04. A negative difference, as when a new recording
        // restarts from zero, passes and resets the baseline.
        int duration = durationInMillis - mLastRecordDurationInMillis;
        if (duration < 1000 && duration >= 0) {
            return;
        }
        mLastRecordDurationInMillis = durationInMillis;
        runOnUiThread(() -> {
            if (mRecordTimeFormat == null) {
                // The milliseconds are formatted as a GMT time, so the duration reads as elapsed
                // time; 65000 becomes 00:01:05.
                mRecordTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                mRecordTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
            record_time.setText(mRecordTimeFormat.format(durationInMillis));
        });
    }

    //录像开始
    @Override
    public void onRecordStart() {
        showLog("录像回调开始录像 onRecordStart");
    }

    //录像停止
    @Override
    public void onRecordStop(String filePath, boolean snapshot) {
        showLog("停止录像 onRecordStop");
        // Resets the record icon and hides the timer label before the file is copied.
        monitor_start_record.setImageResource(R.drawable.monitor_start_record);
        record_time.setVisibility(View.GONE);
        executorService.execute(() -> {
            try {
                showLog("videoFilePath:" + videoFilePath);
                // The original file is deleted only after it was copied to the album.
                if (SaveUtils.saveVideoToAlbum(context, videoFilePath)) {
                    File file = new File(videoFilePath);
                    if (file.exists()) {
                        showLog("并删除原始文件" + file.delete());
                    }
                    runOnUiThread(() -> showShortToast("保存成功,请在系统相册中查看！"));
                } else {
                    runOnUiThread(() -> showShortToast("保存失败！"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
        showLog("onSurfaceCreated===i:" + width + "\ti1:" + height);
        mLoadingView.updateWidthAndHeight(width, height);
        // Sets up the pipe for one screen per channel with a loading indicator on index 0 and
        // scrolling turned off.
        mRenderPipe.enableKeepAspect(true, 0);
        mRenderPipe.setScreenCount(mDevice.getChannelCount());
        mRenderPipe.showLoading(0);//显示索引对应的渲染通道的loading效果
        mRenderPipe.setBorderColor(0);//设置分屏渲染通道BORDER颜色
        mRenderPipe.enableScroll(false);//上下滚动
        // The split layout, highlight border and render-change listener are set only for devices
        // with more than one channel, so onSelectScreenChanged fires only then.
        if (mDevice.getChannelCount() > 1) {
            mRenderPipe.setSplit(3);//根据传入的属性设置相应的渲染屏幕分割模式
            mRenderPipe.setBorderColor(0xFFFFC617);
            mRenderPipe.setOnRenderChangedListener(this);//渲染修改监听
        }
        // The callbacks are registered before startPlay, so the first capture, record and error
        // events are not missed.
        mPlayer.addCaptureCallback(this);//截屏回调
        mPlayer.setRecordCallback(this);//录像
        mPlayer.setOnPlayErrorListener(this);//播放错误监听
        startPlay();//开启播放
    }

    @Override
    public void onDoubleClicked(int pageCount, int currentPage, int screenMode, int screenIndex) {
    }

    @Override
    public void onFrameSizeChange(int index) {

    }

    @Override
    public int getScene4PanoramaDoubleTap() {
        return 0;
    }

    @Override
    public void onSelectScreenChanged(boolean byUser, int oldScreenIndex, int newScreenIndex) {

        // Screen indices beyond the channel count are ignored.
        if (mDevice.getChannelCount() <= newScreenIndex) {
            return;
        }
        // Switching screens moves the channel for recording, capture and definition, the audio
        // source, and PTZ to that camera's own controller; the talk session stays bound to the
        // first camera.
        mChannel = newScreenIndex;
        mCamera = mDevice.getCamera(newScreenIndex);
        mDevice.setPlayAudioIndex(newScreenIndex);
        mPTZ = mDevice.getCamera(newScreenIndex).getPTZ();
    }

    @Override
    public void onScroll(int direction) {

    }

    @Override
    public void onSingleClicked(int pageCount, int currentPage, int screenMode, int screenIndex) {
    }

    @Override
    public void onPageChanged(int pageCount, int currentPage, int screenMode, int screenIndex) {
    }

    @Override
    public void onScreenVisibilityChanged(int changeMode, int[] stickScreens, int[] showScreens, int[] hideScreens) {

    }

    @Override
    public void onScaleZoomBack(float scaleViewX, float scaleViewY, float scaleViewZ) {

    }

    @Override
    public void onCruiseStop() {


    }

    /**
     * Main-thread handler for the delayed PTZ stop, also used by onCapture to post finish.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The stop and the hiding of the indicators happen only when a PTZ controller exists.
            if (msg.what == MSG_OF_STOP_PTZ) {
                if (mPTZ != null) {
                    mPTZ.stop();
                    wheel_touch_show.setVisibility(View.INVISIBLE);
                    wheel_touch_show2.setVisibility(View.INVISIBLE);
                }
            }

        }
    };

    @Override
    public void onPlayError(MonitorDevice monitorDevice, int errorCode, int channel) {
        // -40 and -30 show toasts, -20 is ignored, and any other code is only logged with its
        // channel.
        switch (errorCode) {
            case -40://服务关闭
                showShortToast("onPlayError: 服务关闭");
                break;
            case -30://连接数已满
                showShortToast("onPlayError: 连接数已满");
                break;
            case -20:
                break;
            default:
                showLog("onPlayError: 播放失败  state:" + errorCode + "\tchannel:" + channel);
                break;
        }
    }

    @Override
    public void onActionChange(int action) {
        // Joystick actions are ignored, with a toast, until channel 0 is connected.
        if (!mDevice.isConnected(0)) {
            showShortToast("设备未连接");
            return;
        }

        // Any action other than a release cancels a pending stop. Example: release, then press
        // again within 300 ms; the stop message is removed and the camera keeps moving.
        if (action != 15) {
            removeDelayRunnable();
        }

        switch (action) {
            case 0://上
                if (mPTZ != null) {
                    mPTZ.moveUp();
                }
                // Each direction shows the indicator for the current orientation, rotated -90 for
                // up, 90 for down, 180 for left and 0 for right.
                if (isLandscapeDisplay()) {
                    wheel_touch_show2.setVisibility(View.VISIBLE);
                    wheel_touch_show2.setRotation(-90);
                } else {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(-90);
                }

                break;
            case 1://下
                if (mPTZ != null) {
                    mPTZ.moveDown();
                }
                if (isLandscapeDisplay()) {
                    wheel_touch_show2.setVisibility(View.VISIBLE);
                    wheel_touch_show2.setRotation(90);
                } else {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(90);
                }

                break;
            case 2://左
                if (mPTZ != null) {
                    mPTZ.moveLeft();
                }
                if (isLandscapeDisplay()) {
                    wheel_touch_show2.setVisibility(View.VISIBLE);
                    wheel_touch_show2.setRotation(180);
                } else {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(180);
                }

                break;
            case 3://右
                if (mPTZ != null) {
                    mPTZ.moveRight();
                }
                if (isLandscapeDisplay()) {
                    wheel_touch_show2.setVisibility(View.VISIBLE);
                    wheel_touch_show2.setRotation(0);
                } else {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(0);
                }

                break;
            // The stop is sent 300 ms after release. Earlier stop messages are not removed here,
            // so two quick releases queue two stops.
            case 15://松开后延时停止云台
                Message message = Message.obtain();
                message.what = MSG_OF_STOP_PTZ;
                mHandler.sendMessageDelayed(message, 300);
                break;
        }
    }

    private void removeDelayRunnable() {
        if (mHandler != null) {
            // Removes every pending PTZ stop message from the queue.
            mHandler.removeMessages(MSG_OF_STOP_PTZ);
        }
    }

    private void showLog(String notification) {
        // Logs at error level under the activity tag.
        Log.e(TAG, notification);
    }

    private void showShortToast(String notification) {
        // Toaster shows the text as a short toast.
        Toaster.show( notification);
    }

    private void showGetPermissionDialog(String msg) {
    }
}
