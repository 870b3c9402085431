// Stand-in for the Baidu speech SDK's com.baidu.speech.EventManager (the SDK ships as a local jar with native
// code, not on Maven Central): takes commands by name and reports through its listeners.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
