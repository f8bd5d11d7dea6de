package com.ixletro.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.t;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.ui.state.BaseFragment;

import java.util.List;

/**
 * List driven {@link t} implementation.
 * 
 * @param <T>
 *            the item type
 */
public class ListFragmentPagerAdapter<T extends BaseFragment> extends t {
	/**
	 * The {@link Fragment} list.
	 */
	private List<T> items;
	/**
	 * The destroy item enabled state.
	 */
	private boolean enabled = true;

	/**
	 * Constructs a {@link ListFragmentPagerAdapter}.
	 * 
	 * @param fm
	 *            the {@link q} instance
	 */
	public ListFragmentPagerAdapter(q fm) {
		super(fm);
	}

	@Override
	public Fragment am(int position) {
		// Requires setItems first; with a null list this throws, while getCount reports zero.
		return items.get(position);
	}

	@Override
	public int U(Object object) {
		return super.U(object);
	}

	@Override
	public Object b(ViewGroup container, int position) {
		return super.b(container, position);
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		// When disabled, pages are left in place instead of being destroyed; the deprecated View
		// overload below follows the same switch.
		if (enabled)
			super.a(container, position, object);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Sets the list items.
	 * 
	 * @param items
	 *            the items
	 */
	public void setItems(List<T> items) {
		// Keeps the caller's list reference, so later changes to that list are seen here.
		this.items = items;
	}

	/**
	 * Enables or disables item destroy action.
	 * 
	 * @param enabled
	 *            the enabled state
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Deprecated
	@Override
	public void a(View container, int position, Object object) {
		if (enabled)
			super.a(container, position, object);
	}

	@Deprecated
	@Override
	public Object k(View container, int position) {
		return super.k(container, position);
	}

	@Override
	public CharSequence aL(int position) {
		// Returns null for a fragment whose label was never set.
		return items.get(position).getLabel();
	}
}
