/*
 * Hands a sex dialog's choice to updateSexIcon on the MineView it was created for, built only
 * through create.
 */
package com.evdelia.app.activity.main;

final class MineSexListener implements SexDialog.OnSexSelectedListener {

    private final MineView mineView;

    private MineSexListener(MineView mineView) {
        this.mineView = mineView;
    }

    public static SexDialog.OnSexSelectedListener create(MineView mineView) {
        return new MineSexListener(mineView);
    }

    @Override
    public void onSexSelected(int sexType) {
        mineView.updateSexIcon(sexType);
    }
}
