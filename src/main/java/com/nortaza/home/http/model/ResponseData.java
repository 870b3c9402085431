package com.nortaza.home.http.model;

/**
 * Envelope of every reply from the account server: {"code":1,"msg":"…","data":{…}}. The data
 * type is the listener's generic argument, for example ResponseData&lt;AreaResponse&gt;.
 */
public class ResponseData<T> {

    /**
     * 1 (and for some calls 200) means success; other values are error codes of the call.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
