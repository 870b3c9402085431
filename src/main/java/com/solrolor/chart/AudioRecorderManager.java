/*
 * Records microphone audio on a reader thread that copies each read into a bounded queue, and an
 * encoder thread that drains that queue, runs voice activity detection, Opus-encodes the speech
 * frames and sends them over whichever WebSocket is currently set. The constructor prepares the
 * recorder, encoder and VAD. startRecording launches both loops, stopRecording clears the shared
 * isRecording flag that ends them, and releaseResources tears everything down once. isReleased and
 * the object's monitor keep the encoder thread from touching the encoder or VAD after they are
 * closed. Both executors are shut down by releaseResources, so an instance is not reusable
 * afterwards.
 */
package com.solrolor.chart;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.app.ActivityCompat;

import com.elvishew.xlog.XLog;
import com.konovalov.vad.webrtc.Vad;
import com.konovalov.vad.webrtc.VadWebRTC;
import com.konovalov.vad.webrtc.config.FrameSize;
import com.konovalov.vad.webrtc.config.Mode;
import com.konovalov.vad.webrtc.config.SampleRate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Captures 16 kHz mono 16-bit PCM in 60 ms frames and keeps only the frames the VAD marks as
 * speech. Those are encoded to Opus and each is sent as one binary WebSocket message. One thread
 * reads and another encodes, with a bounded queue of 100 frames between them.
 */
public class AudioRecorderManager {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Twice the platform minimum for this rate and format, giving the recorder headroom when the
     * reader thread falls behind.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)*2;
    private static final int FRAME_DURATION_MS = 60;
    /**
     * Division runs first: 16000 / 1000 * 60 = 960 samples, or 1920 bytes per frame. A rate that
     * is not a whole multiple of 1000 would be truncated at the division.
     */
    private static final int FRAME_SIZE = SAMPLE_RATE / 1000 * FRAME_DURATION_MS;
    /**
     * Milliseconds that must pass between accepted startRecording calls, measured from the last
     * start that launched the loops.
     */
    private static final long MIN_START_INTERVAL = 1000;

    private final Context context;
    /**
     * Held atomically because setWebSocket can run on any thread while the encoder thread reads it
     * for every frame; while it is null, encoded frames are dropped.
     */
    private final AtomicReference<WebSocket> wsRef = new AtomicReference<>();
    private AudioRecord audioRecord;
    private OpusEncoderJni opusEncoder;
    private final VadWebRTC vad;
    private long lastStartTime = 0;

    private final ExecutorService recordingExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService encodingExecutor = Executors.newSingleThreadExecutor();
    /**
     * Shared run flag: startRecording sets it, stopRecording clears it, and both loops poll it to
     * decide when to exit.
     */
    private final AtomicBoolean isRecording = new AtomicBoolean(false);
    /**
     * Set once by releaseResources, including when a failed initialization calls it; after that
     * startRecording refuses, and the encoder loop stops before touching the encoder or VAD.
     */
    private final AtomicBoolean isReleased = new AtomicBoolean(false);
    /**
     * Holds at most 100 copied PCM frames, about 6 s of audio at 60 ms each; the reader drops new
     * frames rather than block when it is full.
     */
    private final LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>(100);


    /**
     * vad is built before initializeComponents runs, so a release triggered by a failed
     * initialization also closes it.
     */
    public AudioRecorderManager(Context context) {
        this.context = context;

        vad = Vad.builder()
                .setSampleRate(SampleRate.SAMPLE_RATE_16K)    // 与WebRTC VAD兼容
                .setFrameSize(FrameSize.FRAME_SIZE_320)       // 与WebRTC VAD兼容
                .setMode(Mode.VERY_AGGRESSIVE)
                .setSilenceDurationMs(300)                    // 静音检测
                .setSpeechDurationMs(50)                      // 语音检测
                .build();
        initializeComponents();
    }

    /**
     * Without RECORD_AUDIO it returns early, leaving audioRecord and opusEncoder null and
     * isReleased false, so a later startRecording hits the null recorder and fails inside its own
     * try. Any other failure, including an encoder init that returns false, goes through
     * releaseResources, which marks the manager released for good.
     */
    private void initializeComponents() {
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                XLog.e("没有获取到录音权限");
                return;
            }
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    BUFFER_SIZE
            );
            opusEncoder = new OpusEncoderJni(SAMPLE_RATE, 1, FRAME_DURATION_MS);
            if (!opusEncoder.init(OpusEncoderJni.OPUS_APPLICATION_VOIP)) {
                throw new RuntimeException("Opus编码器初始化失败");
            }
            isReleased.set(false);
            XLog.d("AudioRecorderManager初始化成功");
        } catch (Exception e) {
            handleError("初始化失败: " + e.getMessage());
            releaseResources();
        }
    }

    /**
     * The checks run in order: released, then the debounce, then the atomic flag, so a rejected
     * early call never flips isRecording. Example: after a start at 5000 ms, a call at 5800 ms is
     * ignored because 800 < 1000, while a call at 6000 ms passes.
     */
    public void startRecording() {
        if (isReleased.get()) {
            handleError("管理器已释放");
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastStartTime < MIN_START_INTERVAL) {
            XLog.e("启动过于频繁，忽略此次调用");
            return;
        }

        if (isRecording.getAndSet(true)) {
            XLog.d("已经在录制中");
            return;
        }

        try {
            // Frames left over from the previous session are dropped before the loops restart.
            audioQueue.clear();
            // A recorder that is not initialized is not started, but the loops still launch; its
            // read then returns an error code, and the read loop ends through handleError.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
                XLog.d("开始录音");
            }
            lastStartTime = currentTime;
            recordingExecutor.execute(this::recordAudio);
            encodingExecutor.execute(this::encodeAndSend);
        } catch (Exception e) {
            // Clearing the flag first makes the stopRecording inside handleError return at once,
            // and lets a later call try again.
            isRecording.set(false);
            handleError("开始录制失败: " + e.getMessage());
        }
    }

    /**
     * Only the call that flips isRecording from true does any work, so repeated stops return
     * immediately. The reader loop exits at its next flag check, while the encoder loop keeps
     * draining frames already queued. The 100 ms sleep blocks whichever thread called this,
     * including the reader thread when it arrives here through handleError.
     */
    public void stopRecording() {
        if (!isRecording.getAndSet(false)) {
            return;
        }
        try {
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                XLog.d("停止录音");
            }
            Thread.sleep(100);
        } catch (Exception e) {
            XLog.e("停止录制异常", e);
        }
    }

    private void recordAudio() {
        // 一帧 16 位 PCM 的字节数
        byte[] buffer = new byte[FRAME_SIZE * 2];
        // The buffer is reused for every read, so each frame is copied out below before it is
        // queued.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        XLog.d("录音线程启动");
        // The interrupt check also ends the loop when shutdownNow runs during releaseResources.
        while (isRecording.get() && !Thread.currentThread().isInterrupted()) {
            try {
                // Blocking read of one 1920-byte frame. A short read still yields a frame of
                // bytesRead bytes, and a read of zero bytes simply loops again.
                int bytesRead = audioRecord.read(buffer, 0, FRAME_SIZE * 2);
                XLog.d("bytesRead:"+bytesRead);
                if (bytesRead > 0) {
                    short[] shortBuffer = new short[FRAME_SIZE];
                    byteBuffer.asShortBuffer().get(shortBuffer);
                    byte[] frameData = new byte[bytesRead];
                    System.arraycopy(buffer, 0, frameData, 0, bytesRead);
                    // offer does not wait: when the encoder lags and 100 frames are pending, this
                    // newest frame is lost.
                    if (!audioQueue.offer(frameData)) {
                        XLog.d("音频队列已满，丢弃数据");
                    }
                } else if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                    handleError("录音无效操作");
                    break;
                } else if (bytesRead == AudioRecord.ERROR_BAD_VALUE) {
                    handleError("录音参数错误");
                    break;
                }
            } catch (Exception e) {
                // After a stop the exception is not reported; the loop ends either way.
                if (isRecording.get()) {
                    handleError("录音异常: " + e.getMessage());
                }
                break;
            }
        }
        XLog.d("录音线程结束");
    }

    private void encodeAndSend() {
        XLog.d("编码线程启动");
        // Continuing while the queue is non-empty lets frames captured just before a stop still be
        // sent. The one-second poll timeout makes the loop recheck the flag at least once per
        // second when no frames arrive.
        while (isRecording.get() || !audioQueue.isEmpty()) {
            try {
                byte[] frameData = audioQueue.poll(1, TimeUnit.SECONDS);
                if (frameData == null) continue;
                // This lock is shared with releaseResources, so the encoder and VAD cannot be
                // released in the middle of a frame, and the isReleased check ends the loop once
                // they have been.
                synchronized (this) {
                    if (isReleased.get()) break;
                    // VAD检测
                    if (vad != null && vad.isSpeech(frameData)) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(frameData);
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        byte[] encoded = opusEncoder.encode(byteBuffer);
                        if (encoded != null && encoded.length > 0) {
                            // WebSocket发送
                            sendOpus(encoded);
                        }
                    }
                }
            } catch (Exception e) {
                if (isRecording.get()) {
                    XLog.e("编码发送异常", e);
                }
            }
        }
        XLog.d("编码线程结束");
    }

    /**
     * Called from initialization and from both worker threads, so every error path ends recording
     * through stopRecording.
     */
    private void handleError(String message) {
        XLog.e(message);
        stopRecording();
    }

    /**
     * isReleased is set first, so new starts are refused and the encoder loop bails out at its
     * next frame. shutdownNow interrupts both loops. The recorder is released outside the lock,
     * and the encoder and VAD inside it. vad is closed but not nulled; the isReleased check is
     * what keeps the encoder loop off it.
     */
    public void releaseResources() {
        if (isReleased.getAndSet(true)) {
            return;
        }
        try {
            stopRecording();
            recordingExecutor.shutdownNow();
            encodingExecutor.shutdownNow();
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            synchronized (this) {
                if (opusEncoder != null) {
                    opusEncoder.release();
                    opusEncoder = null;
                }
                if (vad != null) {
                    vad.close();
                }
            }
            XLog.d("资源已释放");
        } catch (Exception e) {
            XLog.e("释放资源异常", e);
        }
    }

    /**
     * With no socket set, the encoded frame is discarded.
     */
    private void sendOpus(byte[] data) {
        WebSocket ws = wsRef.get();
        if (ws != null) {
            ws.send(ByteString.of(data));
        }
    }

    public void setWebSocket(WebSocket ws) {
        wsRef.set(ws);
    }

    public boolean isRecording() {
        return isRecording.get();
    }

    /**
     * Last-resort cleanup when the manager is garbage-collected without an explicit release; the
     * isReleased guard makes it do nothing otherwise.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (!isReleased.get()) {
                releaseResources();
            }
        } finally {
            super.finalize();
        }
    }
}
