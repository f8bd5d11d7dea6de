package com.ixletro.ui.view.banner.indicator;

/**
 * Gives the number of real items behind a pager whose page count is larger (an endless banner).
 */
public interface RealCountProvider {

    int getRealCount();

}
