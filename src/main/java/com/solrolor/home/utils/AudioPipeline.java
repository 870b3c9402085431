/*
 * Streams Base64-encoded 16-bit mono PCM at 24 kHz through two bounded queues into a streaming
 * AudioTrack. After start, callers hand encoded chunks to pushData. A decoder thread turns each
 * chunk into raw PCM for pcmQueue, and a playback thread writes that PCM to the track. isRunning
 * is the switch all three paths check. stop clears it, interrupts and briefly joins both threads,
 * then releases the track under the same lock the playback thread holds while writing.
 */
package com.solrolor.home.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Base64;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AudioPipeline {
    // 24kHz 单声道 16位 PCM
    private static final int SAMPLE_RATE = 24000; // 采样率需与编码时一致
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int MODE = AudioTrack.MODE_STREAM;
    /**
     * Each queue holds at most 10 chunks, so a producer that outruns playback waits up to 100 ms
     * per offer before its chunk is dropped.
     */
    private static final int MAX_QUEUE_SIZE = 10; // 队列容量
    private final BlockingQueue<byte[]> rawDataQueue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
    private final BlockingQueue<byte[]> pcmQueue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
    private Thread decoderThread;
    private Thread playbackThread;
    private AudioTrack audioTrack;
    /**
     * volatile so the decoder and playback threads see stop clear it without taking a lock.
     */
    private volatile boolean isRunning = false;


    public void start() {
        if (isRunning) return;
        isRunning = true;
        // The track is built and playing before either thread exists, so the playback thread's
        // first write finds it ready.
        initAudioTrack();
        // 启动解码线程
        decoderThread = new Thread(this::decodeLoop);
        decoderThread.start();
        // 启动播放线程
        playbackThread = new Thread(this::playbackLoop);
        playbackThread.start();
    }

    private void initAudioTrack() {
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
        audioTrack.play();
    }

    public void pushData(byte[] rawData) {
        if (!isRunning) {
            Timber.e("Pipeline is not running, ignoring data");
            return;
        }
        try {
            // Waits at most 100 ms for room. On timeout the chunk is only logged, and on interrupt
            // only the flag is restored, so the caller learns of neither.
            if (!rawDataQueue.offer(rawData, 100, TimeUnit.MILLISECONDS)) {
                Timber.e("Raw data queue full, dropping data");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void decodeLoop() {
        // After stop clears the flag the loop keeps draining raw chunks, unless an interrupt ends
        // it first.
        while (isRunning || !rawDataQueue.isEmpty()) {
            try {
                byte[] rawData = rawDataQueue.poll(100, TimeUnit.MILLISECONDS);
                if (rawData == null) continue;
                // The chunk is Base64 text held as bytes. A malformed chunk makes decode throw,
                // and the generic catch logs it and moves on to the next chunk.
                byte[] decoded = Base64.decode(rawData, Base64.DEFAULT);
                // 队列满时丢弃数据
                if (!pcmQueue.offer(decoded, 100, TimeUnit.MILLISECONDS)) {
                    Timber.e("PCM queue full, dropping decoded data");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 恢复中断状态
                break;
            } catch (Exception e) {
                Timber.e("Decoding error%s", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void playbackLoop() {
        while (isRunning || !pcmQueue.isEmpty()) {
            try {
                // take has no timeout, so it returns only when a chunk arrives or stop interrupts
                // the thread.
                byte[] pcmData = pcmQueue.take();
                // Held across the whole chunk so stop cannot release the track while a write is in
                // progress.
                synchronized (this) {
                    if (audioTrack != null) {
                        // 循环写入，直到数据写完或停止
                        int offset = 0;
                        // A write may accept fewer bytes than offered, so the offset advances by
                        // each result: a 4800-byte chunk accepted as 3000 then 1800 bytes takes
                        // two passes. Clearing the running flag ends the loop early.
                        while (offset < pcmData.length && isRunning) {
                            int written = audioTrack.write(pcmData, offset, pcmData.length - offset);
                            if (written < 0) {
                                Timber.e("AudioTrack write error: %s", written);
                                break;
                            }
                            offset += written;
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 恢复中断状态
                break;
            } catch (Exception e) {
                Timber.e("Playback error%s", e.getMessage());
            }
        }
    }

    public void stop() {
        isRunning = false;
        // 停止解码线程
        if (decoderThread != null) {
            // The interrupt wakes a thread blocked in poll, offer or take, so it leaves through
            // its InterruptedException branch instead of waiting out a timeout.
            decoderThread.interrupt();  // 中断所有解码等待
            try {
                decoderThread.join(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 恢复中断状态
            }
        }
        // 停止播放线程
        if (playbackThread != null) {
            playbackThread.interrupt(); // 中断播放线程
            try {
                playbackThread.join(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 恢复中断状态
            }
        }
        // 释放AudioTrack
        synchronized (this) {
            if (audioTrack != null) {
                // The track is stopped only if it is playing. After release, setting it to null
                // makes a playback thread still inside the lock skip writing.
                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.stop();
                }
                audioTrack.release();
                audioTrack = null;
            }
        }
        // 清空队列
        rawDataQueue.clear();
        pcmQueue.clear();
    }
}
