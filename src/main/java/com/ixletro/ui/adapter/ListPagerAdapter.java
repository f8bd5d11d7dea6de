package com.ixletro.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List driven {@link PagerAdapter} implementation.
 * 
 * @param <T>
 *            the items type
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {
	/**
	 * The list items.
	 */
	private List<T> items = new ArrayList<T>();
	/**
	 * The click listener.
	 */
	private ItemClickCallback<T> itemListener;

	/**
	 * Checks if the adapter is empty.
	 * 
	 * @return <code>true</code> if empty, <code>false</code> otherwise
	 */
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the item associated with the position.
	 * 
	 * @param position
	 *            item position
	 * @return the item instance
	 */
	public T getItem(int position) {
		// Out-of-range positions print a stack trace and return null instead of throwing.
		T item = null;
		try {
			item = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Sets the list items.
	 * 
	 * @param items
	 *            the items
	 */
	public void setItems(List<T> items) {
		// Stored without a null check; getCount and getItem read the list directly.
		this.items = items;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports POSITION_NONE for every view only while empty; otherwise the base answer is kept.
		return isEmpty() ? POSITION_NONE : super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The created view is added to the container and returned as the page key, which
		// isViewFromObject matches by identity.
		View view = createItemView(container, position);
		container.addView(view);
		return view;
	}

	/**
	 * Creates the view associated with the position.
	 * 
	 * @param container
	 *            the container view
	 * @param position
	 *            view position
	 * @return a new {@link View} instance
	 */
	protected abstract View createItemView(ViewGroup container, int position);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Assumes the key is the View that instantiateItem returned.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Sets the item click listener.
	 * 
	 * @param itemListener
	 *            the click listener
	 */
	public void setItemListener(ItemClickCallback<T> itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * Dispatches the item click event.
	 * 
	 * @param position
	 *            the position
	 * @param view
	 *            the clicked view
	 */
	public void dispatchItemClick(int position, View view) {
		T item = getItem(position);
		// Clicks on positions with no item are dropped without notice.
		if (itemListener != null && item != null) {
			itemListener.onItemClick(position, view, item);
		}
	}
}
