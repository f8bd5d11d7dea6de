package com.ixletro.ui.state;

import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixletro.ui.R;
import com.ixletro.ui.view.LoadingProgressBar;
import com.ixletro.util.DeviceUtils;

/**
 * state is 0 after the status view is added, 1 after showEmpty and 2 after showError. Only 2 lets
 * a status view click trigger reload.
 */
public abstract class LoadingStateFragment extends BaseFragment {
	/**
	 * The status view.
	 */
	protected View statusView;
	/**
	 * The loading view.
	 */
	protected View loadingView;
	/**
	 * The loading icon.
	 */
	protected int loadingIconRes = -1;
	/**
	 * The error tip id.
	 */
	protected int errorTipId = R.drawable.ic_tip_error;
	/**
	 * The empty tip id.
	 */
	protected int emptyTipId = R.drawable.ic_tip_empty;
	/**
	 * The view state.
	 */
	protected int state;

	@Override
	public void readThemeAttributes() {
		super.readThemeAttributes();
		// Runs from attachContent before addToLayout, so the views created there see the themed
		// ids. -1 marks an unset loading view.
		TypedArray styledAttributes = getContext().obtainStyledAttributes(
				R.styleable.Theme);
		loadingIconRes = styledAttributes.getResourceId(
				R.styleable.Theme_loadingView, -1);
		errorTipId = styledAttributes.getResourceId(R.styleable.Theme_errorTip,
				R.drawable.ic_tip_error);
		emptyTipId = styledAttributes.getResourceId(R.styleable.Theme_emptyTip,
				R.drawable.ic_tip_empty);
		// The TypedArray must be recycled once the values are read.
		styledAttributes.recycle();
	}

	@Override
	public void addToLayout(FrameLayout parentLayout, View contentView) {
		super.addToLayout(parentLayout, contentView);
		// FrameLayout draws later children on top: content at the bottom, then the status view,
		// with the loading view uppermost.
		addStatusView(parentLayout);
		addLoadingView(parentLayout);
	}

	/**
	 * Adds status view at the provided layout.
	 * 
	 * @param parentLayout
	 *            the parent layout
	 */
	public void addStatusView(FrameLayout parentLayout) {
		statusView = createStatusView();
		// Resets to 0 so a status view from an earlier layout cannot keep the error state.
		setState(0);
		statusView.setOnClickListener(StatusClickListener.create(this));
		// Starts hidden; only the show methods below reveal it.
		hideView(statusView);
		parentLayout.addView(statusView);
		onViewAdded(statusView);
	}

	void onStatusViewClick(View v) {
		retryIfError();
	}

	/**
	 * Creates an {@link ImageView} instance.
	 * 
	 * @return the new status view
	 */
	public View createStatusView() {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return iv;
	}

	/**
	 * Returns the status.
	 * 
	 * @return the status
	 */
	public int getState() {
		return state;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            the status
	 */
	public void setState(int status) {
		this.state = status;
	}

	/**
	 * Adds loading view at the provided layout.
	 * 
	 * @param parentLayout
	 *            the parent layout
	 */
	protected void addLoadingView(FrameLayout parentLayout) {
		loadingView = createLoadingView();
		hideView(loadingView);
		parentLayout.addView(loadingView);

		onViewAdded(loadingView);
	}

	/**
	 * Creates the loading view, an {@link ImageView} when a theme loading
	 * resource is set.
	 * 
	 * @return the new loading view
	 */
	public View createLoadingView() {
		View indicatorView = null;
		// With no themed loadingView, a progress bar is used. Otherwise an ImageView shows the
		// themed drawable.
		if (loadingIconRes == -1) {
			indicatorView = LoadingProgressBar
					.newPrimaryLoading(getContext());
		} else {
			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			iv.setImageResource(loadingIconRes);
			indicatorView = iv;
		}
		return indicatorView;
	}

	/**
	 * The event handler method when a view is added.
	 * 
	 * @param view
	 *            the added view
	 */
	public void onViewAdded(View view) {
	}

	/**
	 * Retries to call the abstract method {@link #reload}.
	 */
	public void retryIfError() {
		if (getState() == 2) {
			reload();
		}
	}

	/**
	 * Reloads data if error.
	 */
	public abstract void reload();

	public void showLoading() {
		// An animated drawable is started before the view is shown.
		if (loadingView instanceof ImageView) {
			Drawable drawable = ((ImageView) loadingView).getDrawable();
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
		}
		showView(loadingView);
	}

	public void hideLoading() {
		hideView(loadingView);
		// The view is hidden first, then any animated drawable is stopped.
		if (loadingView instanceof ImageView) {
			Drawable drawable = ((ImageView) loadingView).getDrawable();
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
		}
	}

	public void showContent() {
		showView(getContentView());
	}

	public void hideContent() {
		hideView(getContentView());
	}

	public void showError() {
		setState(2);
		// An ImageView gets the tip drawable and is shown by setImageRes; other view types are
		// only shown.
		if (statusView instanceof ImageView) {
			setImageRes((ImageView) statusView, errorTipId);
		} else {
			showView(statusView);
		}
	}

	public void showEmpty() {
		setState(1);
		// Sets state 1, so clicking the status view while empty does not reload.
		if (statusView instanceof ImageView) {
			setImageRes((ImageView) statusView, emptyTipId);
		} else {
			showView(statusView);
		}
	}

	public void hideStatus() {
		hideView(statusView);
	}

	/**
	 * Checks if the network state is available.
	 * 
	 * @return <code>true</code> available, <code>false</code> not available
	 */
	public boolean isNetworkAvailable() {
		return DeviceUtils.isNetworkAvailable(getContext()
				.getApplicationContext());
	}
}
