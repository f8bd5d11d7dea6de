package com.ixletro.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixletro.util.DensityUtils;
import com.ixletro.util.ViewVisibility;

/**
 * The adapter calls bind only with a non-null item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
	/**
	 * Constructs a {@link BaseViewHolder}.
	 * 
	 * @param itemView
	 *            the item view
	 */
	public BaseViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Returns the item view.
	 * 
	 * @return the item view
	 */
	public final View getItemView() {
		return itemView;
	}

	/**
	 * Finds the view under the item layout.
	 * 
	 * @param id
	 *            the view resource id
	 * @return the found view
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// Unchecked cast: a wrong target type fails at the caller's assignment. This T shadows the
		// item type.
		return (T) getItemView().findViewById(id);
	}

	/**
	 * Shows the view.
	 * 
	 * @param view
	 *            the view instance
	 */
	protected final void showView(View view) {
		ViewVisibility.showView(view);
	}

	/**
	 * Hides the view.
	 * 
	 * @param view
	 *            the view instance
	 */
	protected final void hideView(View view) {
		ViewVisibility.hideView(view);
	}

	/**
	 * Sets the view GONE, so it takes no space.
	 * 
	 * @param view
	 *            the view instance
	 */
	protected final void goneView(View view) {
		ViewVisibility.goneView(view);
	}

	/**
	 * Returns the formatted string.
	 * 
	 * @param id
	 *            the text resource id
	 * @param args
	 *            the formatted arguments
	 * @return formatted text
	 */
	protected final String getString(int id, Object... args) {
		return getItemView().getResources().getString(id, args);
	}

	protected final int toPixels(float dp) {
		// Reads density from the application context rather than the item view's context.
		return DensityUtils.dpToPx(getItemView().getContext()
				.getApplicationContext(), dp);
	}

	protected final int getColor(int id) {
		return getItemView().getContext().getResources().getColor(id);
	}

	/**
	 * position is the raw adapter position given to bindItem, headers included.
	 */
	public abstract void bind(int position, T item);
}
