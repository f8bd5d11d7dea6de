/*
 * Stand-in for the vendor add-to-cart widget SDK, which no registry serves: how AddCartWidget
 * reports the add-to-cart answer to the screen that holds it.
 */
package com.alibaba.sdk.want.listener;

public interface AddCartListener {

    /**
     * @param resultCode "addcart_success" when the item was added, otherwise the error code
     * @param message    the error message, or null
     */
    void onAddCartResult(String resultCode, String message);
}
