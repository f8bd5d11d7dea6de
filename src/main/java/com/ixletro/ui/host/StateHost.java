package com.ixletro.ui.host;

/**
 * Adds loading, content and error switching to MessageHost; an empty state is not part of this
 * contract.
 */
public interface StateHost extends MessageHost {
	/**
	 * Hides status components.
	 */
	void hideStatus();

	/**
	 * Shows a loading indicator.
	 */
	void showLoading();

	/**
	 * Hides the loading indicator.
	 */
	void hideLoading();

	/**
	 * Shows the content view.
	 */
	void showContent();

	/**
	 * Hides the content view.
	 */
	void hideContent();

	/**
	 * Shows an error indicator.
	 */
	void showError();
}
