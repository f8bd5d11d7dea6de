package com.evdelia.app.activity.main;

import android.view.View;

/**
 * Keeps the keyword and title captured when the dialog was created, so a click passes those values
 * back to the dialog.
 */
final class SearchClickListener implements View.OnClickListener {

    private final ClipboardDialog dialog;
    private final String keyword;
    private final String title;

    private SearchClickListener(ClipboardDialog dialog, String keyword, String title) {
        this.dialog = dialog;
        this.keyword = keyword;
        this.title = title;
    }

    public static View.OnClickListener create(ClipboardDialog dialog, String keyword, String title) {
        return new SearchClickListener(dialog, keyword, title);
    }

    @Override
    public void onClick(View v) {
        dialog.onSearchClicked(keyword, title, v);
    }

}
