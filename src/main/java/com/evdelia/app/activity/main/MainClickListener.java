/*
 * Forwards each click to the MainActivity it was made for by calling onTipClicked with the clicked
 * view; instances come only from create.
 */
package com.evdelia.app.activity.main;

import android.view.View;

final class MainClickListener implements View.OnClickListener {

    private final MainActivity activity;

    private MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new MainClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onTipClicked(v);
    }
}
