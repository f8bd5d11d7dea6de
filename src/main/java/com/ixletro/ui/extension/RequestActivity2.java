/*
 * Base fragment page that runs one PageRequest at a time and switches between loading, content,
 * empty and error views as responses arrive. Subclasses build the request in createRequest and
 * consume each valid response in applyResult. loadData starts with REFRESH_ONLY, while reload
 * reuses the previous request's cache mode. Only the latest request is held, and starting a new
 * one cancels the old one. The stream is bound to the fragment until its view is destroyed, and
 * the loaded flag keeps content visible during later reloads once something has been shown.
 */
package com.ixletro.ui.extension;

import com.ixletro.net.CacheMode;
import com.ixletro.net.JoyException;
import com.ixletro.net.JoyNet;
import com.ixletro.net.core.PageRequest;
import com.ixletro.ui.state.LoadingStateFragment;
import com.ixletro.util.Logger;
import com.trello.rxlifecycle.FragmentEvent;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 加载远程数据的页面基类, 子类提供请求并处理返回的数据
 */
public abstract class RequestActivity2<T> extends LoadingStateFragment {

    protected boolean loaded;

    protected PageRequest<T> request;

    @Override
    public void onPause() {
        super.onPause();
        // Cancels only when the host is finishing, so a pause the user returns from keeps the
        // request running.
        if (isFinishing()) {
            cancelRequest();
        }
    }

    public CacheMode getRefreshMode() {
        // Without a held request, e.g. before the first load or after cancelRequest, REFRESH_ONLY
        // is used.
        return request != null ? request.getCacheMode() : CacheMode.REFRESH_ONLY;
    }

    boolean isFinalResponse() {
        return request != null && request.isFinalResponse();
    }

    public void cancelRequest() {
        // Cancels the held request and clears the field, so calling this again does nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void reload() {
        // Arguments are evaluated before loadRequest cancels the old request, so getRefreshMode
        // still reads the previous request's cache mode.
        loadRequest(createRequest(), getRefreshMode());
    }

    /**
     * Root method of load method. If you want to use your own request params, just override <code>createRequest</code>.
     * @return a {@link Subscription} object.
     */
    public Subscription loadData() {
        return loadRequest(createRequest(), CacheMode.REFRESH_ONLY);
    }

    Subscription loadRequest(PageRequest<T> request, CacheMode cacheMode) {
        if (request == null) {
            throw new NullPointerException("You need override the createRequest() method.");
        }
        // Cancel the previous request before replacing it, so only one request is held at a time.
        cancelRequest();
        this.request = request;

        return JoyNet.getRequestQueue().launch(this.request, cacheMode)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        // Content is hidden only before the first accepted result; after that, old
                        // content stays visible while reloading.
                        if (!loaded) {
                            hideContent();
                        }
                        hideStatus();
                        showLoading();
                    }
                })
                .filter(new Func1<T, Boolean>() {
                    @Override public Boolean call(T data) {
                        return isValidData(data);
                    }
                })
                .subscribe(new Action1<T>() {
                    @Override public void call(T data) {
                        // Loading stays visible for non-final responses, so an early emission of a
                        // multi-response request does not remove the spinner.
                        if (isFinalResponse()) {
                            hideLoading();
                        }
                        if (applyResult(data)) {
                            hideStatus();
                            showContent();
                            loaded = true;
                        } else if (isFinalResponse()) {
                            // If no data were returned, just show empty view.
                            hideContent();
                            showEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        hideLoading();
                        JoyException e = JoyException.wrap(throwable);
                        // Cancellation only hides loading.
                        if (!e.isCancelCaused()) {
                            onLoadError(RequestActivity2.this.request.getTag(), e);
                            hideContent();
                            showError();
                        }
                    }
                });
    }

    protected abstract PageRequest<T> createRequest();


    /**
     * Validate if the responded data is valid.
     */
    protected boolean isValidData(T data) {
        return data != null;
    }

    /**
     * Applies the responded data, returns true if the content should be shown.
     */
    protected abstract boolean applyResult(T data);


    protected void onLoadError(Object tag, JoyException error) {
        if (Logger.DEBUG) {
            showToast(error.getMessage());
        } else {
            showMessage(R.string.toast_common_timeout);
        }
    }
}
