package com.ixletro.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * AppCompat text view used across the layouts (the footer's hint and retry views among them).
 * It adds no behavior.
 */
public class JTextView extends AppCompatTextView {

    public JTextView(Context context) {
        super(context);
    }

    public JTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
