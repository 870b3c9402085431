/*
 * Plays Base64 PCM clips (24 kHz, mono, 16-bit) through one shared streaming AudioTrack and
 * reports start, completion and errors to an optional listener on the main thread. playAudio
 * decodes each clip with safeDecode and starts the track on the first clip of a run. It then
 * appends the PCM and moves a notification marker to the total number of frames written. When the
 * playhead reaches that marker, the track's listener calls stopAudio, which stops the track and
 * reports completion. release discards both the track and the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.solrolor.home.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

public class AudioTrackSingleton {
    // 24kHz 单声道 16位 PCM
    private static final int SAMPLE_RATE = 24000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int MODE = AudioTrack.MODE_STREAM;
    private AudioTrack audioTrack;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AudioTrackSingleton instance;
    private boolean isPlaying = false;
    /**
     * Counts frames written since the current run started and serves as the marker position that
     * ends the run.
     */
    private int writtenFrames = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioPlaybackListener listener;

    private AudioTrackSingleton() {
        initAudioTrack();
    }

    public static AudioTrackSingleton getInstance() {
        if (instance == null) {
            synchronized (AudioTrackSingleton.class) {
                if (instance == null) {
                    instance = new AudioTrackSingleton();
                }
            }
        }
        return instance;
    }

    public void setPlaybackListener(AudioPlaybackListener listener) {
        this.listener = listener;
    }

    private void initAudioTrack() {
        try {
            int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);

            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(SAMPLE_RATE)
                            .setEncoding(AUDIO_FORMAT)
                            .setChannelMask(CHANNEL_CONFIG)
                            .build())
                    .setBufferSizeInBytes(minBufferSize)
                    .setTransferMode(MODE)
                    .build();
            // Registered with the main-thread handler, so onMarkerReached runs on the main thread
            // and stops playback once every written frame has played.
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioTrack track) {
                    stopAudio();
                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                }
            }, mainHandler);
        } catch (Exception e) {
            notifyError("AudioTrack初始化失败: " + e.getMessage());
        }
    }

    public void playAudio(String base64Audio) {
        try {
            if (TextUtils.isEmpty(base64Audio)) {
                notifyError("音频数据为空");
                return;
            }
            byte[] audioData = safeDecode(base64Audio);
            if (audioData == null) {
                notifyError("音频数据解码失败");
                return;
            }
            // 检测 AudioTrack 是否可用
            if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                initAudioTrack();
                if (audioTrack == null) {
                    notifyError("AudioTrack初始化失败");
                    return;
                }
            }
            // 开始播放
            if (!isPlaying) {
                writtenFrames = 0;
                audioTrack.play();
                isPlaying = true;
                notifyPlayStart();
            }
            // 写入音频数据
            int written = audioTrack.write(audioData, 0, audioData.length);
            if (written != audioData.length) {
                notifyError("音频数据写入不完整");
            }
            // 设置播放完成标记
            if (written > 0) {
                // One mono 16-bit frame is 2 bytes. Two 48000-byte clips give 24000 + 24000 =
                // 48000 frames, which puts the marker at 2 seconds.
                writtenFrames += written / 2; // 16位数据每个样本2字节
            }
            // Moving the marker after every clip pushes completion past the newly appended audio,
            // so playback does not end after the first clip.
            audioTrack.setNotificationMarkerPosition(writtenFrames);
        } catch (Exception e) {
            notifyError("播放异常: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public byte[] safeDecode(String base64String) {
        if (base64String == null) {
            return null;
        }
        try {
            // 从第一个逗号后取内容（若存在）
            String pureBase64 = base64String.contains(",")
                    ? base64String.substring(base64String.indexOf(",") + 1)
                    : base64String;
            // 清洗非Base64字符
            pureBase64 = pureBase64.replaceAll("[^A-Za-z0-9+/=]", "");
            // 补全Padding
            int mod4 = pureBase64.length() % 4;
            // A 10-character payload has remainder 2 and gets two pad characters, reaching 12.
            // Remainder 3 gets one pad character. Remainder 1 is left as is, and any decode
            // failure returns null.
            if (mod4 != 0) {
                if (mod4 == 2) pureBase64 += "==";
                else if (mod4 == 3) pureBase64 += "=";
            }
            return Base64.decode(pureBase64, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void stopAudio() {
        try {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (isPlaying) {
                    audioTrack.stop();
                    isPlaying = false;
                    notifyPlayComplete();
                }
            }
        } catch (Exception e) {
            notifyError("停止播放失败: " + e.getMessage());
        }
    }

    public void release() {
        try {
            if (audioTrack != null) {
                if (isPlaying) {
                    audioTrack.stop();
                }
                audioTrack.release();
                audioTrack = null;
                // Clearing the singleton makes the next getInstance build a new object and track.
                // This happens only when a track existed.
                instance = null;
            }
        } catch (Exception e) {
            notifyError("释放资源失败: " + e.getMessage());
        }
    }

    // ======================= 回调通知 =======================
    private void notifyPlayStart() {
        mainHandler.post(() -> {
            if (listener != null) listener.onPlayStart();
        });
    }

    private void notifyPlayComplete() {
        mainHandler.post(() -> {
            isPlaying = false;
            if (listener != null) listener.onPlayComplete();
        });
    }

    private void notifyError(String error) {
        mainHandler.post(() -> {
            // Every reported error clears isPlaying on the main thread, even an incomplete write
            // during playback. The next clip then restarts the run and resets the frame count.
            isPlaying = false;
            if (listener != null) listener.onPlayError(error);
        });
    }

    public interface AudioPlaybackListener {
        void onPlayStart();

        void onPlayComplete();

        void onPlayError(String error);
    }
}
