/*
 * Default methods that add or remove the app-wide gateway-status and device-status listeners in
 * GlobalListenerManager. Each listener is keyed by the name of its RequestApi status-change
 * constant.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.callback.DeviceStatusListener;
import com.evtenor.sdk.callback.GatewayStatusListener;
import com.evtenor.sdk.callback.GlobalListenerManager;
import com.evtenor.sdk.constant.RequestApi;

public interface IGlobalListener {
    default void registerGatewayStatusListener(GatewayStatusListener globalCallback) {
        // The key is the API name, so each event type has a single slot. The unregister methods
        // take no listener because they remove by that key alone.
        GlobalListenerManager.getInstance().addListener(RequestApi.API_GATEWAY_STATUS_CHANGED.getName(), globalCallback);
    }

    default void unregisterGatewayStatusListener() {
        GlobalListenerManager.getInstance().removeListener(RequestApi.API_GATEWAY_STATUS_CHANGED.getName());
    }

    default void registerDeviceStatusListener(DeviceStatusListener globalCallback) {
        GlobalListenerManager.getInstance().addListener(RequestApi.API_DEVICE_STATUS_CHANGED.getName(), globalCallback);
    }

    default void unregisterDeviceStatusListener() {
        GlobalListenerManager.getInstance().removeListener(RequestApi.API_DEVICE_STATUS_CHANGED.getName());
    }
}
