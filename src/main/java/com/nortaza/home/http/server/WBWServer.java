/*
 * Returns a fixed host name on port 8089 and the JSON body type to the HTTP library on every call.
 */
package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * desc   : 正式环境
 */
public class WBWServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://api.cloud.example:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
