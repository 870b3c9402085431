package com.evtenor.sdk.callback;

import com.evtenor.sdk.entity.SmartHomeError;

/**
 * Settled right after a scene is sent: success when connected, ERROR_TIMEOUT otherwise.
 */
public interface ExecuteSceneCallback {

    void onExecuteSceneSuccess();

    void onSmartHomeFail(SmartHomeError error);
}
