package com.evdelia.app.activity.main;

import android.view.View;

/**
 * Keeps the item id and title captured when the dialog was created, so a click passes those values
 * back to the dialog.
 */
final class SearchClickListener implements View.OnClickListener {

    private final ClipboardDialog dialog;
    private final String itemId;
    private final String title;

    private SearchClickListener(ClipboardDialog dialog, String itemId, String title) {
        this.dialog = dialog;
        this.itemId = itemId;
        this.title = title;
    }

    public static View.OnClickListener create(ClipboardDialog dialog, String itemId, String title) {
        return new SearchClickListener(dialog, itemId, title);
    }

    @Override
    public void onClick(View v) {
        dialog.onSearchClicked(itemId, title, v);
    }

}
