/*
 * Keeps one shared map from request name to listener; the synchronized methods guard the plain
 * HashMap when several threads add or remove at once.
 */
package com.evtenor.sdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Long-lived listeners keyed by request name. A name holds at most one listener.
 */
public class GlobalListenerManager {

    private final Map<String, Object> listeners = new HashMap<>();

    /**
     * Loaded only on the first getInstance call, so the single instance is built lazily and the
     * JVM runs that initialization once.
     */
    private static class SingletonHolder {
        private static final GlobalListenerManager INSTANCE = new GlobalListenerManager();
    }

    private GlobalListenerManager() {

    }

    public static GlobalListenerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void addListener(String api, Object listener) {
        listeners.put(api, listener);
    }

    public synchronized void removeListener(String api) {
        listeners.remove(api);
    }
}
