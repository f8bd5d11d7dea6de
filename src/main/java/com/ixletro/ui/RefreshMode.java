package com.ixletro.ui;

/**
 * How a list load was started: the first full-frame load, a pull to refresh, or a load-more.
 */
public enum RefreshMode {
    FRAME, SWIPE, LOADMORE
}
