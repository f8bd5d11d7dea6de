/*
 * Forwards a click to onShareClick, which shows the share dialog built in initData. That dialog
 * must exist before this listener fires.
 */
package com.ixletro.webview.ui;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private final WebViewController controller;

    private ShareClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(WebViewController controller) {
        return new ShareClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.onShareClick(v);
    }
}
