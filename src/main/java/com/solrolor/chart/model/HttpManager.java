/*
 * Lazily builds one shared OkHttpClient under double-checked locking; its interceptors first add
 * headers and then log full request and response bodies.
 */
package com.solrolor.chart.model;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @Desc: OkHttp 单例管理
 */
public class HttpManager {

    /**
     * volatile is needed for double-checked locking so no thread sees a partly built client.
     */
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpManager.class) {
                // Second check, because another thread may have built the client while this one
                // waited for the lock.
                if (client == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    // The header interceptor runs before the logger, so logged requests include
                    // the added headers; a read timeout of 0 disables the read limit, and
                    // 20-second pings check HTTP/2 and web socket connections.
                    client = new OkHttpClient.Builder()
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(loggingInterceptor)
                            .pingInterval(20, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(0, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
        return client;
    }
}
