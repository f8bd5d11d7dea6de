/*
 * Stand-in for the vendor trade SDK's component layer, which no registry serves: the item the
 * add-to-cart widget adds (mItemID) and the tracking value sent with the logo tap (mYbhpssParams).
 */
package com.alibaba.sdk.trade.component.cart;

public class AlibcCartParams {

    public String mYbhpssParams;

    public String mItemID;
}
