/*
 * Chains the widget's hide sequence. When the first animation starts, the logo stops taking
 * clicks; when it ends, the fly logo is hidden and the logo area plays the hide animation, whose
 * end HideCompleteListener handles.
 */
package com.alibaba.sdk.want.addcart;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.sdk.wantwidget.R;

class HideLogoAnimationListener implements Animation.AnimationListener{

	final AddCartWidget widget;
	
	HideLogoAnimationListener(AddCartWidget widget){
		this.widget = widget;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (widget.flyLogoView != null){
			widget.flyLogoView.setVisibility(View.INVISIBLE);
		}
		
		// Loaded again at each end, so every run gets its own listener; this needs a non-null
		// context.
		Animation hideAnim = AnimationUtils.loadAnimation(widget.context, R.anim.alibc_want_anim_hide_logo);
		hideAnim.setAnimationListener(new HideCompleteListener(this));
		if (widget.logoArea != null){
			widget.logoArea.startAnimation(hideAnim);
			widget.logoArea.invalidate();
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		if (widget.logoImage != null){
			widget.logoImage.setClickable(false);
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
