/*
 * Turns RequestActivity into a paged list screen. onCreate inflates a JRecyclerView, wraps it in a
 * SwipeRefreshLayout and makes that the content view. Loads start in three places, each setting
 * refreshMode first: requestData (FRAME, first page), a pull handled by RefreshAction into
 * refreshData (SWIPE), and the footer trigger handled by ActivityLoadMoreListener into loadMore
 * (LOADMORE). handleData merges each response into the BaseRecyclerAdapter inside
 * HeaderFooterAdapter and advances page. The loading, error and empty overrides read refreshMode
 * to choose between the pull spinner, the load-more footer and the base class's full-screen
 * states.
 */
package com.ixletro.ui.extension;

import android.os.Bundle;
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
import com.ixletro.ui.view.LoadingProgressBar;
import com.ixletro.ui.view.UiTypes;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;
import com.ixletro.util.CollectionUtils;

import java.util.List;

import rx.Subscription;

/**
 * <p>支持下拉刷新和上拉加载的RecyclerView的Activity</p>
 *
 * @param <T> 数据类型
 */
public abstract class RecyclerActivity<T> extends RequestActivity<T> {

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView mRecyclerView;

    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    protected static int firstPage = 1;

    /**
     * Must be set before showLoading, hideLoading or showError run, because switching on a null
     * enum throws.
     */
    protected RefreshMode refreshMode;

    protected int pageSize = 20;

    /**
     * page is the page the next request asks for. savedPage keeps the page reached before a pull
     * refresh reset it to firstPage, so loadMore can go back to it.
     */
    protected int page = firstPage, savedPage = page;

    /**
     * createRequest and createPageRequest both end here, so reload and every paged load use the
     * current page and pageSize.
     */
    protected abstract ListRequest<T> newRequest(int page, int pageSize);

    @Override
    protected PageRequest<T> createRequest() {
        return createPageRequest();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecyclerView = createRecyclerView();
        mRecyclerView.setLayoutManager(createLayoutManager());
        // The SwipeRefreshLayout becomes the content view, and swipeRefreshLayout is assigned only
        // inside wrapWithRefresh, so the refresh helpers need onCreate to have run.
        setContentView(wrapWithRefresh(mRecyclerView));
    }

    protected RecyclerView createRecyclerView() {
        // The inflated root is assigned to a JRecyclerView, so a layout whose root is anything
        // else fails with a ClassCastException.
        JRecyclerView recyclerView = findView(R.layout.lib_view_recycler);
        recyclerView.setLoadMoreView(createLoadMoreView());
        recyclerView.setOnLoadMoreListener(createLoadMoreListener());
        return recyclerView;
    }

    protected View createLoadMoreView() {
        return LoadingProgressBar.newLoadMoreLoading(this);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    private View wrapWithRefresh(View target) {
        swipeRefreshLayout = new SwipeRefreshLayout(this);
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
        return RefreshAction.create(this);
    }

    /**
     * The current page is stored in savedPage before resetting to firstPage, so loadMore can
     * resume from it if the refresh never advances page. When offline the spinner is stopped at
     * once, because no request will run to stop it.
     */
    void refreshData() {
        if (isNetworkAvailable()) {
            savedPage = page;
            setPage(firstPage);
            setRefreshMode(RefreshMode.SWIPE);
            executeRequest(createPageRequest(), CacheMode.REFRESH_ONLY);
        } else {
            stopRefresh();
            showToastById(R.string.toast_common_no_network);
        }
    }

    private UiTypes.BooleanCallback createLoadMoreListener() {
        return ActivityLoadMoreListener.create(this);
    }

    /**
     * When page is still the first page, it advances to 2 if the list holds exactly one full page
     * (for example 20 of 20 items). Otherwise it goes back to savedPage. A silent load
     * suppresses the offline toast.
     */
    void loadMore(boolean silent) {
        if (isNetworkAvailable()) {
            // page still equals firstPage only if no first-page response has advanced it, for
            // example after a failed refresh. With pageSize 20 and 20 rows shown it moves to 2.
            // With savedPage 4 and 35 rows shown it goes back to 4.
            if (page == firstPage) {
                if (getItemAdapter().getItemCount() == pageSize) {
                    page++;
                } else {
                    page = savedPage;
                }
            }
            setRefreshMode(RefreshMode.LOADMORE);
            executeRequest(createPageRequest(), CacheMode.REFRESH_ONLY);
        } else {
            // When offline, no request is made and page is left unchanged; the footer shows its
            // error view.
            loadMoreFailed();
            if (!silent) {
                showToastById(R.string.toast_common_no_network);
            }
        }
    }

    protected ListRequest<T> createPageRequest() {
        return newRequest(page, pageSize);
    }

    @Override
    public Subscription requestData() {
        // Both values are reset before the base class builds the request, because createRequest
        // reads page and the loading callbacks fired on subscribe read refreshMode.
        setPage(firstPage);
        setRefreshMode(RefreshMode.FRAME);
        return super.requestData();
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
        // The cast below assumes the adapter was installed through setAdapter, which wraps it in a
        // HeaderFooterAdapter.
        if (adapter == null) {
            throw new IllegalStateException("Cannot add header view to recycler -- setAdapter has not been"
                + " called.");
        }
        ((HeaderFooterAdapter)adapter).addHeaderView(headerView);
    }

    /**
     * 往列表添加底部视图
     *
     * @param footerView 底部视图
     */
    public void addFooterView(View footerView) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("Cannot add footer view to recycler -- setAdapter has not been"
                + " called.");
        }
        ((HeaderFooterAdapter)adapter).addFooterView(footerView);
    }

    public void removeHeaderView(View headerView) {
        ((HeaderFooterAdapter)mRecyclerView.getAdapter()).removeHeader(headerView);
    }

    public void removeFooterView(View footerView) {
        ((HeaderFooterAdapter)mRecyclerView.getAdapter()).removeFooter(footerView);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        // The layout manager is passed to the wrapper, so createLayoutManager must already have
        // run, as it does in onCreate.
        mRecyclerView.setAdapter(new HeaderFooterAdapter(adapter, getLayoutManager()));
    }

    public BaseRecyclerAdapter getItemAdapter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Unwraps the HeaderFooterAdapter to reach the item adapter, and gives null when no
        // adapter is set.
        return (adapter instanceof HeaderFooterAdapter) ? ((BaseRecyclerAdapter)((HeaderFooterAdapter)adapter)
            .getWrappedAdapter()) : ((BaseRecyclerAdapter)adapter);
    }

    @Override
    protected boolean handleData(T data) {
        // Returning true shows the content. Returning false lets the caller show the empty state
        // on the final response. With pageSize 20, a first page of 20 replaces the rows, keeps
        // load-more on and, once final, moves page to 2. A later page of 15 is appended at
        // itemCount and turns load-more off. An empty later page only turns load-more off and
        // returns true, so the existing rows stay.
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
                    // An empty first page removes the old rows and falls through to return false,
                    // which leads to the empty state.
                    adapter.clear();
                    adapter.notifyItemRangeRemoved(0, itemCount);
                }
            } else {
                //加载更多的请求，请求的数据为空，取消加载更多
                setLoadMoreEnable(false);
                return true;
            }
        } else {
            // A page shorter than pageSize means there are no more pages, so the footer trigger is
            // turned off.
            setLoadMoreEnable(size >= pageSize);
            if (page == firstPage) {// 第一页数据
                adapter.setItems(itemList);
                if (itemCount == 0) {
                    adapter.notifyItemRangeInserted(0, size);
                    getLayoutManager().scrollToPosition(0);
                    showLoadMoreEmpty();
                } else {
                    // Both removal and insertion are notified, because setItems replaced the whole
                    // list.
                    adapter.notifyItemRangeRemoved(0, itemCount);
                    adapter.notifyItemRangeInserted(0, size);
                    getLayoutManager().scrollToPosition(0);
                }
            } else {
                adapter.addItems(itemList);
                adapter.notifyItemRangeInserted(itemCount, size);
            }
            // The page advances only on the request's final response.
            if (isFinalResponse()) page++;
            return true;
        }
        return false;
    }

    protected List<?> toList(T data) {
        // Assumes T is itself a List; override this when the response wraps the list in another
        // object.
        return ((List<?>)data);
    }

    @Override
    public void showLoading() {
        // FRAME is the first load, so the full-screen loader replaces the spinner and the footer.
        // SWIPE keeps the list visible under the pull spinner. LOADMORE leaves the footer in
        // charge.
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
                showToastById(R.string.toast_common_timeout);
                break;
            case FRAME:
                // A failed first load shows the full error state only when the list is empty.
                // Otherwise the existing rows remain and nothing else is shown.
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
        // Load-more results never blank the screen. Only SWIPE or FRAME loads with no rows reach
        // the base class's empty state.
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

    /**
     * 设置下拉刷新是否有效
     */
    public void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public void startRefresh() {
        // Calls setRefreshing only when the state actually changes.
        if (!isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void stopRefresh() {
        if (isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 是否存在加载更多视图
     *
     * @return true代表存在
     */
    public boolean hasLoadMoreView() {
        // The load-more helpers do nothing unless the list is a JRecyclerView, so an overriding
        // createRecyclerView may return a plain RecyclerView.
        if (mRecyclerView instanceof JRecyclerView) {
            return ((JRecyclerView)mRecyclerView).hasLoadMoreView();
        }
        return false;
    }

    /**
     * 是否显示加载更多
     *
     * @param enable true显示
     */
    public void setLoadMoreEnable(boolean enable) {
        if (mRecyclerView instanceof JRecyclerView) {
            ((JRecyclerView)mRecyclerView).setLoadMoreEnable(enable);
        }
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
