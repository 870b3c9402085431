// Stand-in for android-vad's com.konovalov.vad.webrtc.VadWebRTC (the served AAR loads native code that a JVM
// can't): a frame of 16-bit little-endian PCM is voiced when its RMS level passes a threshold set by the mode.
// isSpeech turns true after speechDurationMs of voiced frames in a row, and false again after silenceDurationMs of
// unvoiced ones.
package com.konovalov.vad.webrtc;

import com.konovalov.vad.webrtc.config.FrameSize;
import com.konovalov.vad.webrtc.config.Mode;
import com.konovalov.vad.webrtc.config.SampleRate;

public class VadWebRTC {
    private final double threshold;
    private final int speechFrames;
    private final int silenceFrames;
    private int voicedInRow;
    private int unvoicedInRow;
    private boolean speech;
    private boolean closed;

    VadWebRTC(SampleRate sampleRate, FrameSize frameSize, Mode mode, int speechDurationMs, int silenceDurationMs) {
        double frameMs = frameSize.getValue() * 1000.0 / sampleRate.getValue();
        speechFrames = Math.max(1, (int) Math.ceil(speechDurationMs / frameMs));
        silenceFrames = Math.max(1, (int) Math.ceil(silenceDurationMs / frameMs));
        threshold = 300 + 300 * mode.getValue();
    }

    public boolean isSpeech(byte[] audio) {
        if (closed) {
            throw new IllegalStateException("VAD is closed");
        }
        int samples = audio.length / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        boolean voiced = samples > 0 && Math.sqrt(sum / samples) > threshold;
        if (voiced) {
            voicedInRow++;
            unvoicedInRow = 0;
            if (voicedInRow >= speechFrames) speech = true;
        } else {
            unvoicedInRow++;
            voicedInRow = 0;
            if (unvoicedInRow >= silenceFrames) speech = false;
        }
        return speech;
    }

    public void close() {
        closed = true;
    }
}
