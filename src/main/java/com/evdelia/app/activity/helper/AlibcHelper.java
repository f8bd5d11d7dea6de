/*
 * Wraps the trade SDK's login and trade-page calls in static methods that take the calling
 * Activity and hand the callback straight through. None does work of its own beyond forwarding,
 * except loginWithToast, which supplies its own callback.
 */
package com.evdelia.app.activity.helper;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.ixletro.util.ToastUtils;

/**
 * Static entry points into the trade and sign-in SDK: login, logout and the trade pages.
 */
public class AlibcHelper {

    public static void login(Activity activity, AlibcLoginCallback callback) {
        // Goes through the SDK's single AlibcLogin instance, as logout does.
        AlibcLogin.getInstance().login(activity, callback);
    }

    /**
     * Logs in and toasts the failure message, if any.
     */
    public static void loginWithToast(final Activity activity) {
        login(activity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(activity, msg);
            }
        });
    }

    public static void logout(Activity activity, LogoutCallback callback) {
        AlibcLogin.getInstance().logout(activity, callback);
    }

    public static void showMyCarts(Activity activity, AlibcTradeCallback callback) {
        AlibcTradeSDK.showMyCarts(activity, callback);
    }

    public static void showMyOrders(Activity activity, AlibcTradeCallback callback) {
        AlibcTradeSDK.showMyOrders(activity, callback);
    }

    /**
     * The item id goes in as a string, so a long auctionId from a search result must be converted
     * first.
     */
    public static void showItemDetail(Activity activity, String itemId, AlibcTradeCallback callback) {
        AlibcTradeSDK.showItemDetail(activity, itemId, callback);
    }
}
