/*
 * Carries one reply from the cloud: the text to present and a flag saying whether the conversation
 * should end. Plain getters and setters expose both fields, and toString prints them together in
 * one line.
 */
package com.nortaza.home.http.model;

import java.io.Serializable;

/**
 * 云端返回参数
 */
public class AIResponse implements Serializable {

    private static final long serialVersionUID = -1614563523370345502L;

    //返回内容
    private String response_text;
    //是否结束对话
    private boolean end_conversation;

    public String getResponse_text() {
        return response_text;
    }

    public void setResponse_text(String response_text) {
        this.response_text = response_text;
    }

    /**
     * Unset, the flag reads false, since a primitive boolean defaults to that.
     */
    public boolean isEnd_conversation() {
        return end_conversation;
    }

    public void setEnd_conversation(boolean end_conversation) {
        this.end_conversation = end_conversation;
    }

    @Override
    public String toString() {
        return "AIResponse{" +
                "response_text='" + response_text + '\'' +
                ", end_conversation=" + end_conversation +
                '}';
    }
}
