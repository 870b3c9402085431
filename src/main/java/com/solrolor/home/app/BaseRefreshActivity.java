/*
 * Adds the same message routing to the refresh-capable activity base: both event-bus subscribers
 * run on the main thread and forward to empty hooks that subclasses override. Server data is
 * forwarded only when an api is present, and keyed messages only when the key is non-empty.
 */
package com.solrolor.home.app;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtenor.sdk.event.MessageReceiverData;
import com.evtenor.sdk.event.MessageWrap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带有下拉刷新和上拉加载更多的Activity
 */
public abstract class BaseRefreshActivity extends AppSmartRefreshActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(@NonNull MessageReceiverData event) {
        try {
            String api = event.message.getApi();
            String ver = event.message.getVer();
            String json = event.message.getJson();
            String clientId = event.message.getClientId();
            int code = event.message.getCode();
            String msg = event.message.getMsg();
            String data = event.message.getData();
            // Messages without an api are discarded; any exception thrown while unpacking or
            // handling them is printed rather than propagated.
            if (api != null) {
                onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(@NonNull MessageWrap message) {
        // Null or empty keys are filtered out here.
        if (!TextUtils.isEmpty(message.key)) {
            onGetMessageKey(message.key);
        }
    }

    protected void onGetMessageKey(String key) {

    }

    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {

    }

}
