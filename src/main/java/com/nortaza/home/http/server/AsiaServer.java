/*
 * Gives the HTTP library a constant host on port 8089 with JSON bodies, one of several
 * interchangeable server configurations in this package.
 */
package com.nortaza.home.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * desc   : 亚洲测试环境
 */
public class AsiaServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://datasea.cloud.example:8089";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
