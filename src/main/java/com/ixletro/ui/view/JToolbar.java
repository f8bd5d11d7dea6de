package com.ixletro.ui.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

/**
 * Toolbar of the app's screens; the title is the Toolbar's own.
 */
public class JToolbar extends Toolbar {

    public JToolbar(Context context) {
        super(context);
    }

    public JToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable as the navigation button and runs the listener on its clicks.
     */
    public void setNavigationButton(int drawableRes, View.OnClickListener listener) {
        setNavigationIcon(drawableRes);
        setNavigationOnClickListener(listener);
    }

}
