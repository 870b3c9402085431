/*
 * Plays back one recorded clip from channel 0 of the device and keeps a seek bar and two time
 * labels in step with the frames the player reports. The clip is picked by label: setTitle stores
 * the "menu" extra, and getCameraEvent finds the camera record whose "HH:mm~HH:mm" GMT text equals
 * menu.name, sets the seek bar range from its duration and starts playback through the player's
 * property store. Each frame callback posts its UI work to the handler. The first frame fixes the
 * start time, and later frames turn elapsed seconds into progress and stop playback at max or when
 * progress leaves 0..max. The play and voice buttons toggle the same player; onPause pauses it and
 * onDestroy releases it.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.elvishew.xlog.XLog;
import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.event.EventProperty;
import com.zenmevan.basemodule.device.option.Options;
import com.zenmevan.basemodule.player.DevicePlayer;
import com.zenmevan.basemodule.player.RenderPipe;
import com.zenmevan.basemodule.player.listener.OnPlayErrorListener;
import com.zenmevan.basemodule.player.listener.SurfaceCallback;
import com.zenmevan.core.view.JAGLSurfaceView;
import com.zenmevan.event.JAPlaybackPlayer;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.nvr.BaseMonitorActivity;
import com.solrolor.home.ui.view.ScrollableSeekBar;
import com.solrolor.home.ui.view.loading.DemoCustomLoading;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DESC：回放 时间
 */
public class TimeActivity extends BaseMonitorActivity implements SurfaceCallback, OnPlayErrorListener {

    private JAGLSurfaceView mDisplayView;
    private DevicePlayer mPlayer;
    private RenderPipe mRenderPipe;
    private MonitorCamera mCamera;
    private DemoCustomLoading mLoadingView;
    private Menu menu;
    private AppCompatTextView tvStartTime,tvEndTime;
    private ScrollableSeekBar sbProgress;
    private AppCompatImageView play,voice;
    private SimpleDateFormat osdFormat;
    private SimpleDateFormat sdf;
    /**
     * Audio state mirrored by the voice icon; it starts off, so the first tap enables audio.
     */
    private Boolean isVoiceOpen = false;
    /**
     * Millisecond timestamp of the first reported frame; progress is whole seconds elapsed since
     * it.
     */
    private Long startTimeLong = 0l;
    /**
     * True until the first frame callback. That frame only records startTimeLong and resets the
     * seek bar to 0.
     */
    private Boolean isFirstTime = true;
    /**
     * Clip length in seconds from the matched record, also used as the seek bar maximum; it stays
     * 0 until getCameraEvent's posted runnable runs.
     */
    private Integer max = 0;

    @Override
    public String setTitle() {
        // Assigns menu as a side effect; getCameraEvent compares record labels with menu.name, so
        // this must have run before it.
        if (!TextUtils.isEmpty((menu = getSerializable("menu")).name)) {
            return menu.name;
        }
        return "";
    }
    @Override
    protected int setView() {
        return R.layout.activity_time;
    }

    @Override
    protected void initNewView() {
        sbProgress = findViewById(R.id.sbProgress);
        mDisplayView = findViewById(R.id.display_sfv);
        mLoadingView = findViewById(R.id.loading_clv);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);

        voice = findViewById(R.id.voice);
        // Taps do nothing until initData has created mPlayer.
        voice.setOnClickListener(view -> {
            if (mPlayer != null) {
                isVoiceOpen = !isVoiceOpen;
                voice.setImageResource(isVoiceOpen?R.drawable.monitor_open_voice:R.drawable.monitor_close_voice);
                mPlayer.enableAudio(isVoiceOpen);
            }
        });

        play = findViewById(R.id.play);
        // The player's paused flag chooses the direction, and clickPlay/clickPause also swap the
        // icon.
        play.setOnClickListener(view -> {
            if (mPlayer != null){
                if (mPlayer.isPaused()){
                    clickPlay();
                }else {
                    clickPause();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Only channel 0's camera is used; without it the screen closes before any player is
        // built.
        mCamera = mDevice.getCamera(0);
        if (mCamera == null) {
            finish();
            return;
        }
        // GMT formatting prints device timestamps as they are, without shifting them to the
        // phone's zone; for example 3600000 ms prints "01:00:00".
        osdFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        osdFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mPlayer = new JAPlaybackPlayer(mDevice);
        mPlayer.setFrameResultListener((timeMillis, duration, index) -> {
            XLog.e("time:" + timeMillis + "\tduration:" + duration + "\tindex:" + index);
            // A timezone that has not been fetched yet (see requestTimezone) counts as 0.
            Integer timezone = mDevice.getOptions().getTimezone(false);
            if (timezone == null)
                timezone = 0;

            long absTimeMillis = timeMillis + timezone * 36000;

            // Devices with more than one channel show the raw frame time; single-channel devices
            // show absTimeMillis.
            String timeStr = osdFormat.format(mDevice.getChannelCount() > 1 ? timeMillis : absTimeMillis);

            XLog.e("timeStr:"+timeStr+"\tabsTimeMillis:"+absTimeMillis);
            long finalTimeMillis = timeMillis;
            // Views are touched only inside this posted runnable; the time is copied to a final
            // local so the lambda can capture it.
            getHandler().post(() -> {
                if (isFirstTime){
                    startTimeLong = finalTimeMillis;
                    sbProgress.setProgress(0);
                    isFirstTime = false;
                }else {
                    // Whole seconds since the first frame: start 1000000 and frame 1065500 give
                    // (65500)/1000 = 65.
                    int progress  = (int)((finalTimeMillis - startTimeLong)/1000);
                    XLog.e("progress:"+progress+"\tmax:"+max);
                    // Progress exactly equal to max ends the clip, and a value outside 0..max (a
                    // frame earlier than the first, or past the end) also stops playback. In every
                    // stopping case the icon goes back to play.
                    if (progress >= 0 && progress <= max){
                        sbProgress.setProgress(progress);
                        tvStartTime.setText(timeStr);
                        if (progress == max){
                            play.setImageResource(R.drawable.play);
                            stopPlayback();
                        }
                    }else {
                        play.setImageResource(R.drawable.play);
                        stopPlayback();
                    }
                }
            });
        });

        // The returned pipe is configured in the surface callback registered next, once the
        // surface has a size.
        mRenderPipe = mPlayer.bindSurfaceView(mDisplayView);
        mRenderPipe.setSurfaceCallback((width, height) -> {
            // 设置通道数
            mRenderPipe.setScreenCount(mDevice.getChannelCount());
            // 设置边框颜色
            mRenderPipe.setBorderColor(0);
            mRenderPipe.setSplit(0);
            mRenderPipe.selectScreen(0);
            // 设置播放器播放错误监听器。
            mPlayer.setOnPlayErrorListener(this);
        });
        // The player is started before getCameraEvent commits the playback properties.
        mPlayer.start();

        getCameraEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // Pausing through clickPause also resets the icon, so playback resumes only after a
            // tap.
            clickPause();
        }
    }

    /**
     * The icon always shows the action the next tap performs: play while paused, pause while
     * playing.
     */
    private void clickPause() {
        play.setImageResource(R.drawable.play);
        mPlayer.pause();
    }
    private void clickPlay() {
        play.setImageResource(R.drawable.pause);
        mPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Pausing comes before release so the stream stops before the player's resources go.
            mPlayer.pause();
            mPlayer.release();
        }
    }

    @Override
    protected void dealWithConnectSuccess() {
        // Once connected, the device timezone is fetched so frame callbacks can read it from the
        // options.
        requestTimezone();
    }
    @Override
    protected void dealWithPlaySuccess() {
        super.dealWithPlaySuccess();
        XLog.e("---");
    }

    /**
     * 请求应用配置，主要是时区
     */
    private void requestTimezone() {
        XLog.e("requestTimezone");
        Options options = mDevice.getOptions();
        if (options == null) {
            return;
        }
        // A get session is sent only while no timezone is stored; closeAfterFinish ends it after
        // one answer.
        if (options.getTimezone(false) == null) {
            XLog.e("已经请求过了，不再请求");
            options.newGetSession()
                    .appendDeviceInfo()
                    .appendSystemOperation(false)
                    .closeAfterFinish()
                    .commit();
        }
    }

    private void getCameraEvent() {
        try {
            // Only records the camera's events already hold are read; no search is started here.
            List<EventProperty> records = mCamera.getEvents().getAllRecords();
            if (records == null) {
                return;
            }
            for (int i = 0; i < records.size(); i++) {
                EventProperty eventProperty = records.get(i);
                int startTime = eventProperty.getStartTime();
                int endTime = eventProperty.getEndTime();

                // Built with the same GMT "HH:mm" format as the day list rows, so the match is by
                // text; start 3600 and end 5400 give "01:00~01:30".
                String text = formatTimeGMT(startTime) + "~" + formatTimeGMT(endTime);
                if (!text.equals(menu.name)) {
                    continue;
                }
                // The range and labels are set on the main thread, while playback starts right
                // away on this thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        max =  eventProperty.getDuration();
                        sbProgress.setMax(eventProperty.getDuration());
                        tvStartTime.setText(formatTimeGMT2(startTime));
                        tvEndTime.setText(formatTimeGMT2(endTime));
                        play.setImageResource(R.drawable.pause);
                    }
                });
                startPlayback(eventProperty);
                // If two records share a label, the first one in list order is played.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(EventProperty event) {
        if (mPlayer != null) {
            // All four properties are applied together by commit: the record, its start second,
            // state true to play, and channel 0.
            mPlayer.getProperty()
                    .put("PROP_PLAYBACK_LOCAL_TIME", event)
                    .put("PROP_PLAYBACK_TIME", event.getStartTime())
                    .put("PROP_PLAYBACK_STATE", true)
                    .put("PROP_CHANNEL", 0)
                    .commit();
        }
    }
    private void stopPlayback() {
        if (mPlayer != null) {
            // Only the playback state is switched off; the record and channel set by startPlayback
            // stay in place.
            mPlayer.getProperty()
                    .put("PROP_PLAYBACK_STATE", false)
                    .commit();
        }
    }

    /**
     * GMT时区格式化，用于录像文件事件展示
     */
    private String formatTimeGMT(int sec) {
        // The formatter is created on first use and reused for every record label.
        if (sdf == null) {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // Multiplying by 1000L keeps the arithmetic in long; 1700000000 seconds times 1000 would
        // overflow an int.
        return sdf.format(new Date(sec * 1000L));
    }
    /**
     * GMT时区格式化，
     */
    private String formatTimeGMT2(int sec) {
        // Depends on osdFormat, which initData creates, so this is valid only after initData.
        return osdFormat.format(new Date(sec * 1000L));
    }

    @Override
    public void onPlayError(MonitorDevice monitorDevice, int errorCode, int channel) {
        XLog.e("----");
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
        XLog.e("width:" + width + "\theight:" + height);
        mLoadingView.updateWidthAndHeight(width, height);
        mRenderPipe.enableKeepAspect(false, 0);
        mRenderPipe.setScreenCount(mDevice.getChannelCount());
        mRenderPipe.showLoading(0);
        mRenderPipe.setBorderColor(0);
        mRenderPipe.enableScroll(false);

        // NVR 设备通道数大于1时显示多窗口
        if (mDevice.getChannelCount() > 1) {
            mRenderPipe.setSplit(3);
            mRenderPipe.setBorderColor(-14825);
        }
    }
}
