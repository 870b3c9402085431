/*
 * Returns a fixed IP host on port 8089 and the JSON body type whenever the HTTP library asks for
 * server settings.
 */
package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * 预发布环境
 */
public class PreServer implements IRequestServer {
    @Override
    public String getHost() {
        return "http://203.0.113.11:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
