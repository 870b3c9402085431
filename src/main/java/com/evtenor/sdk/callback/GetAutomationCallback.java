package com.evtenor.sdk.callback;

/**
 * Registered in CallbackManager under its request name; nothing in the SDK calls it back.
 */
public interface GetAutomationCallback {
}
