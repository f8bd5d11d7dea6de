/*
 * Contract for the add-to-cart controller: it takes cart params and a listener, reports a state,
 * shows a result, and hides or resets the widget.
 */
package com.alibaba.sdk.want.addcart;

import com.alibaba.sdk.trade.component.cart.AlibcCartParams;
import com.alibaba.sdk.want.listener.AddCartListener;

/*
 * 加想购物车控制器
 */
public interface AddCartController {

	public int getState();
	
	public void setCartParams(AlibcCartParams params);
	
	public void setListener(AddCartListener listener);
	
	public void showResult(String errCode, String errCodeMsg);
	
	public void hideWidget();
	
	public void reset();
}
