/*
 * Menu with a name taken from the constructor and a separate value string that callers assign.
 */
package com.solrolor.home.model.menu;

public class MemberMenu extends Menu {
    private static final long serialVersionUID = 6379820971939706929L;
    public String value;

    public MemberMenu(String name) {
        super(name);
    }
}
