package com.ixletro.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.ui.state.BaseFragment;

import java.util.List;

/**
 * List driven {@link FragmentStatePagerAdapter} implementation.
 * 
 * @param <T>
 *            the item type
 */
public class ListFragmentStateAdapter<T extends BaseFragment> extends FragmentStatePagerAdapter {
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
	 *            the {@link FragmentManager} instance
	 */
	public ListFragmentStateAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns POSITION_NONE for every page whatever its position, unlike
		// ListFragmentPagerAdapter, which defers to super.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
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
			for (int position = 0; position < itemCount && position < childCount; position++) {
				destroyItem(container, position, items.get(position));
			}

			// The list is cleared either way, and it is the list passed to setItems, so the
			// caller's list is emptied too. getCount then returns zero.
			items.clear();
			items = null;
		}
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
		return items.get(position).getLabel();
	}
}
