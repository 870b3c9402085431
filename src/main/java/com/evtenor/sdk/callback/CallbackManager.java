package com.evtenor.sdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * One-shot callbacks keyed by request name. A name holds at most one callback; adding another
 * under the same name replaces it.
 */
public class CallbackManager {

    private final Map<String, Object> callbacks = new HashMap<>();

    private static class SingletonHolder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    private CallbackManager() {

    }

    public static CallbackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void addCallback(String api, Object callback) {
        callbacks.put(api, callback);
    }

    /**
     * Takes the callback out and returns it, or null when none is stored under the name.
     */
    public synchronized Object remove(String api) {
        return callbacks.remove(api);
    }

    public synchronized void removeCallback(String api) {
        callbacks.remove(api);
    }
}
