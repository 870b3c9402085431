// Stand-in for android-vad's com.konovalov.vad.webrtc.Vad (the served AAR loads native code that a JVM can't):
// the builder of a VadWebRTC.
package com.konovalov.vad.webrtc;

import com.konovalov.vad.webrtc.config.FrameSize;
import com.konovalov.vad.webrtc.config.Mode;
import com.konovalov.vad.webrtc.config.SampleRate;

public class Vad {
    private SampleRate sampleRate;
    private FrameSize frameSize;
    private Mode mode;
    private int silenceDurationMs;
    private int speechDurationMs;

    private Vad() {
    }

    public static Vad builder() {
        return new Vad();
    }

    public Vad setSampleRate(SampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public Vad setFrameSize(FrameSize frameSize) {
        this.frameSize = frameSize;
        return this;
    }

    public Vad setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public Vad setSilenceDurationMs(int silenceDurationMs) {
        this.silenceDurationMs = silenceDurationMs;
        return this;
    }

    public Vad setSpeechDurationMs(int speechDurationMs) {
        this.speechDurationMs = speechDurationMs;
        return this;
    }

    public VadWebRTC build() {
        return new VadWebRTC(sampleRate, frameSize, mode, speechDurationMs, silenceDurationMs);
    }
}
