package com.evdelia.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.ixletro.share.ShareItem;
import com.ixletro.util.Logger;
import com.ixletro.util.StringUtils;
import com.ixletro.webview.ui.BaseWebViewActivity;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.taobao.TBAuctionCode;
import com.evdelia.app.activity.helper.AlibcHelper;
import com.evdelia.app.activity.helper.AuctionCodeLoader;
import com.evdelia.app.activity.helper.ClipboardHelper;
import com.evdelia.app.activity.helper.CouponHelper;
import com.evdelia.app.activity.helper.WeChatShare;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 优惠券详情
 */
public class CouponDetailWebActivity extends BaseWebViewActivity {

    /**
     * -1 means no item. It stays -1 when the page is opened through startWithUrl; the page then
     * follows coupon links itself and has no token to share.
     */
    private long auctionId = -1;
    private TBAuctionCode.DataEntity couponData;
    private String couponTitle;
    private String coverUrl;

    /**
     * An empty url here leads initData to load the coupon link for auctionId. A null activity does
     * nothing.
     */
    public static void start(Activity activity, long auctionId, String url, String titleShare, String coverUrl) {
        if (activity != null) {
            Intent intent = new Intent(activity, CouponDetailWebActivity.class);
            intent.putExtra("KEY_URL", url);
            intent.putExtra("KEY_AUCTION_ID", auctionId);
            intent.putExtra("KEY_TITLE_SHARE", titleShare);
            intent.putExtra("KEY_COVER_URL", coverUrl);
            activity.startActivity(intent);
        }
    }

    public static void startWithUrl(Activity activity, String url) {
        if (activity != null) {
            Intent intent = new Intent(activity, CouponDetailWebActivity.class);
            intent.putExtra("KEY_URL", url);
            activity.startActivity(intent);
        }
    }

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
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        auctionId = intent.getLongExtra("KEY_AUCTION_ID", -1);
        couponTitle = intent.getStringExtra("KEY_TITLE_SHARE");
        // Only titles carrying a <span tag are stripped. Every tag the pattern finds is removed
        // from the title wherever it occurs, before the title is used for sharing.
        if (StringUtils.isNotEmpty(couponTitle) && couponTitle.contains("<span")) {
            List<String> tagMatches = ClipboardHelper.findMatches(couponTitle, "<[^>]*>");
            for (String tag : tagMatches) {
                couponTitle = couponTitle.replace(tag, "");
            }
        }
        coverUrl = intent.getStringExtra("KEY_COVER_URL");

        if (StringUtils.isEmpty(getPresenter().getUrl())) {
            //Intent没有url数据需要生成一个
            loadCoupon();
        }
    }

    /**
     * This is the retry path. With no URL yet, the coupon is fetched again instead of reloading an
     * empty page.
     */
    @Override
    public void reload() {
        if (StringUtils.isEmpty(getPresenter().getUrl())) {
            //Intent没有url数据需要生成一个
            loadCoupon();
        } else {
            super.reload();
        }
    }

    /**
     * Success loads couponLink, falling back to clickUrl when it is empty, and keeps couponData
     * for sharing. Failure swaps the content for the network error tip.
     */
    private void loadCoupon() {
        hideStatus();
        showLoading();
        AuctionCodeLoader.getAuctionCode(auctionId).subscribe(new Action1<TBAuctionCode.DataEntity>() {
            @Override
            public void call(TBAuctionCode.DataEntity data) {
                couponData = data;
                if (StringUtils.isNotEmpty(couponData.getCouponLink())) {
                    getPresenter().load(couponData.getCouponLink());
                } else {
                    getPresenter().load(couponData.getClickUrl());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                hideLoading();
                hideContent();
                showError();
                Logger.error("applog", "CouponDetailWebActivity TokenTransformer onError:::" + t);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrl(final WebView view, String url) {
        Logger.debug("applog", "CouponDetailWebActivity onOverrideUrl:::" + url);
        String adzoneId = CouponHelper.findAdzoneId(url);
        // Any adzone id other than the app's own, the one CouponHelper.replacePid writes, reloads
        // the page with the rewritten URL. Every branch but the last returns true, marking the URL
        // as handled here.
        if (StringUtils.isNotEmpty(adzoneId) && !adzoneId.equals("mm_000000000_00000000_000000000")) {
            //自动替换pid
            getPresenter().load(CouponHelper.replacePid(url, adzoneId));
        } else if (StringUtils.isNotEmpty(url) && url.contains("login.m.taobao.com")) {
            //login
            AlibcHelper.loginWithToast(this);
        } else if (StringUtils.isNotEmpty(url) && url.contains("s.click.taobao.com") && auctionId != -1) {
            //领卷
            AlibcHelper.showItemDetail(this, Long.toString(auctionId), new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                    Logger.error("applog", "showItemDetailPage onTradeSuccess tradeResult:::" + tradeResult);
                }

                @Override
                public void onFailure(int i, String s) {
                    Logger.error("applog", "showItemDetailPage onFailure code:::" + i + " msg:::" + s);
                }
            });
        } else {
            return super.shouldOverrideUrl(view, url);
        }
        return true;
    }

    @Override
    public List<ShareItem> getMenuItems() {
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(ShareItem.ShareAction.WECHAT));
        items.add(new ShareItem(ShareItem.ShareAction.WECHAT_MOMENTS));
        items.add(new ShareItem(R.drawable.ic_share_tkl, R.string.copy_tkl));
        return items;
    }

    /**
     * position must follow the order built in getMenuItems: 0 WeChat chat, 1 Moments, 2 copy
     * token. Every choice copies the token first; the built-in items after them go to the base.
     */
    @Override
    public boolean onCustomMenu(int position, View view, ShareItem item) {
        getController().dismissShareDialog();
        switch (position) {
            case 0:
                //分享到朋友
                shareCoupon();
                WeChatShare.getInstance().shareImageToSession(coverUrl);
                break;
            case 1:
                //分享到朋友圈
                shareCoupon();
                WeChatShare.getInstance().shareImageToTimeline(coverUrl);
                break;
            case 2:
                //复制到Taobao口令~
                shareCoupon();
                break;
            default:
                return super.onCustomMenu(position, view, item);
        }
        return true;
    }

    /**
     * Uses the loaded coupon when present. Otherwise it asks the loader to fetch the link by
     * auctionId: the URL came in the Intent, or loading has not finished or failed. With no item
     * there is nothing to copy.
     */
    private void shareCoupon() {
        if (couponData != null) {
            ClipboardHelper.copyToken(
                    couponData.getCouponShortLinkUrl(),
                    couponData.getCouponLinkTaoToken(),
                    couponTitle,
                    true);
        } else if (auctionId != -1) {
            AuctionCodeLoader.fetchCouponLink(auctionId, couponTitle, true);
        }
    }

    @Override
    public View createStatusView() {
        return findView(R.layout.view_tip);
    }

    /**
     * view_tip must hold an ImageView ivTip and a TextView tvTip, or these casts fail.
     */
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
