package com.solrolor.chart;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.elvishew.xlog.XLog;

import java.io.IOException;

/**
 * @Desc: 音乐播放单例
 * <p>
 * One MediaPlayer shared by every screen that plays a track from a URL. It remembers which URL it
 * holds, so playing the same track again resumes without loading it a second time.
 */
public class MediaPlayerManager {

    private static volatile MediaPlayerManager instance;

    private MediaPlayer mediaPlayer;
    private String currentUrl;
    /**
     * True from the prepared callback until stop or release; only then can the player start.
     */
    private boolean prepared;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Moves to position (ms) and hands the ready player to onPrepared, which starts it. A URL the
     * player already holds in a prepared state is used at once; any other URL is loaded first and
     * onPrepared runs when loading is done. onCompletion runs when the track reaches its end.
     */
    public synchronized void play(String url, int position, MediaPlayer.OnPreparedListener onPrepared,
                                  MediaPlayer.OnCompletionListener onCompletion) {
        if (mediaPlayer != null && prepared && url != null && url.equals(currentUrl)) {
            mediaPlayer.setOnCompletionListener(onCompletion);
            mediaPlayer.seekTo(position);
            onPrepared.onPrepared(mediaPlayer);
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        currentUrl = url;
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.seekTo(position);
                onPrepared.onPrepared(mp);
            });
            mediaPlayer.setOnCompletionListener(onCompletion);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            XLog.e("播放失败：%s", e.getMessage());
            currentUrl = null;
        }
    }

    /**
     * Whether url is the track the player holds, playing or not.
     */
    public synchronized boolean isCurrent(String url) {
        return url != null && url.equals(currentUrl);
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public synchronized void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Position in ms, or 0 when nothing is loaded.
     */
    public synchronized int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Stops playback. The next play of any URL loads it again.
     */
    public synchronized void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
    }

    /**
     * Frees the player; the next play creates a new one.
     */
    public synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        currentUrl = null;
    }
}
