/*
 * Request for the AI chat endpoint. The HTTP library builds the URL from getHost and getApi and,
 * because getBodyType returns JSON, sends the user input and the chat history as a JSON body.
 * Setters return this, so a request is built in one chained expression.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.nortaza.home.constant.HostConstant;
import com.nortaza.home.http.model.AIContent;

import java.io.Serializable;
import java.util.List;

public class AIChatApi implements IRequestApi, IRequestServer, Serializable {

    private static final long serialVersionUID = 8986556892088286720L;

    @Override
    public String getApi() {
        return HostConstant.AI_CHAT;
    }

    @Override
    public String getHost() {
        // Always the fixed AI host, never the globally configured server.
        return HostConstant.AI_HOST;
    }

    private String user_input;
    public AIChatApi setUser_input(String user_input) {
        this.user_input = user_input;
        return this;
    }

    private List<AIContent> chat_history;
    public AIChatApi setChat_history(List<AIContent> chat_history) {
        this.chat_history = chat_history;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
