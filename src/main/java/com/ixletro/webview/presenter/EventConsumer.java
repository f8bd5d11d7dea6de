package com.ixletro.webview.presenter;

final class EventConsumer implements rx.functions.Action1 {

    private final WebViewPresenter presenter;

    private EventConsumer(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(WebViewPresenter presenter) {
        return new EventConsumer(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.handleEvent((com.trello.rxlifecycle.ActivityEvent)o);
    }

}
