/*
 * Stand-in for the vendor trade SDK, which no registry serves: the trade page callback, as
 * MineView, CouponDetailWebActivity, FavoriteWebActivity and AddCartWidget implement it.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {

    void onTradeSuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
