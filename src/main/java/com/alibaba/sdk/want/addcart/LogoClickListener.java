/*
 * Handles a click on the logo. The first click after a reset tracks a user event with the cart
 * params, resets the controller and starts the hide animation.
 */
package com.alibaba.sdk.want.addcart;

import android.view.View;

import com.alibaba.sdk.trade.container.utils.AlibcComponentLog;
import com.alibaba.sdk.trade.container.utils.AlibcComponentTrack;

class LogoClickListener implements View.OnClickListener{
	
	final AddCartWidget widget;
	
	LogoClickListener(AddCartWidget widget){
		this.widget = widget;
	}
	
	@Override
	public void onClick(View v) {
		AlibcComponentLog.d("AlibcAddCartWidgetUI","logo clicked.");
        // logoClicked stays true until HideCompleteListener clears it, so repeated clicks are
        // ignored.
        if(!widget.logoClicked){
        	widget.logoClicked = true;
			AlibcComponentTrack.sentUserTrack(2101, "Page_Baichuan_Want_Cart", widget.cartParams.mYbhpssParams, widget.cartParams.mItemID);
        	widget.controller.reset();
        	widget.startHideLogoAnimation();
        }
	}
}
