/*
 * Wrapper holding one list of TabElementEntity items under tab_element; it is null until set, and
 * the getter and setter pass the same list through.
 */
package com.evdelia.app.activity.bean;

import java.util.ArrayList;

public class HomeTab {

    private ArrayList<TabElementEntity> tab_element;

    public ArrayList<TabElementEntity> getTab_element() {
        return tab_element;
    }

    public void setTab_element(ArrayList<TabElementEntity> tab_element) {
        this.tab_element = tab_element;
    }
}
