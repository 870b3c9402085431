package com.evtenor.sdk;

import com.google.gson.Gson;

/**
 * Serializes outgoing MQTT payloads. Gson's defaults apply: field names as declared and null
 * fields left out.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {

    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
