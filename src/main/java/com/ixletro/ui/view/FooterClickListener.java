/*
 * Click listener for the whole footer that forwards each click to the footer's retry handling,
 * which ignores it unless loading has failed.
 */
package com.ixletro.ui.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

    private final JFooterView footer;

    private FooterClickListener(JFooterView footer) {
        this.footer = footer;
    }

    public static View.OnClickListener create(JFooterView footer) {
        return new FooterClickListener(footer);
    }

    @Override
    public void onClick(View v) {
        footer.onRetryClick(v);
    }

}
