package com.ixletro.ui.state;

import android.view.View;

/**
 * Forwards status view clicks to the fragment.
 */
final class StatusClickListener implements View.OnClickListener {
	/**
	 * The related fragment.
	 */
	private final LoadingStateFragment fragment;

	/**
	 * Constructs an {@link StatusClickListener}.
	 * 
	 * @param fragment
	 *            the fragment instance
	 */
	private StatusClickListener(LoadingStateFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Creates a new {@link StatusClickListener} instance.
	 * 
	 * @param fragment
	 *            the fragment instance
	 * @return a new {@link StatusClickListener} instance
	 */
	public static View.OnClickListener create(LoadingStateFragment fragment) {
		return new StatusClickListener(fragment);
	}

	@Override
	public void onClick(View v) {
		// Clicks go to retryIfError, which reloads only in state 2. onStatusViewClick is
		// package-private, so this class must stay in this package.
		fragment.onStatusViewClick(v);
	}
}
