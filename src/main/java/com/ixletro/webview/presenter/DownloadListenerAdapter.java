/*
 * Adapts the WebView DownloadListener callback to the presenter: onDownloadStart forwards the url,
 * user agent, content disposition, MIME type and length unchanged to
 * WebViewPresenter.onDownloadStart. Instances are made only through create.
 */
package com.ixletro.webview.presenter;

import android.webkit.DownloadListener;

final class DownloadListenerAdapter implements DownloadListener {

    private final WebViewPresenter presenter;

    private DownloadListenerAdapter(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    public static DownloadListener create(WebViewPresenter presenter) {
        return new DownloadListenerAdapter(presenter);
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        presenter.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }

}
