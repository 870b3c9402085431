/*
 * Records mono 16-bit PCM at 24000 Hz from the microphone and streams it through
 * WebSocketManager.sendVoiceData on a ThreadPoolManager thread. A single shared instance owns the
 * AudioRecord. startRecording starts a capture loop, stopRecording clears the flag that ends it,
 * and release frees the AudioRecord, which the next startRecording builds again. Each start
 * increments a session counter, so a loop left from an earlier start exits instead of running
 * beside the new one.
 */
package com.solrolor.home.utils.sdk;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evtenor.sdk.mqtt.ThreadPoolManager;

import timber.log.Timber;

public class AudioRecorder {

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int SAMPLE_RATE = 24000; //默认设置

    private AudioRecord audioRecord;
    private volatile boolean isRecording = false;
    private volatile int recordingSession = 0;
    private final int bufferSize;

    // 单例模式实现
    private static AudioRecorder instance;

    private AudioRecorder() {
        // The smallest buffer the platform allows for this format; it also sets how many bytes
        // each read asks for.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        Timber.e("bufferSize:%s", bufferSize);
        initAudioRecord();
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    private void initAudioRecord() {
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
    }


    @SuppressLint("MissingPermission")
    public synchronized void startRecording() {
        Timber.e("startRecording");
        if (isRecording) {
            return;
        }
        // This runs after release, or if the first construction failed to initialize.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Timber.e("startRecording: 还没有初始化");
            initAudioRecord();
        }

        isRecording = true;
        // Local copies of the session and recorder tie this loop to its own start, even if a later
        // start or release changes the fields.
        final int session = ++recordingSession;
        final AudioRecord recorder = audioRecord;
        recorder.startRecording();

        // 在线程池中进行录音和传输
        ThreadPoolManager.getInstance().execute(() -> {
            byte[] buffer = new byte[bufferSize];
            long startTime = System.currentTimeMillis();
            while (isRecording && session == recordingSession) {
                int readBytes = recorder.read(buffer, 0, bufferSize);
                if (readBytes < 0) {
                    Timber.e("Error reading audio data");
                    continue;
                }
                long currentTime = System.currentTimeMillis();
                // At 24000 Hz, 16-bit mono is 48000 bytes per second, so with a 3840-byte buffer
                // the 80% limit is 3072 bytes. Only the latest read is sent; reads that meet
                // neither test are not sent.
                if (currentTime - startTime >= 500 || readBytes >= bufferSize * 0.8) { // 每500ms发送一次数据或者buffer快满了
                    // The copy lets buffer be reused for the next read without changing data
                    // already handed off.
                    byte[] dataToSend = new byte[readBytes];
                    System.arraycopy(buffer, 0, dataToSend, 0, readBytes);
                    WebSocketManager.getInstance().sendVoiceData(dataToSend);
                    startTime = currentTime;
                }
            }
            synchronized (AudioRecorder.this) {
                // Stops the recorder only if no newer start has taken over, because that start's
                // loop may be using the same recorder.
                if (session == recordingSession && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.stop();
                }
            }
            Timber.e("==============================");
        });
    }

    /**
     * Only clears the flag. The loop ends after its current read and stops the recorder itself.
     */
    public void stopRecording() {
        isRecording = false;
    }

    public synchronized void release() {
        stopRecording();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }
}
