/*
 * Request that checks an SMS verification code against a phone number and its area code. It has no
 * getHost, so only the path is fixed here, and setters return this for chaining.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

public class CheckCaptchaApi implements IRequestApi, Serializable {
   private static final long serialVersionUID = 1393597767485298684L;

    @Override
    public String getApi() {
        return HostConstant.SEND_CHECK_CODE;
    }

    /**
     * None of the three fields has a default, so an unset field is null when the request is built.
     */
    private String smsAreaCode;

    public CheckCaptchaApi setSmsAreaCode(String smsAreaCode) {
        this.smsAreaCode = smsAreaCode;
        return this;
    }

    private String   phoneNo;

    public CheckCaptchaApi setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    private String   verifyCode;

    public CheckCaptchaApi setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }
}
