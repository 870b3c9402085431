package com.nortaza.home.http.model;

import android.app.Application;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;
import com.solrolor.home.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 请求处理类
 * <p>
 * EasyHttp's handler for the account server: a 2xx reply body is parsed with the app's Gson into
 * the listener's type (e.g. ResponseData&lt;AreaResponse&gt;); any other HTTP status fails the
 * request with "HTTP code message". A failure to reach the server is reported with the app's
 * network-lost text.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        return GsonFactory.getSingletonGson().fromJson(text, type);
    }

    @Override
    public Exception requestFail(HttpRequest<?> httpRequest, Exception e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new IOException(mApplication.getString(R.string.network_disconnect), e);
        }
        return e;
    }
}
