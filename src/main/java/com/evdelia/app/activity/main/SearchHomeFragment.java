/*
 * Shows a two-column grid of coupons with a header built from a separate discover request. The
 * constructor starts that header request; on success it shows content, builds the header from
 * hotword images and category tabs, and only then calls load(), which pages through
 * createPagedRequest starting at page 0 in pages of 20. If the header request fails, loadFailed
 * makes reload() rerun the header request instead of the paged load. The empty and error states
 * share one tip layout and differ only in icon and text.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.net.JoyNet;
import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.RefreshMode;
import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.ui.extension.page.RecyclerListPage;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.AutoChangeLineLayout;
import com.ixletro.ui.view.recyclerview.GridDividerItemDecoration;
import com.ixletro.ui.view.recyclerview.animation.ItemAnimator;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.adapter.CouponGridAdapter;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.Search;
import com.evdelia.app.activity.bean.Search.HotwordElementEntity;
import com.evdelia.app.activity.bean.SearchSuggest;
import com.evdelia.app.activity.bean.TabElementEntity;
import com.evdelia.app.activity.helper.CouponHelper;
import com.evdelia.app.activity.trade.api.ServerApi;

import java.util.List;

import rx.functions.Action1;

/**
 * 发现
 */
public class SearchHomeFragment extends RecyclerListPage<SearchSuggest> implements
		Dimens {

	/**
	 * Set only when the header request fails, and cleared at the start of each loadSearchHome, so
	 * reload() knows which request to retry.
	 */
	private boolean loadFailed;

	@Override
    protected List toList(SearchSuggest response) {
		// Each page's coupon list is handed to the base class through getCouponList.
		return getCouponList(response);
	}

	/**
	 * The header request starts at construction; once it succeeds, the paged coupon list built by
	 * createPagedRequest loads below it.
	 */
	public SearchHomeFragment(Activity activity) {
		super(activity);
		loadSearchHome();
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new GridLayoutManager(getActivity(), 2);
	}

	@Override
	protected void initListeners() {
		// The inherited first-page index is set to 0 and applied right away, so the first paged
		// request asks for page 0.
		FIRST_PAGE = 0;
		setPage(FIRST_PAGE);// 滚动加载页号从0开始
		setPageSize(20);
		setRefreshEnabled(false);// 禁用刷新

		CouponGridAdapter adapter = new CouponGridAdapter();
		adapter.setItemListener(new ItemClickCallback<CouponListEntity>() {
			@Override
			public void onItemClick(int position, View view,
					CouponListEntity listEntity) {
				CouponHelper.openCoupon(getActivity(), listEntity.getUrl(),
						listEntity.getItem_id(), listEntity.getTitle(),
						listEntity.getThumbnail_pic());
			}
		});

		setDataAdapter(adapter);
		// The animator gets the page size, 20, set just above, so this order matters.
		getRecyclerView().setItemAnimator(
				new ItemAnimator(getPageSize()));
		// Margins are smallMargin on every side except the bottom edge, which uses
		// navigationBarHeight so the last row clears the navigation bar.
		getRecyclerView().addItemDecoration(
				GridDividerItemDecoration.createBuilder(getActivity())
						.setDivider(null)
						.setEdges(smallMargin, smallMargin, smallMargin,
								navigationBarHeight).setHorizontalMargin(smallMargin)
						.setVerticalMargin(smallMargin).build());
	}

	public void loadSearchHome() {
		loadFailed = false;
		setLoadMode(RefreshMode.FRAME);
		hideEmpty();
		showLoading();
		JoyNet
				.getRequestQueue()
				.launch(ServerApi.fetchDiscover())
				.compose(((MainActivity) getActivity()).<Search>bindUntilEvent(
						com.trello.rxlifecycle.ActivityEvent.DESTROY))
				.subscribe(new Action1<Search>() {
					@Override
					public void call(Search search) {
						onSearchLoaded(search);
					}

					public void onSearchLoaded(Search search) {
						showContent();
						addHeaderItems(search);
						// The paged coupon list starts only after the header request succeeds; on
						// failure no page is requested.
						load();
					}
				},
						new Action1<Throwable>() {
							@Override
							public void call(Throwable error) {
								onSearchFailed(error);
							}

							public void onSearchFailed(Throwable error) {
								loadFailed = true;
								hideLoading();
								hideContent();
								showError();
								showToastById(R.string.toast_common_timeout);
							}
						});
	}

	@Override
	public void reload() {
		// After a header failure the whole chain is retried, header first and then the list;
		// otherwise the base class reloads the list.
		if (loadFailed) {
			loadSearchHome();
		} else {
			super.reload();
		}
	}

	@Override
	protected ListRequest<SearchSuggest> createPagedRequest(int page,
			int pageSize, String... extraParams) {
		return ServerApi.fetchDeviceRecommend(page, pageSize);
	}

	protected List<?> getCouponList(SearchSuggest response) {
		return response.getCoupon_list();
	}

	private void addHeaderItems(Search search) {
		View header = findView(R.layout.item_search_grid_header);
		// 图标位
		List<HotwordElementEntity> hotwordList = search.getHotword_element();
		if (CollectionUtils.isNotEmpty(hotwordList)) {
			AutoChangeLineLayout acllHot = (AutoChangeLineLayout) header
					.findViewById(R.id.acllHot);
			// Three images per row. Example: screenWidth 1080 and dpToPx(32) = 96 give (1080 - 96)
			// / 3 = 328 px wide and (int)(328 / 1.42) = 230 px high.
			int childWidth = (screenWidth - dpToPx(32)) / 3;
			int childHeight = (int) (childWidth / 1.42f);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(childWidth, childHeight);
			for (final HotwordElementEntity h : hotwordList) {
				FrescoImage image = (FrescoImage) inflateAttach(
						R.layout.view_home_banner, acllHot, false);
				image.setLayoutParams(lp);
				image.setImageURI(h.getPic());
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty extend means the image does nothing on click. A link containing
						// "/search/" opens a sort page from its q and cate_id query values, e.g.
						// ".../search/?q=shoes&cate_id=12" gives "shoes" and "12"; any other link
						// passes the match of "/[0-9]+" as a collection.
						String extend = h.getExtend();
						if (StringUtils.isEmpty(extend)) {
							return;
						}
						if (extend.contains("/search/")) {
							Uri uri = Uri.parse(extend);
							CateSortActivity.start(getActivity(),
									h.getTitle(), uri.getQueryParameter("q"), uri.getQueryParameter("cate_id"));
						} else {
							CateSortActivity.startWithCollection(
									getActivity(), h.getTitle(),
									HomeGridFragment.extractMatch(extend,
											"/[0-9]+"));
						}
					}
				});
				acllHot.addView(image);
			}
		}

		// 分类位
		List<TabElementEntity> tabList = search.getTab_element();
		if (CollectionUtils.isNotEmpty(tabList)) {
			AutoChangeLineLayout acllCate = (AutoChangeLineLayout) header
					.findViewById(R.id.acllCate);
			// Five tabs per row. Example: screenWidth 1080 and dpToPx(72) = 216 give (1080 - 216)
			// / 5 = 172 px each, height wrapping the content.
			int childWidth = (screenWidth - dpToPx(72)) / 5;
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(childWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (final TabElementEntity tab : tabList) {
				View tabItem = inflateAttach(R.layout.item_home_grid_header,
						acllCate, false);
				FrescoImage fiIcon = (FrescoImage) tabItem
						.findViewById(R.id.fiIcon);
				TextView titleTextView = (TextView) tabItem
						.findViewById(R.id.jtvTitle);
				fiIcon.setImageURI(tab.getPic());
				titleTextView.setText(tab.getName());
				// The listener holds this fragment and the tab and calls onTabClicked on click.
				tabItem.setOnClickListener(TabClickListener.create(this,
						tab));
				acllCate.addView(tabItem, lp);
			}
		}

		// The header is added only if at least one of the two lists had items; otherwise the
		// inflated header is dropped.
		if (CollectionUtils.isNotEmpty(hotwordList)
				|| CollectionUtils.isNotEmpty(tabList)) {
			addHeaderView(header);
		}
	}

	// 由 TabClickListener 调用
	void onTabClicked(TabElementEntity tab, View v) {
		CategoryActivity.start(getActivity(), tab.getCate_collection_id(),
				tab.getName());
	}

	@Override
	public View createEmptyView() {
		return findView(R.layout.view_tip);
	}

	@Override
	public void showEmpty() {
		// The base class runs first, then this fragment swaps in its own icon and text on
		// emptyView, the same view showError reuses.
		super.showEmpty();
		((ImageView) emptyView.findViewById(R.id.ivTip))
				.setImageResource(R.drawable.ic_tip_1);
		((TextView) emptyView.findViewById(R.id.tvTip))
				.setText(R.string.content_invalid);
	}

	@Override
	public void showError() {
		super.showError();
		((ImageView) emptyView.findViewById(R.id.ivTip))
				.setImageResource(R.drawable.ic_tip_2);
		((TextView) emptyView.findViewById(R.id.tvTip))
				.setText(R.string.network_failed);
	}
}
