/*
 * Request that checks an email verification code for a username on the CHECK_EMAIL_CODE path. It
 * has no host of its own, and setters return this for chaining.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

public class CheckEmailCodeApi implements IRequestApi, Serializable {
   private static final long serialVersionUID = -6367285959945233512L;

    @Override
    public String getApi() {
        return HostConstant.CHECK_EMAIL_CODE;
    }




    /**
     * Both fields are null unless set.
     */
    private String   username;

    public CheckEmailCodeApi setUsername(String username) {
        this.username = username;
        return this;
    }


    private String   emailCode;

    public CheckEmailCodeApi setEmailCode(String emailCode) {
        this.emailCode = emailCode;
        return this;
    }
}
