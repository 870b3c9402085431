/*
 * Shows and controls music playback on one device through the EvtenorHomeClient singleton.
 * initData reads the device, resets the state fields and asks for the play status. Replies whose
 * api is requestPlayerState with code 1 go through dealWithGetPlayStates, which refreshes the
 * volume, mode, title, progress and play-status fields and views. Buttons and seek-bar releases
 * send control commands, and the screen mostly waits for the next status reply to show the result.
 * While playing, a rotation animator spins the cover and a ProgressCountDown adds 1000 to the
 * progress on each tick between replies.
 */
package com.solrolor.home.ui.activity.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.MusicData;
import com.evtenor.sdk.entity.music.MusicPlayState;
import com.evtenor.sdk.entity.music.MusicSysInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.AppActivity;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.ui.view.ScrollableSeekBar;
import com.solrolor.home.utils.CountDownTimer;
import com.solrolor.home.utils.DeviceUtils;

import timber.log.Timber;

/**
 * 功能描述：音乐播放页面
 */
public class MusicPlayFragment extends AppFragment<AppActivity> {

    private LinearLayout layoutVoice;
    private AppCompatImageView ivMusic;
    private AppCompatTextView tvMusic;
    private AppCompatImageView ivVoice;
    private ScrollableSeekBar sbVoice;
    private AppCompatTextView tvVoice;
    private ScrollableSeekBar sbProgress;
    private AppCompatTextView tvProgress;
    private AppCompatTextView tvTotalTime;
    private AppCompatImageView ivMode;
    private AppCompatImageView ivPre;
    private AppCompatImageView ivPlay;
    private AppCompatImageView ivNext;
    private AppCompatImageView ivList;

    /**
     * Status fields filled from device replies; init sets the defaults before the first request,
     * and onDestroy sets them back to null.
     */
    private Integer currentVolume;
    private Integer minVolume;
    private Integer maxVolume;
    private Integer mPlayMode;
    private Integer playerStatus;
    private Long currentPlayMusicId;
    /**
     * Current position in the same unit as the seek bar max (totalDuration); timeFormat reads it
     * as milliseconds and each timer tick adds 1000.
     */
    private Integer currentSongProgress;
    private Boolean showVoice;

    private DeviceInfo mDevice;

    /**
     * Spins ivMusic once every 20 seconds with no end; it is started or resumed while the status
     * is 3 and paused otherwise.
     */
    private ObjectAnimator rotationAnimator;

    public static MusicPlayFragment newInstance() {
        return new MusicPlayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_play;
    }

    @Override
    protected void initView() {
        layoutVoice = findViewById(R.id.layout);
        ivMusic = findViewById(R.id.ivMusic);
        tvMusic = findViewById(R.id.tvMusic);
        ivVoice = findViewById(R.id.ivVoice);
        sbVoice = findViewById(R.id.sbVoice);
        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The volume bar runs from 0 to max minus min, so min is added back to get the
                    // device volume; with min 5, a drag to 10 shows 15.
                    int voice = progress + minVolume;
                    tvVoice.setText(String.valueOf(voice));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Timber.e("voice getProgress:%d", seekBar.getProgress());
                // The command goes out only when the finger lifts, so dragging updates just the
                // label and sends one volume change.
                EvtenorHomeClient.getInstance().controlVolume(mDevice.getDevId(), seekBar.getProgress() + minVolume);
            }
        });
        tvVoice = findViewById(R.id.tvVoice);
        sbProgress = findViewById(R.id.sbProgress);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Seeking is only sent while the status is 3, the only value this class treats as
                // playing; at other times the bar is made non-touchable in getSongPlayState.
                if (playerStatus == 3) {
                    int progress = seekBar.getProgress();
                    Timber.e("progress:%d", progress);
                    currentSongProgress = progress;
                    tvProgress.setText(timeFormat(progress));
                    // The device takes a percentage rather than a position: progress 90000 on a
                    // max of 180000 gives 50. The cast truncates, so 89999 gives 49.
                    int finalProgress = (int) (((float) progress / sbProgress.getMax()) * 100.0);
                    EvtenorHomeClient.getInstance().controlSeekTo(mDevice.getDevId(), finalProgress);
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
    protected void initData() {
        // With no valid device in the arguments the page closes before any command can use
        // mDevice.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        initAnim();
        init();

        // The screen stays at its defaults until the reply to this request reaches
        // onSmartHomeServiceDataCallback.
        EvtenorHomeClient.getInstance().getMusicPlayStatus(mDevice.getDevId());
    }

    private void init() {
        currentVolume = 0;
        minVolume = 0;
        maxVolume = 0;
        // Mode and status start at -1 so the first reply always counts as a change and sets the
        // mode icon.
        mPlayMode = -1;
        playerStatus = -1;
        currentPlayMusicId = 0L;
        currentSongProgress = 0;
        showVoice = false;
    }

    private void initAnim() {
        rotationAnimator = ObjectAnimator.ofFloat(ivMusic, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1000 * 20);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onClick(View view) {
        if (view == ivVoice) {//音量
            // Expanding stretches the panel to full width and shows the bar and number; collapsing
            // shrinks it to wrap content and hides both.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutVoice.getLayoutParams();
            if (!showVoice) {
                showVoice = true;
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutVoice.setLayoutParams(layoutParams);
                sbVoice.setVisibility(View.VISIBLE);
                tvVoice.setVisibility(View.VISIBLE);
            } else {
                showVoice = false;
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutVoice.setLayoutParams(layoutParams);
                sbVoice.setVisibility(View.GONE);
                tvVoice.setVisibility(View.GONE);
            }
        } else if (view == ivMode) {//播放模式
            // Sends the mode after the current one: 0 to 1, 1 to 2, 2 to 3, and any other value,
            // including 3 and the initial -1, to 0. The icon changes only after a reply reports
            // the new mode.
            if (mPlayMode == 0) {
                //1：单曲循环，2：随机播放，3：全部循环
                EvtenorHomeClient.getInstance().controlMode(mDevice.getDevId(), 1);
            } else if (mPlayMode == 1) {
                //1：单曲循环，2：随机播放，3：全部循环
                EvtenorHomeClient.getInstance().controlMode(mDevice.getDevId(), 2);
            } else if (mPlayMode == 2) {
                //1：单曲循环，2：随机播放，3：全部循环
                EvtenorHomeClient.getInstance().controlMode(mDevice.getDevId(), 3);
            } else {
                //1：单曲循环，2：随机播放，3：全部循环
                EvtenorHomeClient.getInstance().controlMode(mDevice.getDevId(), 0);
            }
        } else if (view == ivPre) {//上一首
            EvtenorHomeClient.getInstance().controlPreviousSong(mDevice.getDevId());
        } else if (view == ivPlay) {//暂停&播放
            // Status 3 means playing, so the button pauses; any other status, including -1 before
            // a reply, sends play.
            if (3 == playerStatus) {
                EvtenorHomeClient.getInstance().controlPause(mDevice.getDevId());
            } else {
                EvtenorHomeClient.getInstance().controlPlay(mDevice.getDevId());
            }
        } else if (view == ivNext) {
            EvtenorHomeClient.getInstance().controlNextSong(mDevice.getDevId());
        } else if (view == ivList) {
            // The list screen gets the device and the id of the current track from the last reply,
            // which is 0 before any reply.
            Intent intent = new Intent(getAttachActivity(), MusicListActivity.class);
            intent.putExtra("device", mDevice);
            intent.putExtra("music_id", currentPlayMusicId);
            startActivity(intent);
        }
    }

    private void startAnimator() {
        if (rotationAnimator != null) {
            // The first call starts the animation from 0°; later calls resume from the angle left
            // by pause in getSongPlayState.
            if (!rotationAnimator.isStarted()) {
                rotationAnimator.start();
            } else {
                rotationAnimator.resume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotationAnimator != null) {
            if (rotationAnimator.isRunning()) {
                rotationAnimator.end();
            }
            rotationAnimator = null;
        }

        // Fields are released here. A status reply handled after this point throws, and the catch
        // blocks in the handlers only print it.
        currentVolume = null;
        minVolume = null;
        maxVolume = null;
        mPlayMode = null;
        playerStatus = null;
        currentPlayMusicId = null;
        currentSongProgress = null;
        showVoice = null;
        mDevice = null;
        if (progressCountDown != null) {
            progressCountDown.cancel(true);
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies with other api names, or with a code other than 1, are ignored.
        if ("requestPlayerState".equals(api) && code == 1) {
            dealWithGetPlayStates(data);
        }
    }

    private void dealWithGetPlayStates(String playStates) {
        try {
            JSONObject jObj = JSONObject.parseObject(playStates);
            if (jObj != null) {
                String devId = jObj.getString("devId");
                // Replies for other devices carry a different devId and are dropped, so only this
                // device's state is shown.
                if (mDevice.getDevId().equals(devId)) {
                    String sysInfoStr = jObj.getString("sysInfo");
                    MusicSysInfo musicSysInfo = JSON.parseObject(sysInfoStr, MusicSysInfo.class);
                    if (musicSysInfo != null) {//当前设备音量
                        getSongVolume(musicSysInfo);
                    }

                    // The play status is applied last because getSongProgress replaces the
                    // countdown, and getSongPlayState must then restart or cancel that new one.
                    String playerStateStr = jObj.getString("playerState");
                    if (playerStateStr != null) {
                        MusicPlayState playState = JSON.parseObject(playerStateStr, MusicPlayState.class);
                        if (playState != null) {
                            getSongMode(playState);
                            getSongName(playState);
                            getSongProgress(playState);
                            getSongPlayState(playState);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取音量
     */
    private void getSongVolume(MusicSysInfo musicSysInfo) {
        // The label shows the raw volume even when the range check below skips updating the bar.
        currentVolume = musicSysInfo.getCurrentVolume();
        minVolume = musicSysInfo.getMinVolume();
        maxVolume = musicSysInfo.getMaxVolume();

        tvVoice.setText(String.valueOf(currentVolume));

        // The range is only applied when max is above min and above zero, so a reply with no range
        // leaves the bar as it was.
        if (sbVoice != null && maxVolume > minVolume && maxVolume > 0) {
            sbVoice.setMax(maxVolume - minVolume);
            sbVoice.setProgress(currentVolume - minVolume);
        }
    }

    /**
     * 获取播放进度
     */
    private void getSongProgress(MusicPlayState musicPlayState) {
        try {
            int currentProgress = musicPlayState.getCurrentProgress();
            currentSongProgress = currentProgress;
            int totalDuration = musicPlayState.getTotalDuration();

            // The bar max is the track length, so progress and seek positions share its unit.
            sbProgress.setMax(totalDuration);
            sbProgress.setProgress(currentProgress);
            tvProgress.setText(timeFormat(currentProgress));
            tvTotalTime.setText(timeFormat(totalDuration));

            // The old countdown is cancelled before a new one is built, so the previous track's
            // timer stops adding to the position.
            if (progressCountDown != null) {
                progressCountDown.cancel(false);
            }
            progressCountDown = new ProgressCountDown(totalDuration, 1000);
            progressCountDown.setReverse(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取播放模式
     */
    private void getSongMode(MusicPlayState musicPlayState) {
        try {
            int playerMode = musicPlayState.getPlayerMode();
            // The icon is only set when the mode changes. Any mode other than 1 or 2, including 0
            // and 3, shows the loop icon.
            if (mPlayMode != playerMode) {
                mPlayMode = playerMode;
                if (mPlayMode == 1) {//1：单曲循环，2：随机播放，3：全部循环
                    ivMode.setImageResource(R.drawable.music_single);
                }else if(mPlayMode == 2){
                    ivMode.setImageResource(R.drawable.music_random);
                } else {
                    ivMode.setImageResource(R.drawable.music_loop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前歌曲
     */
    private void getSongName(MusicPlayState musicPlayState) {
        try {
            MusicData music = musicPlayState.getMusic();
            // A reply with no music object throws here and is caught, which leaves the previous
            // title and id on screen.
            String musicTitle = music.getTitle();
            tvMusic.setText(musicTitle);
            currentPlayMusicId = music.getMusicId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取播放状态
     */
    private void getSongPlayState(MusicPlayState musicPlayState) {
        try {
            playerStatus = musicPlayState.getPlayerStatus();
            if (3 == playerStatus) {
                ivPlay.setImageResource(R.drawable.music_playing);
                startAnimator();
                if (progressCountDown != null) {
                    progressCountDown.reStart();
                }
                sbProgress.setTouchingProgressBar(true);
            } else {
                sbProgress.setTouchingProgressBar(false);
                ivPlay.setImageResource(R.drawable.music_pause);
                // Pausing keeps the cover's angle, so startAnimator can resume from there on the
                // next play.
                rotationAnimator.pause();
                if (progressCountDown != null) {
                    progressCountDown.cancel(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String timeFormat(long ms) {
        // Zero or negative values show 00:00.
        if (ms <= 0) {
            return "00:00";
        }

        // Converts milliseconds to minutes and leftover seconds: 125000 becomes m=2, s=5. Values
        // of more than 20 hours also show 00:00.
        ms = ms / 1000;
        long m = ms / 60;
        ms = ms % 60;
        long h = m / 60;
        if (h > 20) {
            return "00:00";
        } else {
            return getString(R.string.music_time, m, ms);
        }
    }

    /**
     * Rebuilt on every status reply with the track length, then restarted or cancelled by
     * getSongPlayState.
     */
    private ProgressCountDown progressCountDown;

    private class ProgressCountDown extends CountDownTimer {
        public ProgressCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onBegin(long millisInFuture) {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Adds 1000 on each tick. If that would reach the bar max, the position falls back
                // to the bar's current value, so the display stops short of the end until a reply
                // arrives.
                currentSongProgress = currentSongProgress + 1000;
                if (currentSongProgress >= sbProgress.getMax()) {
                    currentSongProgress = sbProgress.getProgress();
                }
                sbProgress.setProgress(currentSongProgress);
                tvProgress.setText(timeFormat(currentSongProgress));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
        }
    }
}
