/*
 * Forwards a click to onMenuClick, which casts the clicked view to ImageView before handing it to
 * the delegate. The listener must therefore sit on an ImageView.
 */
package com.ixletro.webview.ui;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private final WebViewController controller;

    private MenuClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(WebViewController controller) {
        return new MenuClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.onMenuClick(v);
    }
}
