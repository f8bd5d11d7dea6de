/*
 * Holds the minimum title-button width, forty times Dimens.dividerHeight.
 */
package com.ixletro.webview.ui.callback;

import com.ixletro.ui.constant.Dimens;

public interface WebViewConstants {

    public static final int titleButtonMinWidth = 40 * Dimens.dividerHeight;

}
