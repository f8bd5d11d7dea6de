/*
 * Fragment counterpart of RecyclerActivity, built on RequestActivity2. onCreateView lets the base
 * class create its view, then inflates a JRecyclerView, wraps it in a SwipeRefreshLayout and
 * passes that to setContentView. Loads start from loadData (FRAME, first page), from refreshData
 * through RefreshFragmentAction (SWIPE) and from loadMore through FragmentLoadMoreListener
 * (LOADMORE). Each of them sets page and refreshMode before calling loadRequest with
 * CacheMode.REFRESH_ONLY. applyResult merges each page into the wrapped BaseRecyclerAdapter and
 * moves page forward, while the status overrides read refreshMode to pick the spinner, the footer
 * or the full-screen state.
 */
package com.ixletro.ui.extension;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.net.CacheMode;
import com.ixletro.net.core.ListRequest;
import com.ixletro.net.core.PageRequest;
import com.ixletro.ui.RefreshMode;
import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.view.LoadingProgressBar;
import com.ixletro.ui.view.UiTypes;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;
import com.ixletro.util.CollectionUtils;

import java.util.List;

import rx.Subscription;

/**
 * <p>支持下拉刷新和上拉加载的RecyclerView的Fragment</p>
 *
 * @param <T> 数据类型
 */
public abstract class RecyclerFragment<T> extends RequestActivity2<T> {

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView mRecyclerView;

    /**
     * A static field, so changing it affects every list fragment and activity subclass of this
     * class.
     */
    protected static int firstPage = 1;

    /**
     * Null until loadData, refreshData, loadMore or setRefreshMode assigns it; the switch-based
     * status overrides need it set.
     */
    protected RefreshMode refreshMode;

    protected int pageSize = 20;

    /**
     * savedPage keeps the page that a pull refresh replaced with firstPage, so a later loadMore
     * can go back to it.
     */
    protected int page = firstPage, savedPage = page;

    /**
     * Both createRequest and createPageRequest build their request through this with the current
     * page and pageSize.
     */
    protected abstract ListRequest<T> newRequest(int page, int pageSize);

    @Override
    protected PageRequest<T> createRequest() {
        return createPageRequest();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The base class's view is what gets returned. The SwipeRefreshLayout built here is handed
        // to setContentView, so swipeRefreshLayout exists only after this method runs.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = createRecyclerView();
        mRecyclerView.setLayoutManager(createLayoutManager());
        setContentView(wrapWithRefresh(mRecyclerView));
        return contentView;
    }

    protected RecyclerView createRecyclerView() {
        // The layout's root must be a JRecyclerView, or the assignment throws a
        // ClassCastException.
        JRecyclerView recyclerView = findView(R.layout.lib_view_recycler);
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

    private View wrapWithRefresh(View target) {
        swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        swipeRefreshLayout.setColorSchemeResources(R.color.color_accent);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.addView(target, params);
        return swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setRefreshMode(RefreshMode refreshMode) {
        this.refreshMode = refreshMode;
    }

    private SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return RefreshFragmentAction.create(this);
    }

    /**
     * Stores the current page before jumping back to firstPage. When offline the spinner is
     * stopped here, because no request will end it.
     */
    void refreshData() {
        if (isNetworkAvailable()) {
            savedPage = page;
            setPage(firstPage);
            setRefreshMode(RefreshMode.SWIPE);
            loadRequest(createPageRequest(), CacheMode.REFRESH_ONLY);
        } else {
            stopRefresh();
            showMessage(R.string.toast_common_no_network);
        }
    }

    private UiTypes.BooleanCallback createLoadMoreListener() {
        return FragmentLoadMoreListener.create(this);
    }

    /**
     * On the first page, it moves to page 2 only when exactly pageSize items are shown. Otherwise
     * it restores savedPage. A silent load shows no offline message.
     */
    void loadMore(boolean silent) {
        if (isNetworkAvailable()) {
            // This branch runs only while no first-page response has advanced page. Exactly
            // pageSize rows, for example 20 of 20, moves to page 2; any other count restores
            // savedPage.
            if (page == firstPage) {
                if (getItemAdapter().getItemCount() == pageSize) {
                    page++;
                } else {
                    page = savedPage;
                }
            }
            setRefreshMode(RefreshMode.LOADMORE);
            loadRequest(createPageRequest(), CacheMode.REFRESH_ONLY);
        } else {
            // When offline, page is left unchanged and only the footer shows its error view.
            loadMoreFailed();
            if (!silent) {
                showMessage(R.string.toast_common_no_network);
            }
        }
    }

    protected ListRequest<T> createPageRequest() {
        return newRequest(page, pageSize);
    }

    @Override
    public Subscription loadData() {
        // page and refreshMode are set first, because the base load builds its request from page
        // and the loading callbacks switch on refreshMode.
        setPage(firstPage);
        setRefreshMode(RefreshMode.FRAME);
        return super.loadData();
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

    /**
     * 往列表添加头部视图
     *
     * @param headerView 头部视图
     */
    public void addHeaderView(View headerView) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // A missing adapter is reported here; the cast below further requires that it came from
        // setAdapter.
        if (adapter == null) {
            throw new IllegalStateException("Cannot add header view to recycler -- setAdapter has not been"
                + " called.");
        }
        ((HeaderFooterAdapter)adapter).addHeaderView(headerView);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        // Wraps the item adapter so that headers sit around it, reusing the current layout
        // manager.
        mRecyclerView.setAdapter(new HeaderFooterAdapter(adapter, getLayoutManager()));
    }

    public BaseRecyclerAdapter getItemAdapter() {
        // Returns the inner item adapter, or null when none is set; in that case applyResult
        // returns false.
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        return (adapter instanceof HeaderFooterAdapter) ? ((BaseRecyclerAdapter)((HeaderFooterAdapter)adapter)
            .getWrappedAdapter()) : ((BaseRecyclerAdapter)adapter);
    }

    @Override
    protected boolean applyResult(T data) {
        // true keeps the content shown, and false means there is nothing to show. With pageSize
        // 20: a first page of 20 replaces all rows and, on the final response, sets page to 2;
        // page 3 with 15 items appends them after the existing rows and turns load-more off; an
        // empty page 3 only turns load-more off.
        BaseRecyclerAdapter adapter = getItemAdapter();
        if (adapter == null) {
            return false;
        }

        int itemCount = adapter.getItemCount();
        List<?> itemList = toList(data);
        int size = CollectionUtils.sizeOf(itemList);
        if (size == 0) {
            if (page == firstPage) {
                if (itemCount > 0) {
                    // Clears stale rows when the first page comes back empty, then returns false.
                    adapter.clear();
                    adapter.notifyItemRangeRemoved(0, itemCount);
                }
            } else {
                //加载更多的请求，请求的数据为空，取消加载更多
                setLoadMoreEnable(false);
                return true;
            }
        } else {
            // Load-more stays on only while pages come back full; a page with 19 of 20 items turns
            // it off.
            setLoadMoreEnable(size >= pageSize);
            if (page == firstPage) {// 第一页数据
                adapter.setItems(itemList);
                if (itemCount == 0) {
                    adapter.notifyItemRangeInserted(0, size);
                    getLayoutManager().scrollToPosition(0);
                    showLoadMoreEmpty();
                } else {
                    // The old range is reported removed and the new one inserted, because setItems
                    // replaced every row.
                    adapter.notifyItemRangeRemoved(0, itemCount);
                    adapter.notifyItemRangeInserted(0, size);
                    getLayoutManager().scrollToPosition(0);
                }
            } else {
                adapter.addItems(itemList);
                adapter.notifyItemRangeInserted(itemCount, size);
            }
            // The page advances only while isFinalResponse() returns true.
            if (isFinalResponse()) page++;
            return true;
        }
        return false;
    }

    protected List<?> toList(T data) {
        // Casts the response directly; subclasses whose T is not a List must override this.
        return ((List<?>)data);
    }

    @Override
    public void showLoading() {
        // The first load (FRAME) uses the base class's full-screen loader, a pull (SWIPE) uses the
        // spinner, and a page load (LOADMORE) relies on the footer.
        switch (refreshMode) {
            case SWIPE://刷新
                startRefresh();
                startLoadingMore();
                super.hideLoading();
                break;
            case FRAME://第一次加载
                stopRefresh();
                hideLoadMoreView();
                super.showLoading();
                break;
            case LOADMORE://加载下一页
                stopRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void hideLoading() {
        switch (refreshMode) {
            case SWIPE:
                stopRefresh();
                break;
            case FRAME:
                super.hideLoading();
                break;
            case LOADMORE:
                startLoadingMore();
                break;
            default:
                break;
        }
    }

    @Override
    public void showError() {
        switch (refreshMode) {
            case SWIPE:
                showMessage(R.string.toast_common_timeout);
                break;
            case FRAME:
                // Rows already on screen are kept on a failed first load; the base error state
                // appears only for an empty list.
                if (getItemAdapter().getItemCount() == 0) {
                    super.showError();
                }
                break;
            case LOADMORE:
                loadMoreFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void showEmpty() {
        // An empty result from a page load never replaces the list; only SWIPE or FRAME loads with
        // zero rows reach the base empty state.
        if ((refreshMode == RefreshMode.SWIPE || refreshMode == RefreshMode.FRAME) && getItemAdapter()
            .getItemCount() == 0) {
            super.showEmpty();
        }
    }

    @Override
    public void hideContent() {
        if ((refreshMode == RefreshMode.SWIPE || refreshMode == RefreshMode.FRAME) && getItemAdapter()
            .getItemCount() == 0) {
            super.hideContent();
        }
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public void startRefresh() {
        // setRefreshing is called only when the state would change.
        if (!isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void stopRefresh() {
        if (isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        // Has no effect when createRecyclerView returned something other than a JRecyclerView.
        if (mRecyclerView instanceof JRecyclerView) {
            ((JRecyclerView)mRecyclerView).setLoadMoreEnable(enable);
        }
    }

    public boolean hasLoadMoreView() {
        if (mRecyclerView instanceof JRecyclerView) {
            return ((JRecyclerView)mRecyclerView).hasLoadMoreView();
        }
        return false;
    }

    public void showLoadMoreEmpty() {
        if (hasLoadMoreView()) {
            ((JRecyclerView)mRecyclerView).showLoadMoreEmptyView();
        }
    }

    public void startLoadingMore() {
        if (hasLoadMoreView()) {
            ((JRecyclerView)mRecyclerView).startLoadingMore();
        }
    }

    public void loadMoreFailed() {
        if (hasLoadMoreView()) {
            ((JRecyclerView)mRecyclerView).showLoadMoreErrorView();
        }
    }

    public void hideLoadMoreView() {
        if (hasLoadMoreView()) {
            ((JRecyclerView)mRecyclerView).hideLoadMoreView();
        }
    }
}
