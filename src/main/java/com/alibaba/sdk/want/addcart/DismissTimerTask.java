/*
 * Timer task that dismisses the given result dialog when its delay expires.
 */
package com.alibaba.sdk.want.addcart;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask {

	final AddCartResultDialog dialog;
	
	DismissTimerTask(AddCartResultDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.dismiss();
	}

}
