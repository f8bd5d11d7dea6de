/*
 * Forwards a click to the controller's onForwardClick, which calls goForward on the delegate's
 * presenter. create binds one controller for the listener's life.
 */
package com.ixletro.webview.ui;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    private final WebViewController controller;

    private ForwardClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(WebViewController controller) {
        return new ForwardClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.onForwardClick(v);
    }
}
