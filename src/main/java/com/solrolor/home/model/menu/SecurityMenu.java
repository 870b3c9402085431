/*
 * Holds one security device row with its id, URL, name, room, content and alarm flag. The
 * constructor sets four of these, leaving alarm false and content null.
 */
package com.solrolor.home.model.menu;

public class SecurityMenu {
    public String url;
    public String name;
    public String room;
    public boolean alarm;
    public String content;
    public String devId;

    public SecurityMenu() {
    }

    public SecurityMenu(String devId, String url, String name, String room) {
        this.devId = devId;
        this.url = url;
        this.name = name;
        this.room = room;
    }
}
