/*
 * Forwards a click on its view to the controller's onBackClick, which asks the delegate's
 * presenter to go back. Instances come only from create, which binds one controller for the
 * listener's life.
 */
package com.ixletro.webview.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final WebViewController controller;

    private BackClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(WebViewController controller) {
        return new BackClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.onBackClick(v);
    }
}
