/*
 * Acts as an RxJava Action1 subscriber and routes each ActivityEvent it receives to the
 * presenter's handleEvent; create is the only way to make one.
 */
package com.ixletro.webview.presenter;

import com.trello.rxlifecycle.ActivityEvent;

final class EventConsumer implements rx.functions.Action1<ActivityEvent> {

    private final WebViewPresenter presenter;

    private EventConsumer(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<ActivityEvent> create(WebViewPresenter presenter) {
        return new EventConsumer(presenter);
    }

    @Override
    public void call(ActivityEvent event) {
        presenter.handleEvent(event);
    }

}
