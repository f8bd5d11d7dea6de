/*
 * Stand-in for the vendor trade SDK, which no registry serves: a trade answer. The stand-in never
 * makes one (every trade call fails); the callers log it.
 */
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {

    public String payResult;
}
