/*
 * Passes the end of an animation on to the widget's onLogoAnimationEnd; start and repeat are
 * ignored.
 */
package com.alibaba.sdk.want.addcart;

import android.view.animation.Animation;

class WidgetAnimationListener implements Animation.AnimationListener{

	final AddCartWidget widget;
	
	WidgetAnimationListener(AddCartWidget widget){
		this.widget = widget;
	}
	
	@Override
	public void onAnimationEnd(Animation ani) {
		widget.onLogoAnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation ani) {
		
	}

	@Override
	public void onAnimationStart(Animation ani) {
		
	}

}
