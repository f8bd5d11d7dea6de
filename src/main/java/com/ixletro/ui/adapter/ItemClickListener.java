package com.ixletro.ui.adapter;

import android.view.View;

/**
 * Forwards item view clicks to the adapter.
 */
final class ItemClickListener implements View.OnClickListener {
	/**
	 * The related adapter.
	 */
	private final BaseRecyclerAdapter adapter;
	/**
	 * The related view holder.
	 */
	private final BaseViewHolder holder;

	/**
	 * Constructs an {@link ItemClickListener}.
	 * 
	 * @param adapter
	 *            the adapter instance
	 * @param holder
	 *            the view holder
	 */
	private ItemClickListener(BaseRecyclerAdapter adapter, BaseViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * Creates a new {@link ItemClickListener} instance.
	 * 
	 * @param adapter
	 *            the adapter instance
	 * @param holder
	 *            the view holder
	 * @return a new {@link ItemClickListener} instance
	 */
	public static View.OnClickListener create(BaseRecyclerAdapter adapter,
			BaseViewHolder holder) {
		return new ItemClickListener(adapter, holder);
	}

	@Override
	public void onClick(View v) {
		// The position is read from the holder at click time, not at bind time. handleItemClick is
		// package-private, so this listener must stay in the adapter package.
		adapter.handleItemClick(holder, v);
	}
}
