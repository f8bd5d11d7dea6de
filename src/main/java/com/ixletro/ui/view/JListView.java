package com.ixletro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose footer retry (through RetryClickListener) asks the load-more listener for the
 * next page again.
 */
public class JListView extends ListView {

    private UiTypes.BooleanCallback loadMoreListener;

    public JListView(Context context) {
        super(context);
    }

    public JListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(UiTypes.BooleanCallback listener) {
        loadMoreListener = listener;
    }

    void onFooterRetry() {
        if (loadMoreListener != null) {
            loadMoreListener.onResult(false);
        }
    }

}
