/*
 * Shows a web page through the shared base web-view screen. It adds only analytics session
 * tracking on resume and pause, and a debug log of each URL before passing it unchanged to the
 * base handler.
 */
package com.evdelia.app.activity.main;

import android.webkit.WebView;

import com.ixletro.util.Logger;
import com.ixletro.webview.ui.BaseWebViewActivity;

public class GoodsDetailWebActivity extends BaseWebViewActivity {

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Logger.debug("applog", "GoodsDetailWebActivity onOverrideUrl:::" + url);
        return super.shouldOverrideUrl(view, url);
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
    }
}
