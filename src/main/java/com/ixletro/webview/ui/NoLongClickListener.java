/*
 * Answers long clicks with the controller's isLongClickBlocked. Returning true consumes the event
 * when the theme turned long clicks off, and false lets the view's normal long-click handling run.
 */
package com.ixletro.webview.ui;

import android.view.View;

final class NoLongClickListener implements View.OnLongClickListener {
    private final WebViewController controller;

    private NoLongClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static View.OnLongClickListener create(WebViewController controller) {
        return new NoLongClickListener(controller);
    }

    @Override
    public boolean onLongClick(View v) {
        return controller.isLongClickBlocked(v);
    }
}
