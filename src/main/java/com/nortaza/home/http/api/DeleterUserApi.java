/*
 * Request that deletes a user account on the DELETE_USER path. The username goes as a parameter
 * and the token as a header, and the request has no host of its own.
 */
package com.nortaza.home.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

/**
 * description ：注销请求
 */
public class DeleterUserApi implements IRequestApi, Serializable {

    private static final long serialVersionUID = -8177484402339588394L;
    @Override
    public String getApi() {
        return HostConstant.DELETE_USER;
    }


    /**
     * The parameter is renamed to username, which matches the field name, so the key stays
     * username.
     */
    @HttpRename("username")
    private String   username;
    public DeleterUserApi setUsername(String username) {
        this.username = username;
        return this;
    }

    //注销需要带上token
    @HttpHeader
    private String token;
    /**
     * Returns this, so the token can be chained after setUsername.
     */
    public DeleterUserApi setToken(String token) {
        this.token = token;
        return this;
    }
}
