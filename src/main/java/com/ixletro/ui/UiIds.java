package com.ixletro.ui;

/**
 * Resource ids the library reads without an R import of its own.
 */
public class UiIds {

    public static class DimenIds {
        public static int def_toolbar_height = R.dimen.def_toolbar_height;
        public static int def_horizontal_margins = R.dimen.def_horizontal_margins;
    }
}
