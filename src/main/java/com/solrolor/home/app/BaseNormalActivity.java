/*
 * A plain activity base whose two event-bus subscribers, both delivered on the main thread, unpack
 * incoming messages and forward them to empty hooks. Server data reaches
 * onSmartHomeServiceDataCallback only when it carries an api, and keyed messages reach
 * onGetMessageKey only when the key is non-empty.
 */
package com.solrolor.home.app;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtenor.sdk.event.MessageReceiverData;
import com.evtenor.sdk.event.MessageWrap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseNormalActivity extends AppBaseActivity {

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
            // Messages without an api are dropped; exceptions from the getters or the hook are
            // caught and printed.
            if (api != null) {
                onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(@NonNull MessageWrap message) {
        // Null or empty keys never reach the hook.
        if (!TextUtils.isEmpty(message.key)) {
            onGetMessageKey(message.key);
        }
    }

    protected void onGetMessageKey(String key) {

    }

}
