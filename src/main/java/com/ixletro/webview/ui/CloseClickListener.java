/*
 * Forwards a click to the controller's onCloseClick, which finishes the activity directly. create,
 * the only way to build one, binds the controller once.
 */
package com.ixletro.webview.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final WebViewController controller;

    private CloseClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(WebViewController controller) {
        return new CloseClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.onCloseClick(v);
    }
}
