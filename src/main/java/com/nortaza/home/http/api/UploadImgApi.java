/*
 * Image upload request. The username and file are sent as a form body to the UPLOAD_PIC path, and
 * getHost picks the server in one of three ways.
 */
package com.nortaza.home.http.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.http.Host;
import com.evtenor.sdk.utils.SPUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.nortaza.home.constant.HostConstant;
import com.nortaza.home.http.server.DebugServer;

import java.io.File;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description ：上传图片
 */
public class UploadImgApi implements IRequestApi, IRequestServer, Serializable {
    private  int syncAI= 0;

    @Override
    public String getApi() {
        return HostConstant.UPLOAD_PIC;
    }

    private String   username;
    public UploadImgApi setUsername(String username) {
        this.username = username;
        return this;
    }

    private File file;
    public UploadImgApi setFile(File file) {
        this.file = file;
        return this;
    }

    /**
     * With a DebugServer, the stored Host JSON decides the host. Otherwise the configured host has
     * its port swapped for 8088. If that host is empty or has no port, PUBLIC_WBW_HOST_HOME is
     * used instead.
     */
    @Override
    public String getHost() {
        // The stored value is parsed on every call, so it has to hold valid Host JSON whenever a
        // DebugServer is configured.
        if (EasyConfig.getInstance().getServer() instanceof DebugServer) {
            // the local test environment: the stored Host setting names its file server
            return JSON.parseObject(SPUtils.getInstance().getHost(), Host.class).getHomeHost();
        }
        String host= EasyConfig.getInstance().getServer().getHost();
        if (!TextUtils.isEmpty(host)) {
            // 保留协议和主机部分，把端口换成 8088
            Pattern pattern = Pattern.compile(":.*?:");
            Matcher matcher = pattern.matcher(host);
            if (matcher.find()) {
                host = host.substring(0, matcher.end()) + "8088";
            } else {
                return HostConstant.PUBLIC_WBW_HOST_HOME;
            }
        } else {
            return HostConstant.PUBLIC_WBW_HOST_HOME;
        }
        return host;
    }

    @Override
    public BodyType getBodyType() {
        // A form body rather than JSON, so the File field is sent as form data together with the
        // username.
        return BodyType.FORM;
    }

}
