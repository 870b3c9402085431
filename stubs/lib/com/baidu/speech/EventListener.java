// Stand-in for the Baidu speech SDK's com.baidu.speech.EventListener (the SDK ships as a local jar with native
// code, not on Maven Central): receives the engine's events.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
