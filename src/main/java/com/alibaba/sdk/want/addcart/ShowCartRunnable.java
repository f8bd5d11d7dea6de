/*
 * Runs the add step after the logo swap. It resets the logo state, then either reports an empty
 * item id or makes the widget visible and adds the item to the cart.
 */
package com.alibaba.sdk.want.addcart;

import android.view.View;

class ShowCartRunnable implements Runnable{
	final AddCartWidget widget;
    /*
    * 如果itemId为空的话，会显示报错
    * */
    private final String itemId;

    public ShowCartRunnable(AddCartWidget widget, String addItemId) {
    	this.widget = widget;
        itemId = addItemId;
    }

	@Override
	public void run() {
		widget.resetLogoState();
        if(itemId == null || itemId.isEmpty()){
        	widget.showEmptyItemError();
        }else {
            // Only a hidden root replays logoShowAnim, so a widget that is already visible is not
            // animated again.
            if (widget.rootView.getVisibility() == View.GONE) {
                if (widget.logoArea != null) {
                	widget.logoArea.startAnimation(widget.logoShowAnim);
                }
                widget.rootView.setVisibility(View.VISIBLE);
            }
            //加车
            widget.addItemToCart(itemId);
        }
	}

}
