/*
 * Unlike the other server classes, takes its host from a setting: each getHost call parses the
 * JSON string SPUtils returns into a Host and reads its host field.
 */
package com.nortaza.home.http.server;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.http.Host;
import com.evtenor.sdk.utils.SPUtils;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * desc   : PC本地测试环境 (the stored Host setting names its address)
 */
public class DebugServer implements IRequestServer {

    @Override
    public String getHost() {
        // Parsed afresh on every call, so the host follows whatever string SPUtils holds at that
        // moment.
        return JSON.parseObject(SPUtils.getInstance().getHost(), Host.class).getHost();
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
