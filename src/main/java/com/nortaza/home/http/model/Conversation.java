package com.nortaza.home.http.model;

import java.util.List;

/**
 * One stored AI conversation, as the history lists show it: the title and time, the room it was
 * about, the chat lines, and the scene it produced (its stages, background image and narrative).
 * The AI server's history reply is read into it with fastjson, which fills it through the setters.
 */
public class Conversation {

    private String title;
    private long timestamp;
    private String room_name;
    private List<AIContent> chat_history;
    private List<String> stage;
    private String image;
    private String narrative;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public List<AIContent> getChat_history() {
        return chat_history;
    }

    public void setChat_history(List<AIContent> chat_history) {
        this.chat_history = chat_history;
    }

    public List<String> getStage() {
        return stage;
    }

    public void setStage(List<String> stage) {
        this.stage = stage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNarrative() {
        return narrative;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }
}
