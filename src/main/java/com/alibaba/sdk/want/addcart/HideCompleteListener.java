/*
 * Last step of the logo hide sequence, attached by HideLogoAnimationListener to the logo area's
 * hide animation.
 */
package com.alibaba.sdk.want.addcart;

import android.view.View;
import android.view.animation.Animation;

import com.alibaba.sdk.trade.container.utils.AlibcComponentLog;

class HideCompleteListener implements Animation.AnimationListener{
	
	final HideLogoAnimationListener hideLogoListener;
	
	HideCompleteListener(HideLogoAnimationListener hideLogoListener){
		this.hideLogoListener = hideLogoListener;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
        AlibcComponentLog.d("AlibcAddCartWidgetUI","add cart want hided");
		// Clearing logoClicked lets LogoClickListener accept the next click. Dropping cartParams
		// means they must be set again before that click, because the click handler reads them.
		hideLogoListener.widget.logoClicked = false;
		hideLogoListener.widget.cartParams = null;
		if (hideLogoListener.widget.rootView != null){
			hideLogoListener.widget.rootView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}
