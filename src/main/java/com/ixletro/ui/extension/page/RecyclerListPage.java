/*
 * Paged list page built on LoadingPage: a JRecyclerView with a load-more footer inside a
 * SwipeRefreshLayout, where each request is built from the current page number and pageSize. Three
 * entry points set loadMode before loading: load for a full-frame first page, the swipe refresh
 * for the first page while keeping the old list, and the load-more callback for the next page.
 * applyResult replaces the list on the first page and appends on later ones, advancing page after
 * each final non-empty response. The show/hide overrides route each state to the full-screen
 * views, the refresh spinner or the list footer, according to loadMode.
 */
package com.ixletro.ui.extension.page;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.net.CacheMode;
import com.ixletro.net.core.ListRequest;
import com.ixletro.net.core.PageRequest;
import com.ixletro.ui.RefreshMode;
import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.extension.R;
import com.ixletro.ui.view.LoadingProgressBar;
import com.ixletro.ui.view.UiTypes;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.ViewInflater;

import java.util.List;

import rx.Subscription;

public abstract class RecyclerListPage<T> extends LoadingPage<T> {

    /**
     * Page numbers count from 1 and are passed to createPagedRequest as they are.
     */
    protected static int FIRST_PAGE = 1;

    protected SwipeRefreshLayout refreshLayout;

    protected RecyclerView mRecyclerView;

    protected RefreshMode loadMode;

    protected int pageSize = 20;
    protected int page = FIRST_PAGE;
    /**
     * Page to resume from if a swipe refresh does not complete; see loadMoreData.
     */
    protected int savedPage = page;

    public RecyclerListPage(Activity activity) {
        super(activity);
        mRecyclerView = createRecyclerView();
        mRecyclerView.setLayoutManager(createLayoutManager());

        // The swipe layout, not the RecyclerView, becomes the content view, so LoadingPage's
        // content show/hide applies to both.
        setContentView(wrapWithRefresh(mRecyclerView));
    }

    @Override
    protected PageRequest<T> createRequest(String[] requestParams) {
        return buildRequest(requestParams);
    }

    protected ListRequest<T> buildRequest(String... params) {
        return createPagedRequest(page, pageSize, params);
    }

    protected abstract ListRequest<T> createPagedRequest(int page, int pageSize, String... params);

    protected RecyclerView createRecyclerView() {
        JRecyclerView recyclerView = (JRecyclerView) ViewInflater.inflateView(getActivity(), R.layout.lib_view_recycler);
        recyclerView.setLoadMoreView(createLoadMoreView());
        recyclerView.setOnLoadMoreListener(createLoadMoreListener());
        return recyclerView;
    }

    protected View createLoadMoreView() {
        return LoadingProgressBar.newLoadMoreLoading(getActivity());
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    private View wrapWithRefresh(View contentView) {
        refreshLayout = new SwipeRefreshLayout(getActivity());
        refreshLayout.setColorSchemeResources(R.color.color_accent);
        refreshLayout.setOnRefreshListener(createRefreshListener());
        refreshLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setLoadMode(RefreshMode mode) {
        loadMode = mode;
    }

    private SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return RefreshListener.of(this);
    }

    void refreshData() {
        if (isNetworkAvailable()) {
            // The current page is kept so that a failed refresh can continue loading from where
            // the list was.
            savedPage = page;
            setPage(FIRST_PAGE);
            setLoadMode(RefreshMode.SWIPE);
            loadRequest(buildRequest(getRequestParams()), CacheMode.REFRESH_ONLY);
        } else {
            // Without network, the spinner started by the swipe gesture is stopped at once.
            stopRefresh();
            showToastById(R.string.toast_common_no_network);
        }
    }

    private UiTypes.BooleanCallback createLoadMoreListener() {
        return LoadMoreListener.of(this);
    }

    void loadMoreData(boolean silent) {
        if (isNetworkAvailable()) {
            // page is still FIRST_PAGE here only when the last first-page load did not end with a
            // final non-empty response, e.g. a failed swipe refresh. With pageSize 20 after page 4
            // was loaded (60 items), the refresh saves 4 and sets page 1; if it fails, the adapter
            // still has 60 items, so loading resumes at page 4, while exactly 20 items means page
            // 1 is shown and page 2 is requested.
            if (page == FIRST_PAGE) {
                // 仍在首页时: 满页则翻到下一页, 否则恢复刷新前保存的页码
                if (getDataAdapter().getItemCount() == pageSize) {
                    page += 1;
                } else {
                    page = savedPage;
                }
            }
            setLoadMode(RefreshMode.LOADMORE);
            loadRequest(buildRequest(getRequestParams()), CacheMode.REFRESH_ONLY);
        } else {
            showLoadMoreError();
            // silent suppresses only the toast; the footer still shows the error.
            if (!silent) {
                showToastById(R.string.toast_common_no_network);
            }
        }
    }

    //
    //提供页面控制逻辑
    //

    @Override
    public Subscription load(String... requestParams) {
        // A fresh load starts from the first page with the full-frame loading view.
        setPage(FIRST_PAGE);
        setLoadMode(RefreshMode.FRAME);
        return super.load(requestParams);
    }

    /**
     * Runs the first page again without params, so a search typed after a keyword search (see
     * HeaderHelper.createPagedRequest) reads the search bar instead of repeating that keyword.
     */
    public void refresh() {
        // Passing no params replaces the stored params with an empty array.
        load();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void addHeaderView(View headerView) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Header views live in the HeaderFooterAdapter that setDataAdapter installs, so an adapter
        // must be set first.
        if (adapter == null) {
            throw new IllegalStateException("Cannot add header view to recycler -- setAdapter has not been called.");
        }
        ((HeaderFooterAdapter) adapter).addHeaderView(headerView);
    }

    public void removeHeaderView() {
        ((HeaderFooterAdapter) mRecyclerView.getAdapter()).removeAllHeaderViews();
    }

    public void clearData() {
        BaseRecyclerAdapter adapter = getDataAdapter();
        int itemCount = adapter.getItemCount();
        adapter.clear();
        // itemCount is read before clear, so the removal notice covers every old item.
        adapter.notifyItemRangeRemoved(0, itemCount);
    }

    public void setDataAdapter(BaseRecyclerAdapter adapter) {
        mRecyclerView.setAdapter(new HeaderFooterAdapter(adapter, getLayoutManager()));
    }

    //
    // Data related.
    //

    public BaseRecyclerAdapter getDataAdapter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Returns the wrapped data adapter, so callers work with the data items rather than the
        // wrapper.
        return adapter instanceof HeaderFooterAdapter ? (BaseRecyclerAdapter) ((HeaderFooterAdapter) adapter).getWrappedAdapter() : (BaseRecyclerAdapter) adapter;
    }

    /**
     * 转换为List后, 判断如果List为空做相关处理, 根据当前页码分为列表首次加载的逻辑以及上滑加载更多的逻辑
     */
    @Override
    @SuppressWarnings("unchecked")
    protected boolean applyResult(T data) {
        boolean handled = false;
        BaseRecyclerAdapter adapter = getDataAdapter();
        if (adapter != null) {
            int lastTotal = adapter.getItemCount();
            List<?> itemList = toList(data);
            int newSize = CollectionUtils.sizeOf(itemList);

            // An empty first page clears the list and returns false, letting LoadingPage show the
            // empty view on the final response; an empty later page only stops load-more and
            // returns true, keeping the list.
            if (newSize == 0) {
                if (page == FIRST_PAGE) {
                    if (lastTotal > 0) {
                        adapter.clear();
                        adapter.notifyItemRangeRemoved(0, lastTotal);
                    }
                } else {
                    // 不是第一页，就相当于上滑加载更多了，如果没有数据返回，那么就不触发上滑加载更多功能了
                    setLoadMoreEnable(false);
                    handled = true;
                }
            } else {
                // Load-more stays on only after a full page; e.g. with pageSize 20, a page of 13
                // items disables it.
                setLoadMoreEnable(newSize >= pageSize);
                if (page == FIRST_PAGE) {
                    adapter.setItems(itemList);
                    if (lastTotal == 0) {
                        adapter.notifyItemRangeInserted(0, newSize);
                        getLayoutManager().scrollToPosition(0);
                        showLoadMoreEmpty();
                    } else {
                        // A replaced list is reported as a removal of the old range followed by an
                        // insertion of the new one.
                        adapter.notifyItemRangeRemoved(0, lastTotal);
                        adapter.notifyItemRangeInserted(0, newSize);
                        getLayoutManager().scrollToPosition(0);
                    }
                } else {
                    adapter.addItems(itemList);
                    adapter.notifyItemRangeInserted(lastTotal, newSize);
                }
                // page advances only on the final response, so the next load-more asks for the
                // following page; e.g. a final first page sets page to 2.
                if (isFinalResponse()) {
                    page += 1;
                }
                handled = true;
            }
        }
        return handled;
    }

    protected List<?> toList(T data) {
        // Assumes T is itself a List; subclasses whose response wraps the list override this.
        return (List<?>) data;
    }

    @Override
    public void showLoading() {
        // loadMode must be set before a load begins; load, refreshData and loadMoreData set it,
        // and a reload through retry reuses the last mode.
        switch (loadMode) {
            case FRAME:
                stopRefresh();
                hideLoadMoreError();
                super.showLoading();
                break;
            case SWIPE:
                // A swipe refresh uses the pull spinner instead of the full-screen loading view
                // and hides the list footer.
                startRefresh();
                hideLoadMoreFooter();
                super.hideLoading();
                break;
            case LOADMORE:
                stopRefresh();
                break;
        }
    }

    @Override
    public void hideLoading() {
        switch (loadMode) {
            case FRAME:
                super.hideLoading();
                break;
            case SWIPE:
                stopRefresh();
                break;
            case LOADMORE:
                hideLoadMoreFooter();
                break;
        }
    }

    @Override
    public void showError() {
        switch (loadMode) {
            // A failed swipe refresh keeps the current list and only shows a toast.
            case SWIPE:
                showToastById(R.string.toast_common_timeout);
                break;
            case FRAME:
                // 在已经有数据的情况下，不显示错误
                if (getDataAdapter().getItemCount() == 0) {
                    super.showError();
                }
                break;
            case LOADMORE:
                showLoadMoreError();
                break;
        }

    }

    @Override
    public void showEmpty() {
        // The empty state applies only to SWIPE and FRAME loads and only when the list has no
        // items, so a list with data stays visible.
        if (loadMode != RefreshMode.SWIPE && loadMode != RefreshMode.FRAME) {
            return;
        }
        if (getDataAdapter().getItemCount() == 0) {
            super.showEmpty();
        }
    }

    @Override
    public void hideContent() {
        // Same rule as in showEmpty.
        if (loadMode != RefreshMode.SWIPE && loadMode != RefreshMode.FRAME) {
            return;
        }
        if (getDataAdapter().getItemCount() == 0) {
            super.hideContent();
        }
    }

    //
    //提供上滑加载控制功能
    //

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void startRefresh() {
        // Guarded so the refresh state is set only when it changes.
        if (!isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void stopRefresh() {
        if (isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        if (mRecyclerView instanceof JRecyclerView) {
            ((JRecyclerView) mRecyclerView).setLoadMoreEnable(enable);
        }
    }

    /**
     * 获取有没有添加上属滑加载更多
     *
     * @return true 有添加上滑更多功能，false 没有添加上滑更多功能
     */
    public boolean hasLoadMoreSupport() {
        // The footer methods below act only on a JRecyclerView whose load-more is currently
        // enabled.
        return mRecyclerView instanceof JRecyclerView && ((JRecyclerView) mRecyclerView).isLoadMoreEnable();
    }

    public void showLoadMoreEmpty() {
        if (hasLoadMoreSupport()) {
            ((JRecyclerView) mRecyclerView).showLoadMoreEmptyView();
        }
    }

    public void hideLoadMoreFooter() {
        if (hasLoadMoreSupport()) {
            ((JRecyclerView) mRecyclerView).hideLoadMoreView();
        }
    }

    public void showLoadMoreError() {
        if (hasLoadMoreSupport()) {
            ((JRecyclerView) mRecyclerView).showLoadMoreErrorView();
        }
    }

    public void hideLoadMoreError() {
        if (hasLoadMoreSupport()) {
            ((JRecyclerView) mRecyclerView).hideLoadMoreErrorView();
        }
    }

}
