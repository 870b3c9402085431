package com.hjq.gson.factory;

import com.google.gson.Gson;

/**
 * Stand-in for com.hjq.gson.factory.GsonFactory (GsonFactory library): the one shared Gson
 * instance. The parse-error callback is kept; this Gson reports no errors through it (a value of
 * the wrong type fails the parse as in plain Gson).
 */
public final class GsonFactory {

    private static volatile Gson sGson;
    private static JsonCallback sJsonCallback;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }

    public static void setJsonCallback(JsonCallback callback) {
        sJsonCallback = callback;
    }
}
