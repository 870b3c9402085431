/*
 * Password-grant login request. The host follows the globally configured server, the path is
 * LOGIN, and the private fields carry the client credentials, grant type, user name, password,
 * device id, area and language. Client id, secret and grant type start with defaults, so a caller
 * normally sets only the user-specific fields. Setters return this for chaining.
 */
package com.nortaza.home.http.api;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

public class LoginApi implements IRequestApi, IRequestServer, Serializable {

    private static final long serialVersionUID = 8406554328167614725L;

    @Override
    public String getHost() {
        // Read on each call, so the login goes to whichever server EasyConfig holds at that
        // moment.
        return EasyConfig.getInstance().getServer().getHost();
    }

    @Override
    public String getApi() {
        return HostConstant.LOGIN;
    }

    /**
     * No default, so it is null unless setArea is called.
     */
    private String area;
    public LoginApi setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * Defaults to en_US.
     */
    private String language = "en_US";

    public LoginApi setArea(String area) {
        this.area = area;
        return this;
    }

    private String   client_id="YOUR_CLIENT_ID";
    private String   client_secret="YOUR_CLIENT_SECRET";
    /**
     * "password" selects the OAuth password grant, which is why username and password have to be
     * set.
     */
    private String   grant_type="password";
    private String   username;
    private String   password;
    /**
     * Null unless setDevUuid is called.
     */
    private String   devUuid;

    public LoginApi setClient_id(String client_id) {
        this.client_id = client_id;
        return this;
    }

    public LoginApi setClient_secret(String client_secret) {
        this.client_secret = client_secret;
        return this;
    }

    public LoginApi setGrant_type(String grant_type) {
        this.grant_type = grant_type;
        return this;
    }

    public LoginApi setUsername(String username) {
        this.username = username;
        return this;
    }

    public LoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginApi setDevUuid(String devUuid) {
        this.devUuid = devUuid;
        return this;
    }
}
