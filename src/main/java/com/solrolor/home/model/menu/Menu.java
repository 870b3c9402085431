/*
 * Serializable list item extended by the Menu subclasses, holding a name, a drawable id, a
 * selection flag and a content string. All four fields are public and are set through many
 * overloaded constructors that each fill a different subset. Any field a constructor skips keeps
 * its Java default: null for the strings, 0 for drawable and false for isSelect. toString prints
 * all four fields.
 */
package com.solrolor.home.model.menu;

import java.io.Serializable;

public class Menu implements Serializable {
    private static final long serialVersionUID = 5122400933556647117L;
    public String name;
    public int drawable;
    public boolean isSelect;
    public String content;

    public Menu() {
    }

    public Menu(String name, int drawable, boolean isSelect, String content) {
        this.name = name;
        this.drawable = drawable;
        this.isSelect = isSelect;
        this.content = content;
    }


    /**
     * Sets drawable and content. The int comes first here, which is what separates this overload
     * from the (String, int) one.
     */
    public Menu(int drawable, String content) {
        this.drawable = drawable;
        this.content = content;
    }

    public Menu(int drawable, String name, String content) {
        this.drawable = drawable;
        this.name = name;
        this.content = content;
    }

    public Menu(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public Menu(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }

    public Menu(String name) {
        this.name = name;
    }

    public Menu(String name, int drawable, boolean isSelect) {
        this.name = name;
        this.drawable = drawable;
        this.isSelect = isSelect;
    }

    public Menu(String name, int drawable) {
        this.name = name;
        this.drawable = drawable;
    }


    /**
     * The subclasses' flag constructors call this, so name, drawable and content stay at their
     * defaults.
     */
    public Menu(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Content comes before the flag here, unlike the four-argument form where the flag comes
     * before content.
     */
    public Menu(String name, String content, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
        this.content = content;
    }

    public Menu(String name, int drawable, String content) {
        this.name = name;
        this.drawable = drawable;
        this.content = content;
    }

    @Override
    public String toString() {
        return "Menu{" +
                "name='" + name + '\'' +
                ", drawable=" + drawable +
                ", isSelect=" + isSelect +
                ", content='" + content + '\'' +
                '}';
    }
}
