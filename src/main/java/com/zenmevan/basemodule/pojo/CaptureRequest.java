/*
 * Holds one capture request: a file path fixed at construction, a settable time, and public code
 * and type fields. is() matches the code but never matches while code is 0.
 */
package com.zenmevan.basemodule.pojo;

/**
 * 录像请求
 */
public class CaptureRequest {
    public int code;
    public int type;
    private String absolutePath;
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CaptureRequest(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public boolean is(int requestCode) {
        return code != 0 && this.code == requestCode;
    }
}
