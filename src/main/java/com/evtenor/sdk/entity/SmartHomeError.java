/*
 * Pairs an integer result code with a message. Shared constants cover success, disconnect and
 * timeout, and any other failure is built from a message alone.
 */
package com.evtenor.sdk.entity;

public class SmartHomeError {
    public SmartHomeError() {

    }

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_DISCONNECT = -1;
    public static final int CODE_ERROR_TIMEOUT = -2;
    public static final int CODE_ERROR_FAIL = -3;

    /**
     * These are shared prebuilt instances. There is none for CODE_ERROR_FAIL; that code comes from
     * the message-only constructor instead.
     */
    public static SmartHomeError SUCCESS = new SmartHomeError(CODE_SUCCESS, "Success");
    public static SmartHomeError ERROR_DISCONNECT = new SmartHomeError(CODE_ERROR_DISCONNECT, "Disconnect");
    public static SmartHomeError ERROR_TIMEOUT = new SmartHomeError(CODE_ERROR_TIMEOUT, "Time out");

    private int errorCode;
    private String errorMsg;

    public SmartHomeError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Always assigns CODE_ERROR_FAIL, so new SmartHomeError("x").getErrorCode() returns -3 with
     * "x" as the message.
     */
    public SmartHomeError(String errorMsg) {
        this.errorCode = CODE_ERROR_FAIL;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "SmartHomeError{" +
            "errorCode=" + errorCode +
            ", errorMsg='" + errorMsg + '\'' +
            '}';
    }
}
