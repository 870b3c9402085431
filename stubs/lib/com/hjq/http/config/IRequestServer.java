package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/**
 * Stand-in for EasyHttp's com.hjq.http.config.IRequestServer: the host a request goes to, and how
 * a POST body is encoded (form unless overridden). An api object may implement it to override
 * the configured server.
 */
public interface IRequestServer {

    String getHost();

    default BodyType getBodyType() {
        return BodyType.FORM;
    }
}
