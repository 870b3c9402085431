/*
 * Request that asks for an SMS code for a phone number. It sends the phone number, area code and
 * client id on the SEND_VERIFICATION_CODE path, and setters return this for chaining.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

/**
 * description ：发送短信验证码
 */
public class SendCaptchaApi implements IRequestApi, Serializable {

    private static final long serialVersionUID = -4358585649930334437L;
    @Override
    public String getApi() {
        return HostConstant.SEND_VERIFICATION_CODE;
    }

    private String   phoneNo;

    public SendCaptchaApi setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    /**
     * Defaults to HostConstant.CLIENT_ID.
     */
    private String  clientId = HostConstant.CLIENT_ID;
    public SendCaptchaApi setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * Null unless set. CheckCaptchaApi sends a field of the same name with the check.
     */
    private String smsAreaCode;
    public SendCaptchaApi setSmsAreaCode(String smsAreaCode) {
        this.smsAreaCode = smsAreaCode;
        return this;
    }

}
