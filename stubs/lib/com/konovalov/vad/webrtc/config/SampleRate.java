// Stand-in for android-vad's com.konovalov.vad.webrtc.config.SampleRate (the served AAR loads native code).
package com.konovalov.vad.webrtc.config;

public enum SampleRate {
    SAMPLE_RATE_16K(16000);

    private final int value;

    SampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
