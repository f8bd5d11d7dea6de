/*
 * Hosts a favorites web page and routes two kinds of link away from it: a link with an id query
 * parameter opens that item through AlibcHelper, and a Taobao login URL starts the app's login.
 * The login check runs both when a request is intercepted and when a URL is overridden, and both
 * share firstLoginPrompt. The first hit prompts login and sets needsReload; any later hit closes
 * the screen. onResume then reloads the page when the user returns.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.ixletro.util.Logger;
import com.ixletro.util.StringUtils;
import com.ixletro.webview.ui.BaseWebViewActivity;
import com.evdelia.app.R;
import com.evdelia.app.activity.helper.AlibcHelper;

public class FavoriteWebActivity extends BaseWebViewActivity {

    /**
     * Set by the first login hit. Nothing here clears it, so every later onResume reloads the
     * page.
     */
    private boolean needsReload;
    /**
     * True until the first login URL is seen in either path. After that, a second hit finishes the
     * activity instead of prompting again.
     */
    private boolean firstLoginPrompt = true;

    public static void startWithUrl(Activity activity, String url) {
        if (activity != null) {
            Intent intent = new Intent(activity, FavoriteWebActivity.class);
            intent.putExtra("KEY_URL", url);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        if (needsReload) {
            getPresenter().reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Same login handling as shouldOverrideUrl. On the second hit the activity finishes and
        // null is returned without asking the base class.
        if (StringUtils.isNotEmpty(url) && url.contains("login.m.taobao.com")) {
            if (firstLoginPrompt) {
                firstLoginPrompt = false;
                AlibcHelper.loginWithToast(this);
                needsReload = true;
            } else {
                finish();
                return null;
            }
        }
        return super.shouldInterceptRequest(view, url);//正常加载
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Logger.debug("applog", "FavoriteWebActivity onOverrideUrl:::" + url);
        try {
            // Uri.parse throws on a null url, and getQueryParameter throws on an opaque URI such
            // as a mailto link. Both land in the catch and fall through to the login check. For
            // example, a link whose query holds id=123 opens item 123 and returns true.
            String id = Uri.parse(url).getQueryParameter("id");
            if (StringUtils.isNotEmpty(id)) {
                AlibcHelper.showItemDetail(this, id, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        Logger.error("applog", "showItemDetailPage onTradeSuccess tradeResult:::" + tradeResult);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.error("applog", "showItemDetailPage onFailure code:::" + i + " msg:::" + s);
                    }
                });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isNotEmpty(url) && url.contains("login.m.taobao.com")) {
            if (firstLoginPrompt) {
                firstLoginPrompt = false;
                AlibcHelper.loginWithToast(this);
                needsReload = true;
            } else {
                finish();
            }
        } else {
            return super.shouldOverrideUrl(view, url);
        }
        return true;
    }

    /**
     * Both showEmpty and showError fill ivTip and tvTip in this tip layout.
     */
    @Override
    public View createStatusView() {
        return findView(R.layout.view_tip);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        ((ImageView) statusView.findViewById(R.id.ivTip)).setImageResource(R.drawable.ic_tip_1);
        ((TextView) statusView.findViewById(R.id.tvTip)).setText(R.string.content_invalid);
    }

    @Override
    public void showError() {
        super.showError();
        ((ImageView) statusView.findViewById(R.id.ivTip)).setImageResource(R.drawable.ic_tip_2);
        ((TextView) statusView.findViewById(R.id.tvTip)).setText(R.string.network_failed);
    }
}
