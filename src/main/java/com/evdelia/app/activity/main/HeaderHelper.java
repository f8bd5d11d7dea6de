/*
 * Drives a two-column search-results page. The keyword comes from the search bar or an explicit
 * query, and together with the sort, category and filter state it becomes a paged server request.
 * Each result page feeds both the grid and the sort/filter panel. Hot-search suggestions and
 * stored history sit in a view beneath the results, and tapping one resets filters and reloads. A
 * one-time mask overlay, the back-press sequence and drawer touch interception are coordinated
 * through the shared fields maskView, keywordSearch and drawerLayout, all built or set up in
 * onContentViewSet before other methods use them.
 */
package com.evdelia.app.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.net.JoyNet;
import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.ui.extension.page.RecyclerListPage;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.ui.view.AutoChangeLineLayout;
import com.ixletro.ui.view.recyclerview.GridDividerItemDecoration;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.DeviceUtils;
import com.ixletro.util.StringUtils;
import com.ixletro.util.ViewVisibility;
import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.activity.adapter.SearchGridAdapter;
import com.evdelia.app.activity.bean.taobao.TBSearchResult;
import com.evdelia.app.activity.trade.api.ServerApi;
import com.evdelia.app.activity.widget.TouchToggleDrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class HeaderHelper extends RecyclerListPage {
    /**
     * Sort/filter panel; it is rebound with navigator data on every result page that has data, and
     * its sort selection is cleared by resetFilters.
     */
    private SortFilterDrawer navigatorPanel;
    private SearchBarView searchBar;
    private TouchToggleDrawerLayout drawerLayout;
    private GridDividerItemDecoration itemDecoration;
    /**
     * suggestView holds hot searches and history and is inflated on first use; maskView stays
     * non-null from when the first-use overlay is added until its fade-out ends.
     */
    private View suggestView, maskView;
    /**
     * These defaults are sent as-is in each request, and resetFilters restores exactly these
     * values.
     */
    private int sortType = -1, sortOrder = 9, categoryId = -1;
    /**
     * Semicolon-joined filter entries, or null when none are selected.
     */
    private String selectedFilter;
    /**
     * showDefault goes into each request and is turned off by searchKeyword; keywordSearch records
     * whether the last request carried an explicit query, which showContent uses for touch
     * interception.
     */
    private boolean showDefault = true, keywordSearch;

    /**
     * The cast relies on every response being a TBSearchResult, the type createPagedRequest's
     * ListRequest is built for.
     */
    @Override
    protected List toList(Object o) {
        return extractPageList((TBSearchResult) o);
    }

    public HeaderHelper(Activity context) {
        super(context);
    }

    /**
     * Nesting is drawer layout, then frame container, then list content; empty and loading views
     * go into the container, and the panel's view is added to the drawer after it.
     */
    @Override protected void onContentViewSet(View contentView) {
        drawerLayout = new TouchToggleDrawerLayout(getActivity());
        // Interception starts off; showContent turns it on only for search-bar searches, and
        // hideContent and back-press fading turn it off again.
        drawerLayout.setInterceptTouchEvent(false);
        contentContainer = new FrameLayout(getActivity());
        contentView.setBackgroundResource(R.color.color_window_bg);
        contentContainer.addView(contentView);
        searchBar = new SearchBarView(getActivity(), this);
        addEmptyView(contentContainer);
        addLoadingView(contentContainer);
        drawerLayout.addView(contentContainer);
        navigatorPanel = new SortFilterDrawer(getActivity(), this);
        drawerLayout.addView(navigatorPanel.getContentView());
    }

    /**
     * Fetches hot-search keywords and fills the suggestion view with them and with stored search
     * history; failures are only printed.
     */
    public void loadSuggestions() {
        // Kept in a final local so the success callback can ask it isFinalResponse.
        final ListRequest request = ServerApi.buildHotSearchRequest();
        JoyNet.getRequestQueue().launch(request)
                .subscribe(new Action1<List<String>>() {
                    @Override public void call(List<String> strings) {
                        showSuggestions(strings);
                    }

                    public void showSuggestions(List<String> suggestions) {
                        // Nothing is drawn until the request reports its final response.
                        if (request.isFinalResponse()) {
                            // Inflated once and reused. Index 0 puts it beneath the results and
                            // any mask.
                            if (suggestView == null) {
                                suggestView = findView(R.layout.view_search_hot);
                                contentContainer.addView(suggestView, 0, new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            }
                            ViewVisibility.showView(suggestView);
                            AutoChangeLineLayout acllSuggests = (AutoChangeLineLayout) suggestView.findViewById(R.id.acllSuggests);
                            // Cleared before refilling so repeated calls don't append duplicate
                            // keywords.
                            acllSuggests.removeAllViews();
                            for (final String keyword : suggestions) {
                                TextView textView = (TextView) findView(R.layout.item_search_filter_sub);
                                textView.setText(keyword);
                                // A tap hides the keyboard, drops focus, puts the word in the
                                // search box and resets sort and filters; load() then passes no
                                // params, so createPagedRequest reads the box text.
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        DeviceUtils.hideSoftInput(getActivity(), v);
                                        searchBar.getEditText().clearFocus();
                                        searchBar.setSearchText(keyword);
                                        resetFilters();
                                        load();
                                    }
                                });
                                acllSuggests.addView(textView);
                            }
                            ArrayList<String> history = TBQApplication.getSearchPrefs().getSearchHistory();
                            // With no stored history the history widgets are left as they were,
                            // keeping the layout's visibility or what a previous clear set.
                            if (!CollectionUtils.isEmpty(history)) {
                                final AutoChangeLineLayout acllHistory = (AutoChangeLineLayout) suggestView.findViewById(R.id.acllHistory);
                                acllHistory.removeAllViews();
                                ViewVisibility.showView(acllHistory);
                                for (final String old : history) {
                                    TextView textView = (TextView) findView(R.layout.item_search_filter_sub);
                                    textView.setText(old);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            DeviceUtils.hideSoftInput(getActivity(), v);
                                            searchBar.getEditText().clearFocus();
                                            searchBar.setSearchText(old);
                                            resetFilters();
                                            load();
                                        }
                                    });
                                    acllHistory.addView(textView);
                                }
                                final View tvSectionHistory = suggestView.findViewById(R.id.tvSectionHistory);
                                final View vDivider1 = suggestView.findViewById(R.id.vDivider1);
                                final View vDivider2 = suggestView.findViewById(R.id.vDivider2);
                                final View tvClearHistory = suggestView.findViewById(R.id.tvClearHistory);
                                ViewVisibility.showViews(vDivider1, tvSectionHistory, vDivider2, tvClearHistory);
                                // Clearing empties the stored list and hides the section; a later
                                // call that finds history shows it again.
                                tvClearHistory.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        TBQApplication.getSearchPrefs().clearSearchHistory();
                                        ViewVisibility.hideViews(vDivider1, v, vDivider2, acllHistory, tvSectionHistory);
                                    }
                                });
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Content starts gone and pull-to-refresh is off, so nothing shows until a search loads.
     */
    @Override protected void initListeners() {
        ViewVisibility.goneView(getContentView());
        setRefreshEnabled(false);
        SearchGridAdapter adapter = new SearchGridAdapter();
        adapter.setItemListener(new ItemClickCallback<TBSearchResult.DataEntity.PageListEntity>() {
            @Override
            public void onItemClick(int position, View view, TBSearchResult.DataEntity.PageListEntity item) {
                // Each result opens its detail page with the item's auction id, title and picture
                // URL.
                CouponDetailWebActivity.start(getActivity(), item.getAuctionId(), null, item.getTitle(), item.getPictUrl());
            }
        });
        setDataAdapter(adapter);
        this.getRecyclerView().setItemAnimator(
                new com.ixletro.ui.view.recyclerview.animation.ItemAnimator(getPageSize()));
        // Edges take the small margin, 88dp, the small margin and the navigation bar height, plus
        // small left and right margins; the divider drawable is null.
        itemDecoration = GridDividerItemDecoration
                .createBuilder(getActivity())
                .setDivider(null)
                .setEdges(Dimens.smallMargin, dpToPx(88.0F), Dimens.smallMargin,
                        Dimens.navigationBarHeight).setMarginLeft(Dimens.smallMargin)
                .setMarginRight(Dimens.smallMargin)
                .build();
        this.getRecyclerView().addItemDecoration(itemDecoration);
    }

    @Override protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns per row.
        return new GridLayoutManager(getActivity(), 2);
    }

    /**
     * These setters only store values, which take effect on the next request createPagedRequest
     * builds.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    // Selected filters are kept as a ';'-separated list.
    public void addFilter(String filter) {
        // Example: with nothing selected, adding "a" gives "a" and then adding "b" gives "a;b". A
        // duplicate is appended again, and removeFilter drops every copy.
        if (StringUtils.isEmpty(selectedFilter)) {
            selectedFilter = filter;
        }
        else {
            selectedFilter = selectedFilter + ";" + filter;
        }
    }

    /**
     * Removes every entry equal to the filter, with its separator: "a;b;c" minus "b" gives "a;c",
     * and "1:2;1:23" minus "1:2" gives "1:23". A null or empty filter, or an empty selection,
     * leaves it unchanged.
     */
    public void removeFilter(String filter) {
        if (StringUtils.isNotEmpty(filter) && StringUtils.isNotEmpty(selectedFilter)) {
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list that
            // removeAll cannot shrink.
            List<String> filters = new ArrayList<>(Arrays.asList(selectedFilter.split(";")));
            filters.removeAll(Collections.singleton(filter));
            // If every entry was removed, the join gives an empty string rather than null.
            selectedFilter = TextUtils.join(";", filters);
        }
    }

    /**
     * Exactly one param is an explicit query, used as the keyword and recorded in keywordSearch;
     * any other count uses the search bar text. Every request, later pages included, adds its
     * keyword to history and carries the current sort, category, filter and showDefault state.
     */
    @Override
    protected ListRequest<TBSearchResult> createPagedRequest(int page, int pageSize, String... params) {
        String keyword = params.length == 1 ? params[0] : searchBar.getEditText().getText().toString();
        keywordSearch = params.length == 1;
        TBQApplication.getSearchPrefs().addSearchHistory(keyword);
        return ServerApi.buildSearchRequest(page, pageSize, keyword, sortType, sortOrder, categoryId, selectedFilter, showDefault);
    }

    /**
     * Returns the page's items, or null when the response has no data. When data is present it may
     * add the first-use mask and then rebinds the panel with the selected and available
     * navigators.
     */
    protected List<?> extractPageList(TBSearchResult data) {
        TBSearchResult.DataEntity result = data.getData();
        List<?> items = null;
        if (result != null) {
            // maskView != null stops a second mask from stacking on later page loads while
            // isFirstSuperSearch still holds.
            if (TBQApplication.getSearchPrefs().isFirstSuperSearch() && maskView == null) {
                maskView = findView(R.layout.view_search_mask);
                // Starts transparent, then fades in over 400ms after a 300ms delay.
                maskView.setAlpha(0);
                maskView.findViewById(R.id.jtvOk).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Dismissal records the mask as shown and fades it out over 200ms. It is
                        // then removed and maskView is cleared, which lets handleBackPressed act
                        // again.
                        TBQApplication.getSearchPrefs().markSuperSearchShown();
                        maskView.animate().alpha(0).setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override public void onAnimationEnd(Animator animation) {
                                        contentContainer.removeView(maskView);
                                        maskView = null;
                                    }
                                }).start();
                    }
                });
                contentContainer.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                maskView.animate().setStartDelay(300).alpha(1).setDuration(400).start();
            }
            TBSearchResult.DataEntity.ConditionEntity condition = result.getCondition();
            // A missing condition passes a null selection to the panel.
            List select = condition != null ?
                    condition.getSelectedNavigator() : null;
            navigatorPanel.bindNavigators(select, result.getNavigator());
            items = result.getPageList();
        }
        return items;
    }

    @Override
    public void showContent() {
        // Interception is on after a search-bar search and off after an explicit query.
        if (!keywordSearch)
            drawerLayout.setInterceptTouchEvent(true);
        else
            drawerLayout.setInterceptTouchEvent(false);
        // Alpha is restored because fadeOutContent leaves the content at 0.
        getContentView().setAlpha(1);
        super.showContent();
    }

    @Override
    public void hideContent() {
        super.hideContent();
        // Suggestions are hidden whenever content is hidden.
        ViewVisibility.goneView(suggestView);
        drawerLayout.setInterceptTouchEvent(false);
    }

    /**
     * Returns true when the press is consumed. While the mask exists, every press is consumed with
     * no action. Otherwise an open end drawer is closed, or existing results are faded out and
     * cleared. Failing both, the search bar gets the press, and false is returned only if it
     * declines.
     */
    public boolean handleBackPressed() {
        boolean handled = true;
        if (maskView == null) {
            // An open filter drawer is closed first.
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            }
            else if (getDataAdapter().getItemCount() > 0) {
                drawerLayout.setInterceptTouchEvent(false);
                // Results are cleared only when the 300ms fade ends.
                fadeOutContent();
            }
            else if (!searchBar.handleBack()) {
                handled = false;
            }
        }
        return handled;
    }

    private void fadeOutContent() {
        getContentView().animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                clearResults();
            }
        }).start();
    }

    private void clearResults() {
        BaseRecyclerAdapter adapter = getDataAdapter();
        // Read before clear so the removal notice covers all old rows.
        int itemCount = adapter.getItemCount();
        adapter.clear();
        adapter.notifyItemRangeRemoved(0, itemCount);
        getRecyclerView().removeAllViews();
        // The page is reset so the next load starts from the first page.
        setPage(FIRST_PAGE);
        ViewVisibility.hideView(getContentView());
    }

    /**
     * The bar shows keyword while query is what gets sent, because load(query) passes one param to
     * createPagedRequest. showDefault is set false after resetFilters, which would otherwise set
     * it back to true.
     */
    public void searchKeyword(String keyword, String query) {
        searchBar.setSearchText(keyword);
        searchBar.transitionBackground(R.color.transparent, R.color.color_window_bg);
        resetFilters();
        showDefault = false;
        load(query);
    }

    /**
     * Matches the field initializers: sortType -1, sortOrder 9, categoryId -1, no filters,
     * showDefault true. The panel's sort selection is reset too.
     */
    public void resetFilters() {
        sortType = -1;
        sortOrder = 9;
        categoryId = -1;
        selectedFilter = null;
        showDefault = true;
        navigatorPanel.resetSortSelection();
    }

    /**
     * One tip layout serves both empty and error states; showEmpty and showError set its icon and
     * text after the superclass shows it.
     */
    @Override public View createEmptyView() {
        return findView(R.layout.view_tip);
    }

    @Override public void showEmpty() {
        super.showEmpty();
        ((ImageView)emptyView.findViewById(R.id.ivTip)).setImageResource(R.drawable.ic_tip_1);
        ((TextView)emptyView.findViewById(R.id.tvTip)).setText(R.string.content_invalid);
    }

    @Override public void showError() {
        super.showError();
        ((ImageView)emptyView.findViewById(R.id.ivTip)).setImageResource(R.drawable.ic_tip_2);
        ((TextView)emptyView.findViewById(R.id.tvTip)).setText(R.string.network_failed);
    }
}
