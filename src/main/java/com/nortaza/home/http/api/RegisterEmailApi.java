/*
 * Email registration request with the same four fields as RegisterApi; only the path differs,
 * REGISTER_EMAIL. It has no host of its own, and setters return this for chaining.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

/**
 * description ：邮箱注册请求
 */
public class RegisterEmailApi implements IRequestApi, Serializable {

    private static final long serialVersionUID = -8873649556428869467L;
    @Override
    public String getApi() {
        return HostConstant.REGISTER_EMAIL;
    }

    /**
     * Defaults to HostConstant.CLIENT_ID.
     */
    private String  clientId = HostConstant.CLIENT_ID;
    public RegisterEmailApi setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    private String   username;
    public RegisterEmailApi setUsername(String username) {
        this.username = username;
        return this;
    }


    private String   password;
    public RegisterEmailApi setPassword(String password) {
        this.password = password;
        return this;
    }


    /**
     * No default, so it is null unless setLanguage is called.
     */
    private String   language;
    public RegisterEmailApi setLanguage(String language) {
        this.language = language;
        return this;
    }

}
