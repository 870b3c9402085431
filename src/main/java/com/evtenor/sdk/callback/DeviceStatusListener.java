package com.evtenor.sdk.callback;

/**
 * Kept in GlobalListenerManager under its request name; nothing in the SDK calls it back.
 */
public interface DeviceStatusListener {
}
