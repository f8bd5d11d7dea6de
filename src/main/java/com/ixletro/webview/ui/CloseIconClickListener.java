/*
 * Forwards a click on the toolbar close icon to onCloseIconClick, which acts only when the icon is
 * fully opaque. create binds the controller once.
 */
package com.ixletro.webview.ui;

import android.view.View;

final class CloseIconClickListener implements View.OnClickListener {
    private final WebViewController controller;

    private CloseIconClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(WebViewController controller) {
        return new CloseIconClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.onCloseIconClick(v);
    }
}
