/*
 * Plain scene record with an int id and a name, filled through the no-argument constructor and
 * setters; until set, the id is 0 and the name is null.
 */
package com.evtenor.sdk.entity.music;

/**
 * A scene bound to a music player or screen.
 */
public class SceneAddToScreenDesktop {

    private int sceId;
    private String sceName;

    public SceneAddToScreenDesktop() {

    }

    public int getSceId() {
        return sceId;
    }

    public void setSceId(int sceId) {
        this.sceId = sceId;
    }

    public String getSceName() {
        return sceName;
    }

    public void setSceName(String sceName) {
        this.sceName = sceName;
    }
}
