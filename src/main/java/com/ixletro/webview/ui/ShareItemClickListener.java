/*
 * Adapts share-dialog item clicks to the controller. onItemClick passes position, view and item to
 * onShareItemClick, which hands them to the delegate's onCustomMenu.
 */
package com.ixletro.webview.ui;

import android.view.View;

import com.ixletro.share.ShareItem;
import com.ixletro.ui.adapter.ItemClickCallback;

final class ShareItemClickListener implements ItemClickCallback {
    private final WebViewController controller;

    private ShareItemClickListener(WebViewController controller) {
        this.controller = controller;
    }

    public static ItemClickCallback create(WebViewController controller) {
        return new ShareItemClickListener(controller);
    }

    @Override
    public void onItemClick(int position, View v, Object model) {
        // The cast requires the adapter's model to be a ShareItem; any other type throws
        // ClassCastException here.
        controller.onShareItemClick(position, v, (ShareItem) model);
    }
}
