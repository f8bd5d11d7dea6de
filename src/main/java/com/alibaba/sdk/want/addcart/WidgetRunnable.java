/*
 * Runnable that just calls the widget's resetLogoState.
 */
package com.alibaba.sdk.want.addcart;

class WidgetRunnable implements Runnable{
	final AddCartWidget widget;
	
	WidgetRunnable(AddCartWidget widget){
		this.widget = widget;
	}
	
	@Override
	public void run() {
		widget.resetLogoState();
	}
}
