/*
 * Gives the HTTP library a constant host name on port 8089 and JSON request bodies, the same on
 * every call.
 */
package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * 正式环境
 */
public class ReleaseServer implements IRequestServer {
    @Override
    public String getHost() {
        return "http://cloud.partner.example:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
