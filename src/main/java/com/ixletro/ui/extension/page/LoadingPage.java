/*
 * Activity delegate that wraps its content view in a FrameLayout together with an empty/error view
 * and a loading view, then runs one PageRequest at a time and toggles those views as responses and
 * errors arrive. load stores the string params so that reload can rebuild the same request through
 * createRequest, and reload keeps the previous request's cache mode. emptyState records what the
 * empty view shows: 0 initially, 1 after showEmpty and 2 after showError; only state 2 lets a
 * click on that view trigger a reload. Subclasses supply createRequest and applyResult and may
 * override the show/hide methods to change how each state is presented.
 */
package com.ixletro.ui.extension.page;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixletro.net.CacheMode;
import com.ixletro.net.JoyException;
import com.ixletro.net.JoyNet;
import com.ixletro.net.core.PageRequest;
import com.ixletro.ui.delegate.ActivityDelegate;
import com.ixletro.ui.extension.R;
import com.ixletro.ui.view.LoadingProgressBar;
import com.ixletro.util.DeviceUtils;
import com.ixletro.util.Logger;
import com.ixletro.util.ViewVisibility;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class LoadingPage<T> extends ActivityDelegate {

    /**
     * Only the most recent request; cleared by cancelRequest.
     */
    private PageRequest<T> request;

    protected FrameLayout contentContainer;

    protected View emptyView;
    /**
     * 0 = nothing shown yet, 1 = empty, 2 = error; retryIfError checks for 2.
     */
    protected int emptyState;
    protected View loadingView;

    private String[] requestParams;

    /**
     * -1 means no custom icon, so createLoadingView falls back to the progress bar.
     */
    private int loadingIconRes = -1;
    private int errorIconRes = R.drawable.ic_tip_error;
    private int emptyIconRes = R.drawable.ic_tip_empty;

    /**
     * Set after the first result that applyResult accepts; after that, reloads no longer hide the
     * content.
     */
    private boolean loaded;

    public LoadingPage(Activity activity) {
        super(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            cancelRequest();
        }
    }

    @Override
    protected void onContentViewSet(View contentView) {
        super.onContentViewSet(contentView);

        // 对contentView的容器做一个重定义
        contentContainer = new FrameLayout(getActivity());
        // Children are added in the order content, empty, loading, so the loading view is drawn on
        // top and the full-size empty view covers the content when shown.
        contentContainer.addView(contentView);
        addEmptyView(contentContainer);
        addLoadingView(contentContainer);
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public final void setBackground(Drawable drawable) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentContainer.setBackground(drawable);
        } else {
            contentContainer.setBackgroundDrawable(drawable);
        }
    }

    protected void addEmptyView(FrameLayout parent) {
        emptyView = createEmptyView();
        setEmptyState(0);
        // Clicks retry through onEmptyViewClicked, which reloads only in the error state.
        emptyView.setOnClickListener(RetryClickListener.of(this));
        ViewVisibility.hideView(emptyView);
        parent.addView(emptyView);
    }

    void onEmptyViewClicked(View v) {
        retryIfError();
    }

    /**
     * Define the empty view who will be added in the {@link FrameLayout}. You need return an {@link ImageView} object if you want to customize the icons used in the error and empty state.
     */
    public View createEmptyView() {
        ImageView emptyView = new ImageView(getActivity());
        emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emptyView.setLayoutParams(createEmptyLayoutParams());
        return emptyView;
    }

    protected FrameLayout.LayoutParams createEmptyLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public int getEmptyState() {
        return emptyState;
    }

    public void setEmptyState(int emptyState) {
        this.emptyState = emptyState;
    }

    /**
     * 需要自定义loadingView样式时，在{@link #createLoadingView()}中自行实现
     */
    protected void addLoadingView(FrameLayout parent) {
        loadingView = createLoadingView();
        ViewVisibility.hideView(loadingView);
        parent.addView(loadingView, getLoadingLayoutParams());
    }

    private FrameLayout.LayoutParams getLoadingLayoutParams() {
        // Keeps layout params the created view already has; otherwise the view is centred at its
        // natural size.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        return layoutParams;
    }

    public View createLoadingView() {
        View loadingView;
        if (loadingIconRes == -1) {
            loadingView = LoadingProgressBar.newPrimaryLoading(getActivity());
        } else {
            ImageView loadingViewImg = new ImageView(getActivity());
            loadingViewImg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingViewImg.setImageResource(loadingIconRes);
            loadingView = loadingViewImg;
        }
        return loadingView;
    }

    public void retryIfError() {
        // A tap in the empty state (1) does nothing; only after showError (2) is the request
        // rebuilt and rerun.
        if (getEmptyState() == 2) {
            reload();
        }
    }

    public void reload() {
        // createRequest and getRefreshMode are evaluated before loadRequest cancels the old
        // request, so the retry uses the params from the last load and the previous request's
        // cache mode.
        loadRequest(createRequest(requestParams), getRefreshMode());
    }

    public final CacheMode getRefreshMode() {
        return request != null ? request.getCacheMode() : CacheMode.REFRESH_ONLY;
    }

    final boolean isFinalResponse() {
        return request != null && request.isFinalResponse();
    }

    public final void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public final void setRequestParams(String... requestParams) {
        this.requestParams = requestParams;
    }

    public final String[] getRequestParams() {
        return requestParams;
    }

    public Subscription load(String... requestParams) {
        // Params are stored first so a later reload or RecyclerListPage.refreshData can rebuild
        // the request with them.
        setRequestParams(requestParams);
        return loadRequest(createRequest(requestParams), CacheMode.REFRESH_ONLY);
    }

    final Subscription loadRequest(PageRequest<T> request, CacheMode cacheMode) {
        if (request == null) {
            throw new NullPointerException("You need override the createRequest(String...) method.");
        }
        // Replace any running request; only the latest one is held.
        cancelRequest();
        this.request = request;
        return JoyNet.getRequestQueue().launch(this.request, cacheMode)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Before any result has been accepted, the content is hidden so that only
                        // the loading view shows; after that, old content stays visible while
                        // reloading.
                        if (!loaded) {
                            hideContent();
                        }
                        hideEmpty();
                        showLoading();
                    }
                })
                .filter(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T data) {
                        return isValidData(data);
                    }
                })
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T data) {
                        // No lifecycle binding is applied here, so callbacks that arrive after the
                        // activity starts finishing are dropped instead of touching views.
                        if (isFinishing()) {
                            return;
                        }
                        // Loading stays visible until the request's final response, so an earlier
                        // emission does not remove it.
                        if (isFinalResponse()) {
                            hideLoading();
                        }
                        // A rejected result shows the empty view only on the final response, so an
                        // early empty emission can still be followed by data.
                        if (applyResult(data)) {
                            hideEmpty();
                            showContent();
                            loaded = true;
                        } else if (isFinalResponse()) {
                            // If no data were returned, just show empty view.
                            hideContent();
                            showEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        JoyException e = JoyException.wrap(throwable);
                        // Cancellation, such as from cancelRequest when the activity finishes,
                        // only hides the loading view; other errors are reported and replace the
                        // content with the error view.
                        if (!e.isCancelCaused()) {
                            onLoadError(LoadingPage.this.request.getTag(), e);
                            hideContent();
                            showError();
                        }
                    }
                });
    }

    protected abstract PageRequest<T> createRequest(String... requestParams);

    protected boolean isValidData(T data) {
        return data != null;
    }

    /**
     * Applies the responded data, returns true if the content should be shown.
     */
    protected abstract boolean applyResult(T data);

    protected void onLoadError(Object tag, JoyException error) {
        // Debug builds toast the raw error message; other builds show a fixed string resource.
        if (Logger.DEBUG) {
            showToast(error.getMessage());
        } else {
            showToastById(R.string.toast_common_timeout);
        }
    }

    public void showLoading() {
        // A custom loading image that is an AnimationDrawable is started here and stopped in
        // hideLoading after the view is hidden.
        if (loadingView instanceof ImageView) {
            Drawable drawable = ((ImageView) loadingView).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        ViewVisibility.showView(loadingView);
    }

    public void hideLoading() {
        ViewVisibility.hideView(loadingView);
        if (loadingView instanceof ImageView) {
            Drawable drawable = ((ImageView) loadingView).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    public void showContent() {
        ViewVisibility.showView(getContentView());
    }

    public void hideContent() {
        ViewVisibility.hideView(getContentView());
    }

    public void showError() {
        setEmptyState(2);
        // An ImageView empty view gets the error icon through showImage; any other view is only
        // made visible.
        if (emptyView instanceof ImageView) {
            ViewVisibility.showImage((ImageView) emptyView, errorIconRes);
        } else {
            ViewVisibility.showView(emptyView);
        }
    }

    public void showEmpty() {
        // State 1 means a tap on the view will not retry.
        setEmptyState(1);
        if (emptyView instanceof ImageView) {
            ViewVisibility.showImage((ImageView) emptyView, emptyIconRes);
        } else {
            ViewVisibility.showView(emptyView);
        }
    }

    public void hideEmpty() {
        ViewVisibility.hideView(emptyView);
    }

    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(getActivity().getApplicationContext());
    }

}
