/*
 * Request that asks for an email verification code, sending username, client id and language on
 * the SEND_EMAIL_CODE path.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

public class SendEmailCodeApi implements IRequestApi, Serializable {

    private static final long serialVersionUID = -2553914775515363592L;

    @Override
    public String getApi() {
        return HostConstant.SEND_EMAIL_CODE;
    }





    private String   username;
    public SendEmailCodeApi setUsername(String username) {
        this.username = username;
        return this;
    }





    /**
     * Defaults to HostConstant.CLIENT_ID.
     */
    private String  clientId = HostConstant.CLIENT_ID;
    public SendEmailCodeApi setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }


    /**
     * Defaults to en_US.
     */
    private String  language="en_US";

    public SendEmailCodeApi setLanguage(String language) {
        this.language = language;
        return this;
    }
}
