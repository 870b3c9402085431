package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's com.hjq.http.config.IRequestHandler: turns responses into results and
 * failures into the exceptions the listener receives. Both run on a background thread.
 */
public interface IRequestHandler {

    /**
     * Parses a response into the listener's result type (e.g. ResponseData&lt;AreaResponse&gt;).
     * The response is closed after this returns; an exception thrown here goes to requestFail.
     */
    Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception;

    /** The exception handed to onHttpFail for a failed request. */
    Exception requestFail(HttpRequest<?> httpRequest, Exception e);
}
