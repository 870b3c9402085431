/*
 * Holds a display string with language and region codes plus a selection flag. It is Serializable
 * with a fixed serialVersionUID, and isSelect starts false under every constructor.
 */
package com.solrolor.home.model.menu;

import java.io.Serializable;

public class Language implements Serializable {
    private static final long serialVersionUID = -4268576026690021532L;
    public String content;
    public String language;
    public String region;
    public boolean isSelect;

    public Language() {
    }

    public Language(String content, String language, String region) {
        this.content = content;
        this.language = language;
        this.region = region;
    }
}
