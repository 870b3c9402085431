// Stand-in for android-vad's com.konovalov.vad.webrtc.config.FrameSize (the served AAR loads native code):
// samples per frame.
package com.konovalov.vad.webrtc.config;

public enum FrameSize {
    FRAME_SIZE_320(320);

    private final int value;

    FrameSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
