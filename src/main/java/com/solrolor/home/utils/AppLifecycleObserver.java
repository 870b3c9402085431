/*
 * Follows the owner's start and stop. It marks both the chart manager and the home client as
 * foreground or background. When the client holds a non-empty user name and a positive user id, it
 * connects on start and disconnects on stop. On start, the chart manager reconnects only if
 * getUserConnected is true. On stop, both the client and the chart manager are disconnected.
 */
package com.solrolor.home.utils;

import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elvishew.xlog.XLog;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.chart.ChartManager;

public class AppLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public void onStart(LifecycleOwner owner) {
        XLog.e("--------App在前台-------");
        ChartManager.getInstance().setForeground(true);
        EvtenorHomeClient.getInstance().setForeground(true);
        String userName = EvtenorHomeClient.getInstance().getUserName();
        long userId = EvtenorHomeClient.getInstance().getUserId();
        // If no user is stored (empty name, or id 0 or less), only the foreground flags change.
        if (!TextUtils.isEmpty(userName) && userId > 0) {
            EvtenorHomeClient.getInstance().connect(userName, userId);
            // Connecting the home client does not by itself reconnect charts. That happens only if
            // getUserConnected is true.
            if (ChartManager.getInstance().getUserConnected()) {
                ChartManager.getInstance().connect();
            }
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        XLog.e("--------App在后台-------");
        ChartManager.getInstance().setForeground(false);
        EvtenorHomeClient.getInstance().setForeground(false);
        String userName = EvtenorHomeClient.getInstance().getUserName();
        long userId = EvtenorHomeClient.getInstance().getUserId();
        if (!TextUtils.isEmpty(userName) && userId > 0) {
            // Unlike onStart, the chart manager is disconnected here without checking
            // getUserConnected.
            EvtenorHomeClient.getInstance().disconnect();
            ChartManager.getInstance().disconnect();
        }
    }
}
