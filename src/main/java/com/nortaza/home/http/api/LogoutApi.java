/*
 * Logout request on the LOGIN_OUT path, with no host of its own. It sends the username as a
 * parameter and the token as an HTTP header. Unlike DeleterUserApi, it does not rename the
 * username field.
 */
package com.nortaza.home.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

/**
 * description ：注销请求
 */
public class LogoutApi implements IRequestApi, Serializable {

    private static final long serialVersionUID = -4585840336393782081L;
    @Override
    public String getApi() {
        return HostConstant.LOGIN_OUT;
    }


    private String   username;
    public LogoutApi setUsername(String username) {
        this.username = username;
        return this;
    }

    //注销需要带上token
    @HttpHeader
    private String token;
    public LogoutApi setToken(String token) {
        this.token = token;
        return this;
    }
}
