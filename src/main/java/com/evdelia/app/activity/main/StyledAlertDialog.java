/*
 * An AlertDialog built with the app's alert_dialog style, adding nothing beyond that constructor.
 */
package com.evdelia.app.activity.main;

import android.content.Context;

import com.evdelia.app.R;

public class StyledAlertDialog extends android.support.v7.app.AlertDialog {
    public StyledAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
    }
}
