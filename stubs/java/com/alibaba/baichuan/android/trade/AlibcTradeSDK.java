/*
 * Stand-in for the vendor trade SDK, which no registry serves: a plain stand-in written from the
 * app's callers, with no service behind it. Init succeeds; every trade page (cart, orders, item
 * detail) and add-to-cart answers onFailure with ERR_SERVICE_ABSENT and MSG_SERVICE_ABSENT.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public final class AlibcTradeSDK {

    /** The code every failing call of the stand-in answers with. */
    public static final int ERR_SERVICE_ABSENT = 503;

    /** The message every failing trade call of the stand-in answers with. */
    public static final String MSG_SERVICE_ABSENT = "The trade service is absent from this build";

    private AlibcTradeSDK() {
    }

    /** Answers onSuccess at once, on the caller's thread. */
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Nothing to release. */
    public static void destory() {
    }

    public static void showMyCarts(Activity activity, AlibcTradeCallback callback) {
        absent(callback);
    }

    public static void showMyOrders(Activity activity, AlibcTradeCallback callback) {
        absent(callback);
    }

    public static void showItemDetail(Activity activity, String itemId, AlibcTradeCallback callback) {
        absent(callback);
    }

    public static void addToCart(Context context, String itemId, AlibcTradeCallback callback) {
        absent(callback);
    }

    private static void absent(AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(ERR_SERVICE_ABSENT, MSG_SERVICE_ABSENT);
        }
    }
}
