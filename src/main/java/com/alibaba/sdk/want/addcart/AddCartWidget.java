package com.alibaba.sdk.want.addcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.sdk.trade.component.cart.AlibcCartParams;
import com.alibaba.sdk.trade.container.utils.AlibcComponentLog;
import com.alibaba.sdk.want.listener.AddCartListener;
import com.alibaba.sdk.wantwidget.R;

/**
 * The add-to-cart logo. The screen adds getView() to its layout and sets the cart params. A tap
 * on the logo flies the small logo off and hides the widget while the logo swaps image; then the
 * widget shows again, adds the item of the params through the trade SDK, shows the answer in
 * AddCartResultDialog and passes it to the listener. The hide sequence drops the params, so they
 * are set again before each use (which also shows the widget again if it was left hidden); the
 * logo takes taps only while params are set.
 */
public class AddCartWidget implements AddCartController {

	private static final int STATE_HIDDEN = 0;
	private static final int STATE_SHOWN = 1;
	private static final int STATE_ADDING = 2;

	/** The result code of an added item (AddCartResultDialog shows success for it). */
	public static final String RESULT_SUCCESS = "addcart_success";
	/** The error code shown when the cart params have no item id. */
	public static final String ERR_EMPTY_ITEM = "item_id_empty";

	Context context;
	int logoRes = R.drawable.alibc_want_logo;
	int altLogoRes = R.drawable.alibc_want_logo_adding;
	View rootView;
	View logoArea;
	ImageView logoImage;
	View flyLogoView;
	boolean logoClicked;
	AlibcCartParams cartParams;
	/** The widget is its own controller; the logo tap resets it. */
	AddCartController controller = this;
	Runnable showCartRunnable;
	Animation logoShowAnim;

	private AddCartListener listener;
	private AddCartResultDialog resultDialog;
	private boolean adding;

	/**
	 * @param context an Activity: the result dialog is shown in its window
	 */
	public AddCartWidget(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.alibc_want_addcart_widget, null);
		logoArea = rootView.findViewById(R.id.alibc_want_logo_area);
		logoImage = (ImageView) rootView.findViewById(R.id.alibc_want_logo);
		flyLogoView = rootView.findViewById(R.id.alibc_want_fly_logo);
		logoImage.setOnClickListener(new LogoClickListener(this));
		logoShowAnim = AnimationUtils.loadAnimation(context, R.anim.alibc_want_anim_show_logo);
		logoShowAnim.setAnimationListener(new WidgetAnimationListener(this));
		resetLogoState();
	}

	public View getView() {
		return rootView;
	}

	@Override
	public int getState() {
		if (adding) {
			return STATE_ADDING;
		}
		return rootView.getVisibility() == View.VISIBLE ? STATE_SHOWN : STATE_HIDDEN;
	}

	/**
	 * Unless an add is under way, the widget shows and its logo takes taps while params are set.
	 */
	@Override
	public void setCartParams(AlibcCartParams params) {
		cartParams = params;
		if (!adding) {
			logoImage.setClickable(params != null);
			if (params != null) {
				rootView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setListener(AddCartListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the answer in a new result dialog (closing the previous one) and passes it to the
	 * listener.
	 */
	@Override
	public void showResult(String errCode, String errCodeMsg) {
		adding = false;
		reset();
		resultDialog = new AddCartResultDialog(context, errCode, errCodeMsg);
		resultDialog.show();
		if (listener != null) {
			listener.onAddCartResult(errCode, errCodeMsg);
		}
	}

	@Override
	public void hideWidget() {
		rootView.setVisibility(View.GONE);
	}

	/**
	 * Closes the result dialog of the previous tap.
	 */
	@Override
	public void reset() {
		if (resultDialog != null) {
			resultDialog.destroy();
			resultDialog = null;
		}
	}

	/**
	 * Starts both sequences of a tap: the logo swap (AddCartAnimRunnable, which then posts
	 * showCartRunnable) and the hide (flying logo, then the logo area).
	 */
	void startHideLogoAnimation() {
		adding = true;
		showCartRunnable = new ShowCartRunnable(this, cartParams.mItemID);
		rootView.post(new AddCartAnimRunnable(this));
		flyLogoView.setVisibility(View.VISIBLE);
		Animation flyAnim = AnimationUtils.loadAnimation(context, R.anim.alibc_want_anim_fly_logo);
		flyAnim.setAnimationListener(new HideLogoAnimationListener(this));
		flyLogoView.startAnimation(flyAnim);
	}

	/**
	 * The logo at rest: its first image, taking taps while cart params are set.
	 */
	void resetLogoState() {
		logoImage.setImageDrawable(context.getResources().getDrawable(logoRes));
		logoImage.setClickable(cartParams != null);
	}

	void showEmptyItemError() {
		showResult(ERR_EMPTY_ITEM, context.getString(R.string.alibc_want_empty_item_msg));
	}

	void addItemToCart(String itemId) {
		AlibcComponentLog.d("AlibcAddCartWidgetUI", "add item " + itemId);
		AlibcTradeSDK.addToCart(context, itemId, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(TradeResult tradeResult) {
				showResult(RESULT_SUCCESS, null);
			}

			@Override
			public void onFailure(int code, String msg) {
				showResult(String.valueOf(code), msg);
			}
		});
	}

	/**
	 * The logo area's show animation ended: the logo is put back at rest on the next loop (the
	 * animation ends inside a draw pass).
	 */
	void onLogoAnimationEnd() {
		rootView.post(new WidgetRunnable(this));
	}
}
