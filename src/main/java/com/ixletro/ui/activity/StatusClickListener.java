package com.ixletro.ui.activity;

import android.view.View;

/**
 * Forwards status view clicks to the activity, which reloads only in the error state.
 */
final class StatusClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    private StatusClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BaseActivity activity) {
        return new StatusClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onStatusViewClick(v);
    }

}
