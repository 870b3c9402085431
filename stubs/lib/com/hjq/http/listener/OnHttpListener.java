package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Stand-in for EasyHttp's com.hjq.http.listener.OnHttpListener: callbacks of one request, all on
 * the main thread: onHttpStart, then onHttpSuccess or onHttpFail, then onHttpEnd. The result type
 * T is the type the response is parsed into.
 */
public interface OnHttpListener<T> {

    default void onHttpStart(Call call) {
    }

    /** Called with the parsed result; cache is always false (no cache here). */
    default void onHttpSuccess(T result, boolean cache) {
        onHttpSuccess(result);
    }

    void onHttpSuccess(T result);

    void onHttpFail(Exception e);

    default void onHttpEnd(Call call) {
    }
}
