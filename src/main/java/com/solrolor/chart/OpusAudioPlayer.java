/*
 * Plays a stream of Opus packets. receiveAudioData puts packets on a bounded queue, and a loop on
 * a dedicated audio-priority HandlerThread decodes each one to 16-bit PCM and writes it to a
 * streaming AudioTrack. Calls go init, then start. stop pauses and flushes the track and can be
 * followed by start again, while release frees the track, decoder and thread permanently.
 * isPlaying is the shared flag that both admits incoming packets and keeps the playback loop
 * running, and the lifecycle methods synchronize on the instance. Status and failures are reported
 * through an optional PlaybackListener.
 */
package com.solrolor.chart;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.elvishew.xlog.XLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class OpusAudioPlayer {

    private AudioTrack audioTrack;
    private OpusDecoderJni opusDecoder;
    /**
     * Shared between callers of receiveAudioData and the playback thread; it holds at most 100
     * packets and evicts the oldest when full.
     */
    private final BlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>(100);
    /**
     * Set by start and cleared by stop or by a playback failure; packets that arrive while it is
     * false are discarded.
     */
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);
    private final AtomicBoolean isReleased = new AtomicBoolean(false);

    // 线程控制
    private HandlerThread playThread;
    private Handler playHandler;

    // 音频参数
    private int sampleRate;
    private int channelMask = AudioFormat.CHANNEL_OUT_MONO;
    private final int encoding = AudioFormat.ENCODING_PCM_16BIT;
    private int frameDurationMs = 60;

    private PlaybackListener playbackListener;

    public OpusAudioPlayer() {
        // Defaults to 24 kHz mono with 60 ms frames.
        this(24000, 1, 60);
    }

    public OpusAudioPlayer(int sampleRate, int channels, int frameDurationMs) {
        this.sampleRate = sampleRate;
        // Any channel count other than 1 selects stereo, for example 2 or 0.
        this.channelMask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        this.frameDurationMs = frameDurationMs;
    }

    /**
     * Builds the decoder first, then the track, then the playback thread. playHandler is the only
     * way start reaches that thread, so start must follow a successful init. A decoder that
     * reports failure makes init return false without releasing anything. An exception instead
     * releases the player, and init then returns false on every later call.
     */
    public synchronized boolean init() {
        if (isReleased.get()) {
            XLog.e("播放器已释放，无法初始化");
            return false;
        }

        try {
            // 初始化Opus解码器
            opusDecoder = new OpusDecoderJni(sampleRate, channelMask == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2, frameDurationMs);
            if (!opusDecoder.init()) {
                XLog.e("Opus解码器初始化失败");
                return false;
            }
            // 获取AudioTrack最小缓冲区大小
            int bufferSize = calculateBufferSize();

            // 创建AudioTrack
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(sampleRate)
                            .setChannelMask(channelMask)
                            .setEncoding(encoding)
                            .build())
                    .setBufferSizeInBytes(bufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();

            // 初始化播放线程
            playThread = new HandlerThread("AudioPlaybackThread", Process.THREAD_PRIORITY_AUDIO);
            playThread.start();
            // The handler is bound to the new thread's looper, so posted work, including the
            // playback loop, runs there.
            playHandler = new Handler(playThread.getLooper());

            XLog.i("Opus音频播放器初始化成功");
            logAudioTrackInfo();
            return true;
        } catch (Exception e) {
            XLog.e("播放器初始化失败: " + e.getMessage(), e);
            if (playbackListener != null) {
                playbackListener.onPlaybackError(e);
            }
            release();
            return false;
        }
    }

    /**
     * compareAndSet lets only one caller move from stopped to playing. Old packets are cleared
     * before play so playback resumes from fresh data. The posted loop occupies the handler thread
     * until isPlaying turns false. onPlaybackStarted fires once the loop has been queued, not when
     * audio first sounds.
     */
    public synchronized void start() {
        if (!isPlaying.compareAndSet(false, true)) {
            return;
        }

        if (audioTrack == null || opusDecoder == null) {
            XLog.e("播放器未初始化");
            isPlaying.set(false);
            return;
        }

        try {
            audioQueue.clear();
            audioTrack.play();
            playHandler.post(() -> {
                try {
                    playAudioFrames();
                } catch (Exception e) {
                    XLog.e("播放线程异常: " + e.getMessage(), e);
                    stop();
                }
            });
            XLog.i("音频播放开始");

            if (playbackListener != null) {
                playbackListener.onPlaybackStarted();
            }
        } catch (Exception e) {
            XLog.e("播放启动失败: " + e.getMessage(), e);
            isPlaying.set(false);
            if (playbackListener != null) {
                playbackListener.onPlaybackError(e);
            }
        }
    }

    /**
     * Clearing the flag is what ends the playback loop, at its next check after the current decode
     * and write or the 5 ms sleep. removeCallbacksAndMessages only drops work still pending on the
     * handler. pause plus flush discards audio already buffered in the track, so output halts
     * instead of draining.
     */
    public synchronized void stop() {
        if (!isPlaying.compareAndSet(true, false)) {
            return;
        }

        try {
            // 移除播放任务
            if (playHandler != null) {
                playHandler.removeCallbacksAndMessages(null);
            }

            // 停止AudioTrack
            if (audioTrack != null) {
                audioTrack.pause();
                audioTrack.flush();
            }

            audioQueue.clear();
            XLog.i("音频播放停止 ");
            if (playbackListener != null) {
                playbackListener.onPlaybackStopped();
            }
        } catch (Exception e) {
            XLog.e("停止播放失败: " + e.getMessage(), e);
        }
    }

    /**
     * When 100 packets are waiting, the head (the oldest) is removed and the new packet appended,
     * so under overload the backlog stays bounded at the cost of skipped audio. Packets are
     * ignored while not playing, and null or empty ones are ignored always.
     */
    public void receiveAudioData(byte[] opusData) {
        if (!isPlaying.get() || opusData == null || opusData.length == 0) {
            return;
        }

        try {
            if (!audioQueue.offer(opusData)) {
                audioQueue.poll();
                audioQueue.offer(opusData);
                XLog.w("音频队列已满，丢弃一帧数据");
            }
        } catch (Exception e) {
            XLog.e("接收音频数据失败: ", e);
        }
    }

    /**
     * Null or empty entries inside the array are skipped by the checks in receiveAudioData.
     */
    public void receiveAudioDataBatch(byte[][] opusDataArray) {
        if (opusDataArray == null) {
            return;
        }
        for (byte[] data : opusDataArray) {
            receiveAudioData(data);
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /**
     * Stopping first makes the loop see isPlaying false and return, which lets the join below
     * finish. On the playback thread itself the join is skipped, since a thread joining itself
     * would never return, and the later quitSafely only ends the looper after the current message.
     */
    public synchronized void release() {
        if (!isReleased.compareAndSet(false, true)) {
            return;
        }

        stop();
        if (playThread != null && Thread.currentThread() != playThread) {
            // Wait for the playback loop to exit before its track and decoder are released.
            playThread.quitSafely();
            try {
                playThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            if (opusDecoder != null) {
                opusDecoder.release();
                opusDecoder = null;
            }
            // On the join path the thread has already quit; this call matters for the path that
            // skipped the join.
            if (playThread != null) {
                playThread.quitSafely();
                playThread = null;
            }
            playHandler = null;
            XLog.i("Opus音频播放器资源已释放");
        } catch (Exception e) {
            XLog.e("释放资源失败: " + e.getMessage(), e);
        }
    }

    /**
     * Unlike release, this leaves the track, decoder and thread in place, so start can be called
     * again. The queue is cleared here as well because stop skips its own clearing when playback
     * already ended, for example after the loop failed and cleared isPlaying itself.
     */
    public synchronized void reset() {
        stop();
        if (opusDecoder != null) {
            opusDecoder.reset();
        }
        audioQueue.clear();
        XLog.i("播放器已重置");
    }

    public boolean isPlaying() {
        return isPlaying.get();
    }

    public int getQueueSize() {
        return audioQueue.size();
    }

    /**
     * The 6 is 2 bytes per 16-bit sample times 3 frames. With the defaults, 60 * 24000 / 1000 =
     * 1440 samples per frame, and 1440 * 1 * 6 = 8640 bytes; if the platform minimum is larger,
     * that minimum is used. Multiplying before dividing keeps rates that are not multiples of 1000
     * exact, for example 22050 Hz gives 1323 samples.
     */
    private int calculateBufferSize() {
        int samplesPerFrame = frameDurationMs * sampleRate / 1000;
        int channelCount = channelMask == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;
        int bufferSize = samplesPerFrame * channelCount * 6; // 提供3帧缓冲

        // 获取AudioTrack最小缓冲区大小
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding);

        if (bufferSize < minBufferSize) {
            bufferSize = minBufferSize;
        }
        XLog.d("缓冲区大小: " + bufferSize + " bytes (最小: " + minBufferSize + ")");
        return bufferSize;
    }

    /**
     * Runs on the playback thread. The queue is polled without waiting, and the thread sleeps 5 ms
     * when it is empty, so a stop is noticed within about that time even with no input. A packet
     * that decodes to nothing is skipped and reported with code -1, the only code this class
     * passes.
     */
    private void playAudioFrames() {
        while (isPlaying.get() && !Thread.currentThread().isInterrupted()) {
            try {
                byte[] opusData = audioQueue.poll();
                if (opusData == null) {
                    Thread.sleep(5);
                    continue;
                }
                short[] pcmData = opusDecoder.decode(opusData);
                if (pcmData == null || pcmData.length == 0) {
                    XLog.e("解码失败，丢弃音频帧");
                    if (playbackListener != null) {
                        playbackListener.onDecodingError(-1);
                    }
                    continue;
                }
                // 直接播放PCM数据
                audioTrack.write(pcmData, 0, opusDecoder.getFrameSize());

            } catch (InterruptedException e) {
                // Restores the interrupt status that the catch cleared, then leaves the loop.
                Thread.currentThread().interrupt();
                XLog.i("播放线程被中断");
                break;
            } catch (Exception e) {
                // Any other failure is reported to the listener, clears the playing flag so start
                // can run again, and ends the loop.
                XLog.e("播放异常: " + e.getMessage(), e);
                if (playbackListener != null) {
                    playbackListener.onPlaybackError(e);
                }
                isPlaying.set(false);
                break;
            }
        }
    }


    /**
     * Convert short array to byte array (Little Endian)
     */
    private byte[] shortArrayToByteArray(short[] shorts) {
        // Each short becomes two bytes, low byte first; for example, 0x0102 becomes 02 01.
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .put(shorts);
        return bytes;
    }

    private void logAudioTrackInfo() {
        if (audioTrack == null) return;

        // The track's buffer size in bytes is frames times channels times 2 bytes per 16-bit
        // sample; for example, 4320 mono frames give 8640 bytes.
        XLog.i("AudioTrack信息:\n" +
                        "采样率: %d Hz\n" +
                        "声道: %s\n" +
                        "缓冲区大小: %d bytes\n" +
                        "播放状态: %s\n" +
                        "最小缓冲区: %d bytes",
                audioTrack.getSampleRate(),
                audioTrack.getChannelCount() == 1 ? "单声道" : "立体声",
                audioTrack.getBufferSizeInFrames() * audioTrack.getChannelCount() * 2,
                getPlayStateString(audioTrack.getPlayState()),
                AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding));
    }

    private String getPlayStateString(int playState) {
        switch (playState) {
            case AudioTrack.PLAYSTATE_PLAYING:
                return "播放中";
            case AudioTrack.PLAYSTATE_PAUSED:
                return "已暂停";
            case AudioTrack.PLAYSTATE_STOPPED:
                return "已停止";
            default:
                return "未知";
        }
    }

    /**
     * Callbacks run on whichever thread triggers them: the callers of start, stop and init for
     * those events, and the playback thread for decoding errors and loop failures.
     */
    public interface PlaybackListener {
        void onPlaybackStarted();

        void onPlaybackStopped();

        void onPlaybackError(Exception e);

        void onDecodingError(int errorCode);
    }

    /**
     * release is made idempotent by isReleased, so this does nothing after an explicit release.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }
}
