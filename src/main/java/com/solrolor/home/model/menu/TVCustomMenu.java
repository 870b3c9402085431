/*
 * Serializable entry with a name, content, number string, integer set id and selection flag, where
 * each constructor fills a different subset.
 */
package com.solrolor.home.model.menu;

import java.io.Serializable;

public class TVCustomMenu implements Serializable {
    private static final long serialVersionUID = 506500659805247990L;
    public String name;
    public String content;
    public String num;
    public int tvSetId;

    public boolean isSelect;

    public TVCustomMenu() {
    }

    public TVCustomMenu(String name, String content, boolean isSelect) {
        this.name = name;
        this.content = content;
        this.isSelect = isSelect;
    }

    public TVCustomMenu(String name, String content, String num, int tvSetId, boolean isSelect) {
        this.name = name;
        this.content = content;
        this.num = num;
        this.tvSetId = tvSetId;
        this.isSelect = isSelect;
    }

    /**
     * Leaves tvSetId at 0, so a row built here cannot be told apart from one given an explicit 0
     * through the five-argument form.
     */
    public TVCustomMenu(String name, String content, String num, boolean isSelect) {
        this.name = name;
        this.content = content;
        this.num = num;
        this.isSelect = isSelect;
    }

    /**
     * Sets only name and content, so num stays null and isSelect false.
     */
    public TVCustomMenu(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
