/*
 * Builds a right-side drawer panel, four fifths of the screen wide, holding a sort section built
 * once and filter sections rebuilt on each bindNavigators call. Clicks on any option push a sort
 * type and order, a category id or a filter string into HeaderHelper and then call refresh.
 * selectedSortView tracks which sort option is highlighted, and the price option's tag flips
 * between 1 and 2 to alternate its order value.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixletro.ui.view.AutoChangeLineLayout;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.ui.delegate.ActivityDelegate;
import com.ixletro.util.CollectionUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.taobao.TBSearchResult;
import com.evdelia.app.activity.bean.taobao.TBSearchResult.DataEntity.NavigatorEntity;

import java.util.List;

/**
 * 筛选抽屉
 */
public class SortFilterDrawer extends ActivityDelegate implements OnClickListener {

	/**
	 * Built once in addSortSection and re-added after each rebuild, so the sort highlight and
	 * price tag persist across bindNavigators calls.
	 */
	private View sortSectionView;
	/**
	 * Set to the sales option during addSortSection when the sort array has at least one entry;
	 * onClick depends on it being non-null.
	 */
	private View selectedSortView;
	private LinearLayout filterContainer;

	private HeaderHelper callback;

	public SortFilterDrawer(Activity activity, HeaderHelper callback) {
		super(activity);
		this.callback = callback;

		ScrollView layout = new ScrollView(activity);
		layout.setBackgroundResource(R.color.white);
		// Integer arithmetic: screenWidth 1080 gives 1080 / 5 * 4 = 864; 1079 gives 215 * 4 = 860.
		DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(
				Dimens.screenWidth / 5 * 4, DrawerLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.END;
		layout.setLayoutParams(layoutParams);
		filterContainer = new LinearLayout(activity);
		filterContainer.setOrientation(LinearLayout.VERTICAL);
		// Top and bottom padding keep the options clear of the status bar and the navigation bar.
		filterContainer.setPadding(0, Dimens.statusBarHeight, 0, Dimens.navigationBarHeight);
		filterContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		layout.addView(filterContainer);

		setContentView(layout);

		addSortSection();

	}

	/**
	 * Requires at least two lists: index 0 holds the selected categories, index 1 the properties.
	 * Either may be null or empty, which just skips that section.
	 */
	public void bindNavigators(
			List<TBSearchResult.DataEntity.NavigatorEntity>... navigators) {
		List<TBSearchResult.DataEntity.NavigatorEntity> categories = navigators[0];
		List<TBSearchResult.DataEntity.NavigatorEntity> properties = navigators[1];
		filterContainer.removeAllViews();
		// The sort section is added first so it stays at the top above the rebuilt sections.
		if (sortSectionView.getParent() == null) {
			filterContainer.addView(sortSectionView);
		}
		addCategoryOptions(categories);
		addPropertyOptions(properties);
	}

	private void addSortSection() {
		sortSectionView = findView(R.layout.item_search_filter);
		TextView jtvSectionName = (TextView) sortSectionView
				.findViewById(R.id.jtvSectionName);
		AutoChangeLineLayout acllOptions = (AutoChangeLineLayout) sortSectionView
				.findViewById(R.id.acllOptions);
		jtvSectionName.setText(R.string.sort);

		String[] sortTypes = getActivity().getResources().getStringArray(
				R.array.tb_sort_types);
		// Matched to tb_sort_types by index, so the array may hold at most four entries, in the
		// order sales, popular, price, default.
		int[] viewIds = new int[] { R.id.tvSortSales, R.id.tvSortPopular,
				R.id.tvSortPrice, R.id.tvSortDefault };
		for (int i = 0; i < sortTypes.length; i++) {
			TextView tv = (TextView) findView(R.layout.item_search_filter_sub);
			// 默认选中销量
			tv.setId(viewIds[i]);
			if (tv.getId() == R.id.tvSortSales) {
				tv.setSelected(true);
				selectedSortView = tv;
			} else if (tv.getId() == R.id.tvSortPrice) {
				// The price tag switches between 1 and 2 on each price click, which picks the
				// value onClick passes to setSortOrder. It starts at 1.
				tv.setTag(1);
			}
			tv.setText(sortTypes[i]);
			tv.setOnClickListener(this);
			acllOptions.addView(tv);
		}
		filterContainer.addView(sortSectionView);
	}

	/**
	 * Only the highlight and the price tag are restored; no sort type, order or refresh is sent to
	 * the callback.
	 */
	public void resetSortSelection() {
		if (selectedSortView != null) {
			selectedSortView.setSelected(false);// 取消选中
			selectedSortView = sortSectionView.findViewById(R.id.tvSortSales);
			selectedSortView.setSelected(true);// 选中销量
			sortSectionView.findViewById(R.id.tvSortPrice).setTag(1);
		}
	}

	private void addCategoryOptions(
			List<TBSearchResult.DataEntity.NavigatorEntity> categories) {
		if (CollectionUtils.isEmpty(categories)) {
			return;
		}

		View sectionView = findView(R.layout.item_search_filter);
		TextView jtvSectionName = (TextView) sectionView
				.findViewById(R.id.jtvSectionName);
		AutoChangeLineLayout acllOptions = (AutoChangeLineLayout) sectionView
				.findViewById(R.id.acllOptions);
		jtvSectionName.setText(R.string.selected_cate);

		// 已选择类目列表
		for (final TBSearchResult.DataEntity.NavigatorEntity nav : categories) {
			List<TBSearchResult.DataEntity.NavigatorEntity.SubIdsEntity> subIds = nav
					.getSubIds();
			TextView tv = (TextView) findView(R.layout.item_search_filter_sub);
			tv.setSelected(true);
			if (CollectionUtils.isEmpty(subIds)) {
				tv.setText(nav.getName());
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						// Comparing from the constant keeps a null type from throwing.
						if ("category".equals(nav.getType())) {
							callback.setCategoryId(-1);
						}
						// Refresh is called whatever the type, even when no filter changed.
						callback.refresh();
					}
				});
			} else {
				final NavigatorEntity.SubIdsEntity subId = subIds.get(0);
				tv.setText(nav.getName() + "：" + subId.getName());
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						if ("property".equals(subId.getType())) {
							callback.removeFilter(nav.getId() + ":"
									+ subId.getId());
						}
						callback.refresh();
					}
				});
			}
			acllOptions.addView(tv);
		}
		filterContainer.addView(sectionView);
	}

	private void addPropertyOptions(
			List<TBSearchResult.DataEntity.NavigatorEntity> properties) {
		if (CollectionUtils.isEmpty(properties)) {
			return;
		}
		// 类目列表
		for (final NavigatorEntity nav : properties) {
			View navView = findView(R.layout.item_search_filter);
			TextView jtvSectionName = (TextView) navView
					.findViewById(R.id.jtvSectionName);
			AutoChangeLineLayout acllOptions = (AutoChangeLineLayout) navView
					.findViewById(R.id.acllOptions);
			jtvSectionName.setText(nav.getName());

			List<NavigatorEntity.SubIdsEntity> subIds = nav.getSubIds();

			if (CollectionUtils.isNotEmpty(subIds)) {
				// Each sub entry becomes an option: "category" sets the category id, "property"
				// adds the filter "navId:subId"; either way a refresh follows.
				for (final NavigatorEntity.SubIdsEntity subId : subIds) {
					TextView tv = (TextView) findView(R.layout.item_search_filter_sub);
					tv.setText(subId.getName());
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setSelected(!v.isSelected());
							if ("category".equals(subId.getType())) {
								callback.setCategoryId(subId.getId());
							} else if ("property".equals(subId.getType())) {
								callback.addFilter(nav.getId() + ":"
										+ subId.getId());
							}
							callback.refresh();
						}
					});
					acllOptions.addView(tv);
				}
			}
			// The section is added even when it has no sub entries, showing just its name.
			filterContainer.addView(navView);
		}
	}

	/**
	 * Each option moves the highlight, then sets a sort type and a setSortOrder value, then
	 * refreshes. The values are sales (0, 9), popular (2, -1), price (0, 3 or 4) and default (0,
	 * -1). Clicking the option that is already selected still refreshes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSortSales:
			// The identity check keeps a repeat click on the highlighted option from deselecting
			// it.
			if (selectedSortView != v) {
				selectedSortView.setSelected(false);// 取消选中
				selectedSortView = v;
				v.setSelected(true);// 选中销量
			}
			callback.setSortType(0);
			callback.setSortOrder(9);
			callback.refresh();
			break;
		case R.id.tvSortPopular:
			if (selectedSortView != v) {
				selectedSortView.setSelected(false);// 取消选中
				selectedSortView = v;
				v.setSelected(true);// 选中
			}
			callback.setSortType(2);
			callback.setSortOrder(-1);
			callback.refresh();
			break;
		case R.id.tvSortPrice:
			if (selectedSortView != v) {
				selectedSortView.setSelected(false);// 取消选中
				selectedSortView = v;
				v.setSelected(true);// 选中
			}
			// The tag is the Integer set in addSortSection or resetSortSelection, so unboxing it
			// here does not fail.
			int sort = (int) v.getTag();
			callback.setSortType(0);
			// Example: first price click reads tag 1, sends order 3 and stores 2; the next click
			// reads 2, sends order 4 and stores 1 again.
			if (sort == 1) {
				callback.setSortOrder(3);
				v.setTag(2);
			} else {
				callback.setSortOrder(4);
				v.setTag(1);
			}
			callback.refresh();
			break;
		case R.id.tvSortDefault:
			if (selectedSortView != v) {
				selectedSortView.setSelected(false);// 取消选中
				selectedSortView = v;
				v.setSelected(true);// 选中
			}
			callback.setSortType(0);
			callback.setSortOrder(-1);
			callback.refresh();
			break;
		}
	}
}
