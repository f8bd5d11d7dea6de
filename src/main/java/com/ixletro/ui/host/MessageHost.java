package com.ixletro.ui.host;

/**
 * Minimal host contract that StateHost builds its view-state methods on.
 */
public interface MessageHost extends com.trello.rxlifecycle.ActivityLifecycleProvider {
	/**
	 * Shows the message to user.
	 * 
	 * @param resId
	 *            the message resource id
	 */
	void showMessage(int resId);

	/**
	 * Finishes the container.
	 */
	void finish();

	/**
	 * Checks if the container is finishing.
	 * 
	 * @return <code>true</code> finishing, <code>false</code> otherwise
	 */
	boolean isFinishing();
}
