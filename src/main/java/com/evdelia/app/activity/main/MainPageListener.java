/*
 * Holds one MainActivity and can only be built through create, since the constructor is private,
 * so a sex dialog can report its choice to that activity.
 */
package com.evdelia.app.activity.main;

/**
 * Passes the selected sex value straight to MainActivity.applySex.
 */
final class MainPageListener implements SexDialog.OnSexSelectedListener {

    private final MainActivity activity;

    private MainPageListener(MainActivity activity) {
        this.activity = activity;
    }

    public static SexDialog.OnSexSelectedListener create(MainActivity activity) {
        return new MainPageListener(activity);
    }

    @Override
    public void onSexSelected(int sex) {
        activity.applySex(sex);
    }
}
