/*
 * Continues AddCartAnimRunnable once its hide animation ends. It toggles the runnable's
 * currentLogoRes, plays the show animation with the new image and posts the widget's
 * showCartRunnable 500 ms later.
 */
package com.alibaba.sdk.want.addcart;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.sdk.wantwidget.R;

class LogoSwapAnimationListener implements Animation.AnimationListener{
	
	final AddCartAnimRunnable logoRunnable;
	final AddCartWidget widget;
	
	LogoSwapAnimationListener(AddCartAnimRunnable logoRunnable, AddCartWidget widget){
		this.logoRunnable = logoRunnable;
		this.widget = widget;
	}
	
	@Override
	public void onAnimationEnd(Animation ani) {
        // Without a context nothing runs, so the logo is not swapped and showCartRunnable is never
        // posted.
        if(logoRunnable.widget.context != null) {
            //logo隐藏动画结束后切换图片
            if(logoRunnable.currentLogoRes == logoRunnable.widget.logoRes) {
            	logoRunnable.currentLogoRes = logoRunnable.widget.altLogoRes;
            }else {
                logoRunnable.currentLogoRes = logoRunnable.widget.logoRes;
            }
            //播放Logo显示动画
            logoRunnable.widget.logoImage.startAnimation(AnimationUtils.loadAnimation(logoRunnable.widget.context, R.anim.alibc_want_anim_adding_cart_logo_show));
            //设置logo图片
            logoRunnable.widget.logoImage.setImageDrawable(logoRunnable.widget.context.getResources().getDrawable(logoRunnable.currentLogoRes));

            //延迟0.5秒执行showCartRunnable
            logoRunnable.widget.rootView.postDelayed(logoRunnable.widget.showCartRunnable, 500);
        }
	}

	@Override
	public void onAnimationRepeat(Animation ani) {
		
	}

	@Override
	public void onAnimationStart(Animation ani) {
		
	}

}
