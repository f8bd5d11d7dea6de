package com.ixletro.ui.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixletro.ui.AppContext;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.util.DensityUtils;
import com.ixletro.util.ToastUtils;
import com.ixletro.util.ViewInflater;
import com.ixletro.util.ViewVisibility;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * rootLayout exists only after onCreateView, so content can be attached only after that point.
 */
public abstract class BaseFragment extends RxFragment implements
		Dimens {
	/**
	 * The root layout.
	 */
	protected FrameLayout rootLayout;
	/**
	 * The content view.
	 */
	protected View contentView;
	/**
	 * The ready state.
	 */
	protected boolean ready;
	/**
	 * The label used to display the current page of ViewPager.
	 */
	protected CharSequence label;

	/**
	 * Sets the ready state.
	 * 
	 * @param ready
	 *            a new ready state
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = new FrameLayout(getContext());
		return rootLayout;
	}

	/**
	 * Sets the current content view.
	 * 
	 * @param view
	 *            the view instance
	 */
	public void setContentView(View view) {
		// Passing null params keeps any layout params already on the view.
		attachContent(view, null);
	}

	/**
	 * Attaches a custom view as the content on top of the root layout.
	 * 
	 * @param content
	 *            the custom view
	 * @param layoutParams
	 *            the layout params
	 */
	public void attachContent(View content,
			android.widget.FrameLayout.LayoutParams layoutParams) {
		if (layoutParams != null) {
			content.setLayoutParams(layoutParams);
		}
		contentView = content;
		// Order matters: theme values are read first, views are added next, and initData and
		// onAfterInit run last with everything in place.
		readThemeAttributes();
		addToLayout(rootLayout, content);

		initData();
		onAfterInit();
	}

	/**
	 * Reads theme data.
	 */
	public void readThemeAttributes() {
	}

	/**
	 * Adds view to layout, override the method to implement customized changes.
	 * 
	 * @param parentLayout
	 *            the parent layout
	 * @param contentView
	 *            the content view
	 */
	public void addToLayout(FrameLayout parentLayout, View contentView) {
		// Skips adding when the content is the root layout itself, because a layout cannot be its
		// own child.
		if (parentLayout != contentView) {
			parentLayout.addView(contentView);
		}
	}

	/**
	 * Fulfills the current content view.
	 */
	protected void initData() {
	}

	/**
	 * The callback function when all views inited.
	 */
	protected void onAfterInit() {
	}

	public FrameLayout getRootLayout() {
		return rootLayout;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Sets the label used to display the page at position.
	 * 
	 * @param label
	 *            the text in page tab
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseFragment> T setLabel(CharSequence label) {
		this.label = label;
		// The unchecked cast lets calls chain with the subclass type; a wrong target type fails at
		// the caller's assignment.
		return (T) this;
	}

	/**
	 * Sets the label used to display the page at position.
	 * 
	 * @param resId
	 *            the text resource id
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseFragment> T setLabelRes(int resId) {
		// Resolved once at call time; later resource changes do not update the label.
		label = AppContext.getContext().getText(resId);
		return (T) this;
	}

	/**
	 * Returns the label used to display the page at position.
	 * 
	 * @return the label
	 */
	public CharSequence getLabel() {
		return label;
	}

	/**
	 * Makes ready.
	 */
	public void markReady() {
		setReady(true);
	}

	/**
	 * Makes unready.
	 */
	public void markUnready() {
		setReady(false);
	}

	/**
	 * Checks if the activity is finishing.
	 * 
	 * @return <code>true</code> finishing, <code>false</code> otherwise
	 */
	public boolean isFinishing() {
		// Also counts as finishing when getActivity() returns null.
		return getActivity() == null || getActivity().isFinishing();
	}

	/**
	 * Shows the message to user.
	 * 
	 * @param content
	 *            the message content
	 */
	public void showToast(String content) {
		ToastUtils.show(getContext(), content);
	}

	/**
	 * Shows the message to user.
	 * 
	 * @param resId
	 *            the message resource id
	 */
	public void showMessage(int resId) {
		// The resource id is resolved to text before the toast is shown.
		showToast(getString(resId));
	}

	/**
	 * Shows the view.
	 * 
	 * @param view
	 *            the view instance
	 */
	public void showView(View view) {
		ViewVisibility.showView(view);
	}

	/**
	 * Hides the view.
	 * 
	 * @param view
	 *            the view instance
	 */
	public void hideView(View view) {
		ViewVisibility.hideView(view);
	}

	/**
	 * Sets the image resource.
	 * 
	 * @param view
	 *            the image view instance
	 * @param resId
	 *            the image resource id
	 */
	public void setImageRes(ImageView view, int resId) {
		ViewVisibility.showImage(view, resId);
	}

	/**
	 * Returns the view created for the given resource id.
	 * 
	 * @param id
	 *            the resource id
	 * @return the view
	 */
	public <T extends View> T findView(int id) {
		return ViewInflater.inflateView(getContext(), id);
	}

	/**
	 * Inflates the view on top of the given parent.
	 * 
	 * @param resource
	 *            the layout resource id
	 * @param root
	 *            the parent
	 * @param attachToRoot
	 *            true to attach, false otherwise
	 * @return the inflated view
	 */
	public <T extends View> T inflate(int resource, ViewGroup root,
			boolean attachToRoot) {
		return ViewInflater.inflateWithRoot(getContext(), resource, root,
				attachToRoot);
	}

	/**
	 * Converts dp into pixels.
	 * 
	 * @param dp
	 *            the dp size
	 * @return pixel size
	 */
	public int toPixels(float dp) {
		return DensityUtils.dpToPx(getActivity()
				.getApplicationContext(), dp);
	}
}
