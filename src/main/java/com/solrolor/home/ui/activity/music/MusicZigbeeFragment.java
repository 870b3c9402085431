/*
 * Drives the control screen of one Zigbee music device: it reads the device from the fragment
 * arguments, asks the client for the device's song list, play status and song menu, then redraws
 * itself from each status reply. Every redraw slices one hex status string at fixed offsets into
 * play state, volume, mode, song id, elapsed and total time and signal level, and updateUI fans
 * that string out to one parser per field. Button taps and seek bar releases send commands
 * straight to EvtenorHomeClient. Between replies, a rotating cover animation and a one-second
 * ProgressCountDown advance the progress bar locally.
 */
package com.solrolor.home.ui.activity.music;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceFragment;
import com.solrolor.home.ui.view.ScrollableSeekBar;
import com.solrolor.home.utils.CountDownTimer;
import com.solrolor.home.utils.CountUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.WUtils;

import java.util.List;

public class MusicZigbeeFragment extends BaseDeviceFragment {
    private LinearLayout layoutVoice;
    private AppCompatImageView ivMusic, ivVoice, ivMode, ivPre, ivPlay, ivNext, ivList;
    private AppCompatTextView tvMusic, tvVoice, tvProgress, tvTotalTime;
    private ScrollableSeekBar sbVoice, sbProgress;
    /**
     * Spins the cover image once every 20 seconds, forever; it is paused rather than ended when
     * playback stops, so startAnimator can resume it from the same angle.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Replaced on every status that carries times; getSongPlayState restarts or cancels whichever
     * instance is current.
     */
    private ProgressCountDown progressCountDown;

    /**
     * Holds the latest status string, which dealWithControl overwrites before each updateUI.
     */
    private DeviceInfo mDevice;

    // 信号强度图标
    private AppCompatImageView wifi;
    // 当前音量
    private Integer currentVolume;
    // 当前播放模式
    private Integer mPlayMode;
    // 当前播放时长
    private Integer currentSongProgress;
    // 音量控制有无显示
    private Boolean showVoice;
    // 播放状态
    private Boolean isPlay;
    // 当前播放歌曲的ID
    private String currentPlayMusicId = "";
    // 是否有数据
    private Boolean hasData;

    public static MusicZigbeeFragment newInstance() {
        return new MusicZigbeeFragment();
    }

    @Override
    protected void initData() {
        // An argument that fails DeviceUtils.isDevice closes the screen before any state is set or
        // any request is sent.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        hasData = false;
        // The animator targets whatever ivMusic holds at this call, so the view must already be
        // bound for the rotation to be visible.
        initAnim();
        init();
        XLog.d("DevStatus:%s", mDevice.getDevStatus());
        //主动获取所有歌曲信息
        EvtenorHomeClient.getInstance().getAllSongsFromZigbeeByVersion(mDevice.getDevMac());
        EvtenorHomeClient.getInstance().queryMusicStatus(mDevice.getDevId());
        EvtenorHomeClient.getInstance().getZigbeeMusicSongMenu(mDevice.getDevId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentVolume = null;
        mPlayMode = null;
        currentSongProgress = null;
        showVoice = null;
        isPlay = null;
        mDevice = null;
        currentPlayMusicId = null;
        hasData = null;
        // The animator is ended, not paused, so the cleared reference does not leave an infinite
        // animation running.
        if (rotationAnimator != null) {
            if (rotationAnimator.isRunning()) {
                rotationAnimator.end();
            }
            rotationAnimator = null;
        }
        if (progressCountDown != null) {
            progressCountDown.cancel(true);
        }
    }

    private void init() {
        currentVolume = 0;
        // -1 matches no mode that getSongMode can set, so a mode tap before the first status falls
        // through to order mode in clickMode.
        mPlayMode = -1;
        currentSongProgress = 0;
        showVoice = false;
        isPlay = false;
    }

    private void initAnim() {
        rotationAnimator = ObjectAnimator.ofFloat(ivMusic, "rotation", 0f, 360f);
        rotationAnimator.setDuration(20000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_zigbee;
    }

    @Override
    protected void initView() {
        wifi = findViewById(R.id.wifi);
        wifi.setVisibility(View.VISIBLE);
        layoutVoice = findViewById(R.id.layout);
        ivMusic = findViewById(R.id.ivMusic);
        tvMusic = findViewById(R.id.tvMusic);
        ivVoice = findViewById(R.id.ivVoice);
        sbVoice = findViewById(R.id.sbVoice);
        // With max 100 the bar position is sent to the device unchanged as the volume.
        sbVoice.setMax(100);
        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvVoice.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The command goes out only on release, so one drag sends one setVolume call while
                // the label follows the finger.
                int progress = seekBar.getProgress();
                XLog.d("voice getProgress:%d", progress);
                //控制改变音量  这里根据progress可以计算出音量的百分比
                EvtenorHomeClient.getInstance().setVolume(mDevice.getDevId(), progress);
            }
        });
        tvVoice = findViewById(R.id.tvVoice);
        sbProgress = findViewById(R.id.sbProgress);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking is ignored while paused; the bar snaps back at the next status.
                if (isPlay) {
                    int progress = seekBar.getProgress();
                    XLog.d("progress:%d", progress);
                    //控制改变播放进度 这里根据progress可以计算出播放进度的百分比
                    currentSongProgress = progress;
                    tvProgress.setText(CountUtils.timeFormat(getAttachActivity(), progress));
                    // Turns the position into a percentage of the track, e.g. 90000 out of a max
                    // of 180000 gives 50.
                    int pro = (int) (((float) progress / sbProgress.getMax()) * 100.0);
                    EvtenorHomeClient.getInstance().setPlayProcess(mDevice.getDevId(), pro);
                }
            }
        });
        tvProgress = findViewById(R.id.tvProgress);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        ivMode = findViewById(R.id.ivMode);
        ivPre = findViewById(R.id.ivPre);
        ivPlay = findViewById(R.id.ivPlay);
        ivNext = findViewById(R.id.ivNext);
        ivList = findViewById(R.id.ivList);
        setOnClickListener(ivVoice, ivMode, ivPre, ivPlay, ivNext, ivList);
    }

    @Override
    public void onClick(View v) {
        if (v == ivVoice) {
            clickVoice();
        } else if (v == ivMode) {
            clickMode();
        } else if (v == ivPre) {
            EvtenorHomeClient.getInstance().playPreSong(mDevice.getDevId());
        } else if (v == ivPlay) {
            clickPlay();
        } else if (v == ivNext) {
            EvtenorHomeClient.getInstance().playNextSong(mDevice.getDevId());
        } else if (v == ivList) {
            clickList();
        }
    }

    private void clickVoice() {
        // The cast requires the parent of layoutVoice to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutVoice.getLayoutParams();
        if (!showVoice) {
            showVoice = true;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutVoice.setLayoutParams(params);
            sbVoice.setVisibility(View.VISIBLE);
            tvVoice.setVisibility(View.VISIBLE);
        } else {
            showVoice = false;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutVoice.setLayoutParams(params);
            sbVoice.setVisibility(View.GONE);
            tvVoice.setVisibility(View.GONE);
        }
    }

    private void clickMode() {
        // Each tap asks for the next mode in the cycle single, random, loop, order, then single
        // again, where 1 is single, 2 random, 3 loop and 4 order, as decoded in getSongMode. Any
        // other value, including the initial -1, requests order. The icon changes only when the
        // device reports the new mode.
        if (mPlayMode == 4) {
            EvtenorHomeClient.getInstance().switchSingleMode(mDevice.getDevId());
        } else if (mPlayMode == 1) {
            EvtenorHomeClient.getInstance().switchRandomMode(mDevice.getDevId());
        } else if (mPlayMode == 2) {
            EvtenorHomeClient.getInstance().switchLoopMode(mDevice.getDevId());
        } else {
            EvtenorHomeClient.getInstance().switchOrderMode(mDevice.getDevId());
        }
    }

    private void clickPlay() {
        // The flag and icon flip before the device answers, and the next status overwrites both
        // with the real state.
        isPlay = !isPlay;
        if (isPlay) {
            ivPlay.setImageResource(R.drawable.music_playing);
            EvtenorHomeClient.getInstance().play(mDevice.getDevId());
        } else {
            ivPlay.setImageResource(R.drawable.music_pause);
            EvtenorHomeClient.getInstance().pause(mDevice.getDevId());
        }
    }

    private void clickList() {
        // Passes the current song id, which is empty when nothing known or online music is
        // playing.
        Intent intent = new Intent(getAttachActivity(), MusicZigbeeListActivity.class);
        intent.putExtra("device", mDevice);
        intent.putExtra("music_id", currentPlayMusicId);
        startActivity(intent);
    }

    private void startAnimator() {
        if (rotationAnimator != null) {
            // A started but paused animator is resumed so the rotation keeps its angle instead of
            // jumping back to zero.
            if (!rotationAnimator.isStarted()) {
                rotationAnimator.start();
            } else {
                rotationAnimator.resume();
            }
        }
    }

    @Override
    protected void updateUI() {
        String mDevStatus = mDevice.getDevStatus();
        XLog.e("updateUI   DevStatus:%s", mDevice.getDevStatus());
        // Only a status that passes DeviceUtils.isZigbeeMusicStatusNormal is parsed; otherwise the
        // screen keeps its last values. getSongProgress must run before getSongPlayState, because
        // it builds the new countdown that getSongPlayState then restarts or cancels.
        hasData = DeviceUtils.isZigbeeMusicStatusNormal(mDevStatus);
        if (hasData) {
            getSongMode(mDevStatus);
            getMusicName(mDevStatus);
            getSongProgress(mDevStatus);
            getSongPlayState(mDevStatus);
            getSongVolume(mDevStatus);
            getWifi(mDevStatus);
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only code 1 is handled; other results change nothing.
        if ("svrDevControl".equals(api) && code == 1) {
            dealWithControl(data);
        } else if ("getSongList".equals(api) && code == 1) {
            dealWithSongs(data);
        }
    }

    private void dealWithSongs(String result) {
        JSONObject jsonObject = JSONObject.parseObject(result);
        String backMusicMac = jsonObject.getString("backMusicMac");
        // Replies for other music devices are ignored by comparing MAC addresses.
        if (mDevice.getDevMac().equals(backMusicMac)) {
            String songList = jsonObject.getString("songList");
            if (songList != null) {
                List<MusicZigbeeData> musicZigbeeDatas = JSONArray.parseArray(songList, MusicZigbeeData.class);
                if (musicZigbeeDatas != null) {
                    for (MusicZigbeeData data : musicZigbeeDatas) {
                        // The title is matched against the id decoded in getMusicName, so this
                        // reply names the song when the local cache had no entry for it.
                        if (currentPlayMusicId.equals(data.getMusicId())) {
                            XLog.e("歌曲名称为:%s", data.getTitle());
                            tvMusic.setText(data.getTitle());
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * 处理回控结果
     *
     * @param result void
     */
    private void dealWithControl(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                String devStatus = jsonObject.getString("devStatus");
                if (devId != null && devStatus != null) {
                    // A status for any other device id is dropped, so only this device's state
                    // triggers a redraw.
                    if (devId.equals(mDevice.getDevId())) {
                        mDevice.setDevStatus(devStatus);
                        updateUI();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is only logged; the screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 获取音乐进度
     *
     * @param devStatus void
     */
    private void getSongProgress(String devStatus) {
        try {
            if (hasData) {
                // Characters 18 to 26 hold the elapsed time and 26 to 34 the total time, each as
                // eight hex digits.
                String time = devStatus.substring(18, 26);
                String totalTimes = devStatus.substring(26, 34);
                int playTime = StringUtils.hexToInt(time);
                int totalTime = StringUtils.hexToInt(totalTimes);
                XLog.d("播放时间为:" + playTime + "  totalTimes:" + totalTime);
                currentSongProgress = playTime;
                // The max is set before the progress so the bar does not clamp the elapsed time to
                // an older, shorter max.
                sbProgress.setMax(totalTime);
                sbProgress.setProgress(playTime);
                tvProgress.setText(CountUtils.timeFormat(getAttachActivity(), playTime));
                tvTotalTime.setText(CountUtils.timeFormat(getAttachActivity(), totalTime));
                if (progressCountDown != null) {
                    // The old timer is cancelled before being replaced so two timers never advance
                    // the bar at once.
                    progressCountDown.cancel(false);
                }
                // The total time is passed as the timer length in milliseconds, ticking every
                // second; it is only created here and started later by getSongPlayState.
                progressCountDown = new ProgressCountDown(totalTime, 1000);
                progressCountDown.setReverse(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前歌曲名称
     * void
     */
    private void getMusicName(String devStatus) {
        try {
            if (hasData) {
                // Characters 10 to 18 hold the song id as eight hex digits.
                String musicId = devStatus.substring(10, 18);
                XLog.d("musicId:%s", musicId);
                // 第一次进入的时候获取到歌曲ID，就可以获取到歌曲名称
                if ("ffffffff".equals(musicId)) {
                    tvMusic.setText(getString(R.string.online_music));
                    currentPlayMusicId = "";
                } else if (!"00000000".equals(musicId)) {
                    // The id is kept in decimal to match the stored song ids, e.g. "0000001a"
                    // becomes "26".
                    String id = String.valueOf(StringUtils.hexToInt(musicId));
                    if (!currentPlayMusicId.equals(id)) {
                        currentPlayMusicId = id;
                        XLog.d("musicId不同，查询歌曲列表:%s", id);
                        // The cache lookup runs only when the id changes, so repeated statuses for
                        // the same song do not search again. If the cache has no match, the title
                        // waits for a getSongList reply.
                        List<MusicZigbeeData> zigbeeDatas = SPUtils.getInstance().getSongs(mDevice.getDevMac());
                        if (zigbeeDatas != null && !zigbeeDatas.isEmpty()) {
                            for (MusicZigbeeData data : zigbeeDatas) {
                                if (currentPlayMusicId.equals(data.getMusicId())) {
                                    XLog.e("歌曲名称为:%s", data.getTitle());
                                    tvMusic.setText(data.getTitle());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Only number format errors are caught here; an out-of-range substring propagates to
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * 获取播放模式
     *
     * @param devStatus void
     */
    private void getSongMode(String devStatus) {
        try {
            if (hasData) {
                // Characters 8 to 10 hold the mode as two hex digits.
                String mode = devStatus.substring(8, 10);
                mPlayMode = StringUtils.hexToInt(mode);
                switch (mode) {
                    case "01"://单曲循环
                        ivMode.setImageResource(R.drawable.music_single);
                        break;
                    case "02"://列表随机
                        ivMode.setImageResource(R.drawable.music_random);
                        break;
                    case "03"://列表循环
                        ivMode.setImageResource(R.drawable.music_loop);
                        break;
                    case "04"://顺序播放
                    // Any code outside 01 to 03 shows the order icon, while mPlayMode keeps the
                    // raw value for clickMode.
                    default:
                        ivMode.setImageResource(R.drawable.music_order);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取信号强度
     * void
     */
    private void getWifi(String devStatus) {
        try {
            if (hasData) {
                // Characters 34 to 36 hold the signal as two hex digits.
                String wifiStr = devStatus.substring(34, 36);
                XLog.d("wifi:%s", wifiStr);
                // The raw value is offset by 100 to give an RSSI, e.g. 0x2C is 44 and gives -56,
                // which shows full signal, while 0x0A gives -90, which shows one bar.
                int wifiRssi = StringUtils.hexToInt(wifiStr) - 100;
                if (wifiRssi <= -100) {
                    wifi.setImageResource(R.drawable.signal_no);
                } else if (wifiRssi <= -88) {
                    wifi.setImageResource(R.drawable.signal_one);
                } else if (wifiRssi <= -77) {
                    wifi.setImageResource(R.drawable.signal_twe);
                } else if (wifiRssi <= -66) {
                    wifi.setImageResource(R.drawable.signal_three);
                } else {
                    wifi.setImageResource(R.drawable.signal_all);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前音量
     * void
     */
    private void getSongVolume(String devStatus) {
        if (hasData) {
            // Characters 6 to 8 hold the volume as two hex digits, which suits the 0 to 100 range
            // of sbVoice.
            String hex = devStatus.substring(6, 8);
            currentVolume = StringUtils.hexToInt(hex);
            XLog.d("音量:%s   %d", hex, currentVolume);
            tvVoice.setText(String.valueOf(currentVolume));
            if (sbVoice != null) {
                sbVoice.setProgress(currentVolume);
            }
        }
    }

    /**
     * 获取当前播放状态
     *
     * @param devStatus void
     */
    private void getSongPlayState(String devStatus) {
        try {
            if (hasData) {
                // Characters 4 to 6 hold the play state; only "01" means playing, and every other
                // value is treated as paused.
                String playState = devStatus.substring(4, 6);
                XLog.d("play:%s", playState);
                isPlay = "01".equals(playState);
                if (isPlay) {
                    ivPlay.setImageResource(R.drawable.music_playing);
                    // If showTipsOfDevice returns true, only the icon changes: the animation,
                    // countdown and seeking stay off.
                    if (!WUtils.showTipsOfDevice(getAttachActivity(), mDevice)) {
                        startAnimator();
                        if (progressCountDown != null) {
                            progressCountDown.reStart();
                        }
                        // Seeking by touch is turned on only while playing, matching the isPlay
                        // check in the seek listener.
                        sbProgress.setTouchingProgressBar(true);
                    }
                } else {
                    sbProgress.setTouchingProgressBar(false);
                    ivPlay.setImageResource(R.drawable.music_pause);
                    // Paused rather than ended so startAnimator can resume the rotation from the
                    // same angle.
                    rotationAnimator.pause();
                    if (progressCountDown != null) {
                        progressCountDown.cancel(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds one second to the shared currentSongProgress on each tick so the bar moves between
     * status replies; the next status resets it.
     */
    private class ProgressCountDown extends CountDownTimer {

        public ProgressCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Adds 1000 per tick, the same unit as the timer interval and the bar's max.
                currentSongProgress += 1000;
                if (currentSongProgress >= sbProgress.getMax()) {
                    // A tick that would reach the end keeps the last drawn value. For example,
                    // with a max of 180000 and 179500 shown, 180500 is rejected and 179500 stays,
                    // so the bar waits for the device to report the next song.
                    currentSongProgress = sbProgress.getProgress();
                }
                sbProgress.setProgress(currentSongProgress);
                tvProgress.setText(CountUtils.timeFormat(getAttachActivity(), currentSongProgress));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBegin(long millisInFuture) {

        }

        @Override
        public void onFinish() {

        }
    }


}
