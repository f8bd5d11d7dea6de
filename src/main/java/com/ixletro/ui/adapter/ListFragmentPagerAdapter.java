package com.ixletro.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.ui.state.BaseFragment;

import java.util.List;

/**
 * List driven {@link FragmentPagerAdapter} implementation.
 * 
 * @param <T>
 *            the item type
 */
public class ListFragmentPagerAdapter<T extends BaseFragment> extends FragmentPagerAdapter {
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
	 *            the {@link FragmentManager} instance
	 */
	public ListFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Requires setItems first; with a null list this throws, while getCount reports zero.
		return items.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// When disabled, pages are left in place instead of being destroyed; the deprecated View
		// overload below follows the same switch.
		if (enabled)
			super.destroyItem(container, position, object);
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
	public void destroyItem(View container, int position, Object object) {
		if (enabled)
			super.destroyItem(container, position, object);
	}

	@Deprecated
	@Override
	public Object instantiateItem(View container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Returns null for a fragment whose label was never set.
		return items.get(position).getLabel();
	}
}
