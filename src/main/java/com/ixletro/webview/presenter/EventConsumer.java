package com.ixletro.webview.presenter;

final class EventConsumer implements rx.b.b_2 {

    private final WebViewPresenter presenter;

    private EventConsumer(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.b.b_2 create(WebViewPresenter presenter) {
        return new EventConsumer(presenter);
    }

    @Override
    public void bv(Object o) {
        presenter.handleEvent((com.a.a.a_2)o);
    }

}
