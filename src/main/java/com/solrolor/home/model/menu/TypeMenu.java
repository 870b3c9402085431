/*
 * Names a type together with two drawable ids, one for the selected state and one for the
 * unselected state, plus a selection flag. The three-argument constructor leaves isSelect false.
 */
package com.solrolor.home.model.menu;

public class TypeMenu {
    public String name;
    public int selectedDrawable;
    public int unselectedDrawable;
    public boolean isSelect;

    public TypeMenu() {
    }

    public TypeMenu(String name, int selectedDrawable, int unselectedDrawable) {
        this.name = name;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
    }

    public TypeMenu(String name, int selectedDrawable, int unselectedDrawable, boolean isSelect) {
        this.name = name;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        this.isSelect = isSelect;
    }
}
