// Stand-in for android-vad's com.konovalov.vad.webrtc.config.Mode (the served AAR loads native code): how
// readily a frame counts as speech; higher values need a louder frame.
package com.konovalov.vad.webrtc.config;

public enum Mode {
    VERY_AGGRESSIVE(3);

    private final int value;

    Mode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
