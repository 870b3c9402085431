// Stand-in for the Baidu ASR sample's com.baidu.aip.asrwakeup3.core.mini.AutoCheck (the sample's "core" module is
// source, never published): checks what recognition needs (the app's microphone and internet permissions, and the
// appid/key/secret in the parameters) on a worker thread, then sends the handler a message with what == 100 and
// obj == this; obtainErrorMessage tells what is missing.
package com.baidu.aip.asrwakeup3.core.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class AutoCheck {
    private final Context context;
    private final Handler handler;
    private final StringBuilder errors = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean isOnlineSdk) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        new Thread(() -> {
            synchronized (AutoCheck.this) {
                for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET}) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        errors.append("missing permission ").append(permission).append('\n');
                    }
                }
                for (String key : new String[]{"appid", "key", "secret"}) {
                    if (!params.containsKey(key)) {
                        errors.append("missing parameter ").append(key).append('\n');
                    }
                }
            }
            handler.sendMessage(Message.obtain(handler, 100, AutoCheck.this));
        }, "AutoCheck").start();
    }

    /**
     * What the check found missing; empty when nothing is.
     */
    public synchronized String obtainErrorMessage() {
        return errors.toString();
    }
}
