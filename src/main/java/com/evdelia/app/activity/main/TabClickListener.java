/*
 * Carries one tab entity and forwards each click to its SearchHomeFragment's onTabClicked.
 */
package com.evdelia.app.activity.main;

import android.view.View;

import com.evdelia.app.activity.bean.TabElementEntity;

final class TabClickListener implements View.OnClickListener {
	private final SearchHomeFragment fragment;
	private final TabElementEntity tab;

    private TabClickListener(SearchHomeFragment fragment, TabElementEntity tab) {
		this.fragment = fragment;
		this.tab = tab;
	}

    /**
     * The constructor is private; each call returns a new listener bound to that fragment and tab.
     */
    public static View.OnClickListener create(SearchHomeFragment fragment, TabElementEntity tab) {
        return new TabClickListener(fragment, tab);
	}

	@Override
    public void onClick(View v) {
		fragment.onTabClicked(tab, v);
	}
}
