/*
 * Request on the RESET_PASSWORD path that carries a username and the new password. No old password
 * is sent, and the request has no host of its own.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

/**
 * description ：重置密码
 */
public class ResetPwdApi implements IRequestApi, Serializable {

    private static final long serialVersionUID = 749380445371601661L;
    @Override
    public String getApi() {
        return HostConstant.RESET_PASSWORD;
    }

    private String   username;
    public ResetPwdApi setUsername(String username) {
        this.username = username;
        return this;
    }

    private String   newPassword;
    public ResetPwdApi setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }
}
