/*
 * Runs one paged network request at a time for an activity and drives its loading, content, empty
 * and error states. executeRequest cancels any earlier request, stores the new one in request and
 * launches it on JoyNet's request queue, bound to the activity's DESTROY event. On subscribe it
 * hides the status and shows loading. Each non-null response goes to the subclass's handleData,
 * and the final response also hides loading. Subclasses supply createRequest and handleData.
 */
package com.ixletro.ui.extension;

import com.ixletro.net.CacheMode;
import com.ixletro.net.JoyException;
import com.ixletro.net.JoyNet;
import com.ixletro.net.core.PageRequest;
import com.ixletro.ui.activity.BaseActivity;
import com.ixletro.util.Logger;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 异步发送请求
 *
 * @param <T> 数据类型
 */
public abstract class RequestActivity<T> extends BaseActivity {

    /**
     * The request whose responses are currently handled. executeRequest replaces it and
     * cancelRequest clears it.
     */
    protected PageRequest<T> request;

    /**
     * Becomes true after the first response that handleData accepts, so later loads no longer hide
     * the content on subscribe.
     */
    protected boolean dataLoaded;

    protected abstract boolean handleData(T data);

    /**
     * 获取请求
     *
     * @return 新的请求
     */
    protected abstract PageRequest<T> createRequest();

    @Override protected void onPause() {
        super.onPause();
        // Cancels only when the activity is finishing, so a paused but living activity keeps its
        // request running.
        if (isFinishing()) {
            cancelRequest();
        }
    }

    @Override public void reload() {
        executeRequest(createRequest(), getRefreshMode());
    }

    public CacheMode getRefreshMode() {
        // reload repeats the request with its own cache mode, or with REFRESH_ONLY when none is
        // stored, for example after cancelRequest.
        return (request != null) ? request.getCacheMode() : CacheMode.REFRESH_ONLY;
    }

    boolean isFinalResponse() {
        // Gives false when no request is stored, so after cancelRequest no response counts as
        // final.
        return (request != null) && (request.isFinalResponse());
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public Subscription requestData() {
        return executeRequest(createRequest(), CacheMode.REFRESH_ONLY);
    }

    Subscription executeRequest(PageRequest<T> newRequest, CacheMode mode) {
        if (newRequest == null) {
            throw new NullPointerException("You need override the createRequest() method.");
        }

        // The earlier request is cancelled before the field is replaced, so two requests do not
        // run side by side.
        cancelRequest();

        request = newRequest;
        return JoyNet.getRequestQueue().launch(request, mode)
            .compose(bindUntilEvent(ActivityEvent.DESTROY)).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    if (!dataLoaded) {
                        hideContent();
                    }
                    hideStatus();
                    showLoading();
                }
            }).filter(new Func1<T, Boolean>() {
                @Override
                public Boolean call(T data) {
                    // Drops null responses, so by default handleData never receives null.
                    return isValidData(data);
                }
            }).subscribe(new Action1<T>() {
                @Override
                public void call(T data) {
                    if (isFinalResponse()) hideLoading();

                    // When handleData returns false, the empty state appears only if
                    // isFinalResponse() is true.
                    if (handleData(data)) {
                        hideStatus();
                        showContent();
                        dataLoaded = true;
                    } else if (isFinalResponse()) {
                        hideContent();
                        showEmpty();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    hideLoading();
                    JoyException error = JoyException.wrap(e);
                    // Cancellations are silent. Any other error reaches onRequestError and the
                    // error state.
                    if (!error.isCancelCaused()) {
                        onRequestError(request.getTag(), error);
                        hideContent();
                        showError();
                    }
                }
            });
    }

    protected boolean isValidData(T data) {
        return data != null;
    }

    public void onRequestError(Object tag, JoyException error) {
        // Debug builds show the raw error message; other builds show the generic timeout text.
        if (Logger.DEBUG) {
            showToast(error.getMessage());
        } else {
            showToastById(R.string.toast_common_timeout);
        }
    }
}
