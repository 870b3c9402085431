/*
 * Describes a two-way audio talk session with a device: calling, hanging up, switching talk on or
 * off, and checking call, talk, connection and busy state.
 */
package com.zenmevan.basemodule.device.talk;

import java.io.InputStream;

public interface TalkSession {

    void call(TalkSessionCallback callback);

    void hangup();

    int talk(boolean talk);

    boolean isTalking();

    boolean isCalling();

    boolean isConnected();

    int releaseTalk();

    /**
     * The default does nothing, so an implementation that doesn't override it quietly ignores
     * audio files.
     */
    default void sendAudioFile(InputStream riffWavStream,
                              int headerSize,
                              TalkSessionCallback progressCallback,
                              TalkSessionCallback completedCallback){}

    boolean isBusy();

}
