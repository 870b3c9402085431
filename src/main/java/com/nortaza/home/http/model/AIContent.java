package com.nortaza.home.http.model;

/**
 * One line of an AI chat history: who said it ("user" or "assistant") and what was said.
 */
public class AIContent {

    private String role;
    private String content;

    public AIContent(String role, String content) {
        this.role = role;
        this.content = content;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }
}
