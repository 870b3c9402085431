/*
 * OkHttp interceptor that copies each outgoing request and sets two fixed headers on it, plus
 * device and client id headers taken from HeaderStore when those static values are non-empty.
 */
package com.solrolor.chart.model;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Desc: 请求头
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder builder = originalRequest.newBuilder()
                .header("Activation-Version", "2")
                .header("User-Agent", "BOARD_NAME/1.0.0");
        // header() replaces any existing value of that name rather than appending, so a caller's
        // own Device-Id is overwritten.
        if (!TextUtils.isEmpty(HeaderStore.mac)) {
            builder.header("Device-Id", HeaderStore.mac);
        }
        if (!TextUtils.isEmpty(HeaderStore.uuid)) {
            builder.header("Client-Id", HeaderStore.uuid);
        }
        return chain.proceed(builder.build());
    }
}
