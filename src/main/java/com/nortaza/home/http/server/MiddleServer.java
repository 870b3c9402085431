/*
 * Supplies a fixed host on port 8089 and JSON body encoding to the HTTP library; nothing here
 * varies between calls.
 */
package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * desc   : 中国联调测试环境
 */
public class MiddleServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://datame.cloud.example:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
