/*
 * Carries one log entry's time and content plus three boolean display flags. No constructor sets
 * describe, so callers assign it after construction.
 */
package com.solrolor.home.model.menu;

public class LogMenu {

    public String time;
    public String describe;
    public boolean haveTime;
    public boolean haveUp;
    public boolean haveDown;
    public String content;

    public LogMenu() {
    }
    /**
     * Sets only time, so all three flags stay false and content stays null.
     */
    public LogMenu(String time) {
        this.time = time;
    }

    public LogMenu(String time, boolean haveTime, boolean haveUp, boolean haveDown, String content) {
        this.time = time;
        this.haveTime = haveTime;
        this.haveUp = haveUp;
        this.haveDown = haveDown;
        this.content = content;
    }
}
