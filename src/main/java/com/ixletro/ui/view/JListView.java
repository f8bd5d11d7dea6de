/*
 * ListView with the two usual view constructors and an empty package-private retry hook.
 */
package com.ixletro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that a footer retry reaches through RetryClickListener.
 */
public class JListView extends ListView {

    public JListView(Context context) {
        super(context);
    }

    public JListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Has an empty body, so a footer retry that reaches this list starts no load.
     */
    void onFooterRetry() {
    }

}
