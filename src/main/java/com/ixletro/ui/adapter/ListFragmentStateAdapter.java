package com.ixletro.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.u;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.ui.state.BaseFragment;

import java.util.List;

/**
 * List driven {@link u} implementation.
 * 
 * @param <T>
 *            the item type
 */
public class ListFragmentStateAdapter<T extends BaseFragment> extends u {
	/**
	 * The {@link Fragment} list.
	 */
	private List<T> items;
	/**
	 * The destroy item enabled state.
	 */
	private boolean enabled = true;

	/**
	 * Constructs a {@link ListFragmentStateAdapter}.
	 * 
	 * @param fm
	 *            the {@link q} instance
	 */
	public ListFragmentStateAdapter(q fm) {
		super(fm);
	}

	@Override
	public Fragment am(int position) {
		return items.get(position);
	}

	@Override
	public int U(Object object) {
		// Returns -2 for every page whatever its position, unlike ListFragmentPagerAdapter, which
		// defers to super.
		return -2;
	}

	@Override
	public Object b(ViewGroup container, int position) {
		return super.b(container, position);
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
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

	/**
	 * Destroys remaining fragments and releases list items finally.
	 */
	public void releaseItems(ViewPager container) {
		// Only positions below both the item count and the pager's child count are destroyed, and
		// only while enabled.
		if (items != null) {
			int itemCount = items.size();
			int childCount = container.getChildCount();
			for (int id = 0; id < itemCount && id < childCount; id++) {
				a(container, id, items.get(id));
			}

			// The list is cleared either way, and it is the list passed to setItems, so the
			// caller's list is emptied too. getCount then returns zero.
			items.clear();
			items = null;
		}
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
		return items.get(position).getLabel();
	}
}
