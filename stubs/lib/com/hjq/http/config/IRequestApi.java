package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's com.hjq.http.config.IRequestApi: an api object. getApi() is the path
 * after the host; the object's non-static, non-transient fields are the request's parameters.
 */
public interface IRequestApi {

    String getApi();
}
