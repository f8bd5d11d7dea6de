/*
 * Plays the add-to-cart logo animation. run() starts a hide animation on the widget's logo image,
 * and when it ends LogoSwapAnimationListener swaps the image, shows it again and posts the
 * widget's showCartRunnable.
 */
package com.alibaba.sdk.want.addcart;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.sdk.trade.container.utils.AlibcComponentLog;
import com.alibaba.sdk.wantwidget.R;

class AddCartAnimRunnable implements Runnable{
	
	final AddCartWidget widget;

    /*
     * 记录当前的Logo是altLogoRes还是logoRes
     */
    int currentLogoRes;
    private Animation hideAnimation;
    
	AddCartAnimRunnable(AddCartWidget widget){
		this.widget = widget;
		// Starts on the primary logo, so the first swap goes to altLogoRes.
		this.currentLogoRes = this.widget.logoRes;
		if(this.widget.context != null && hideAnimation == null){
	        hideAnimation = AnimationUtils.loadAnimation(this.widget.context,R.anim.alibc_want_anim_adding_cart_logo_hide);
	        hideAnimation.setAnimationListener(new LogoSwapAnimationListener(this,widget));
		}
	}
	
	@Override
	public void run() {
        AlibcComponentLog.d("AlibcAddCartWidgetUI","add cart anim");
        widget.logoImage.startAnimation(hideAnimation);
	}

}
