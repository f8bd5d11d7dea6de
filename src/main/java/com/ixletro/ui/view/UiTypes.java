/*
 * Holds small shared UI types: a boolean callback and a theme mode.
 */
package com.ixletro.ui.view;

public class UiTypes {

    public static interface BooleanCallback {
        void onResult(boolean silent);
    }

    public enum ThemeMode {
        LIGHT, DARK
    }

}
