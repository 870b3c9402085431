package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;

/**
 * Stand-in for EasyHttp's com.hjq.http.config.IRequestInterceptor: sees, and may change, every
 * request's parameters and headers before it is sent.
 */
public interface IRequestInterceptor {

    void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers);
}
