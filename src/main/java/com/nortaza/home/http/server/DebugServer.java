package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * desc   : PC本地测试环境
 */
public class DebugServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://203.0.113.10:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
