/*
 * Stand-in for the vendor trade SDK, which no registry serves: the login callback, as MineView
 * and AlibcHelper implement it.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
