/*
 * Replacement for the BottomBar library, which no registry serves (written from MainActivity's
 * calls): told the id of the tab that was selected.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {

    void onTabSelected(int tabId);
}
