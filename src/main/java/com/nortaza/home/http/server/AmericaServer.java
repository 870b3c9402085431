/*
 * Points the HTTP library at a fixed host on port 8089 and sends request bodies as JSON; both
 * getters return constants on every call.
 */
package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * desc   : 美东测试环境
 */
public class AmericaServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://datana.cloud.example:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
