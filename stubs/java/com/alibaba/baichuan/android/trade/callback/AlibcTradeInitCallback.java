/*
 * Stand-in for the vendor trade SDK, which no registry serves: the init callback, as
 * TBQApplication implements it.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
