/*
 * Registration request on the REGISTER path that sends client id, username, password and language.
 * It has no host of its own, and setters return this for chaining.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

/**
 * description ：注册请求
 */
public class RegisterApi implements IRequestApi, Serializable {

    private static final long serialVersionUID = -3648520991810621438L;
    @Override
    public String getApi() {
        return HostConstant.REGISTER;
    }

    /**
     * Starts as HostConstant.CLIENT_ID, so callers need not pass it.
     */
    private String  clientId = HostConstant.CLIENT_ID;
    public RegisterApi setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    private String   username;
    public RegisterApi setUsername(String username) {
        this.username = username;
        return this;
    }


    private String   password;
    public RegisterApi setPassword(String password) {
        this.password = password;
        return this;
    }


    /**
     * Unlike several requests here, it has no en_US default, so the value stays null unless set.
     */
    private String   language;
    public RegisterApi setLanguage(String language) {
        this.language = language;
        return this;
    }

}
