/*
 * Answers the HTTP library's server settings with a fixed IP host on port 8089 and JSON request
 * bodies.
 */
package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * desc   : 外网测试环境
 */
public class PublicTestServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://203.0.113.12:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
