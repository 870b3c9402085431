package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Stand-in for EasyHttp's com.hjq.http.listener.HttpCallbackProxy: passes every callback on to
 * another listener (typically the screen), so a subclass overrides only what it handles itself.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallbackProxy<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    public HttpCallbackProxy(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onHttpStart(Call call) {
        mListener.onHttpStart(call);
    }

    @Override
    public void onHttpSuccess(T result) {
        mListener.onHttpSuccess(result);
    }

    @Override
    public void onHttpFail(Exception e) {
        mListener.onHttpFail(e);
    }

    @Override
    public void onHttpEnd(Call call) {
        mListener.onHttpEnd(call);
    }
}
