/*
 * Shows a history screen with no content source. onCreate inflates the layout and goes straight to
 * the empty state, and reload does nothing, so no data is fetched here.
 */
package com.evdelia.app.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.ui.activity.BaseActivity;
import com.evdelia.app.R;

public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history);

        showEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Empty, so a reload request leaves whichever status is showing in place.
     */
    @Override
    public void reload() {

    }

    /**
     * The shared tip layout must hold ivTip and tvTip, which showEmpty and showError fill with an
     * icon and a message.
     */
    @Override
    public View createStatusView() {
        return findView(R.layout.view_tip);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        ((ImageView) statusView.findViewById(R.id.ivTip)).setImageResource(R.drawable.ic_tip_1);
        ((TextView) statusView.findViewById(R.id.tvTip)).setText(R.string.content_invalid);
    }

    @Override
    public void showError() {
        super.showError();
        ((ImageView) statusView.findViewById(R.id.ivTip)).setImageResource(R.drawable.ic_tip_2);
        ((TextView) statusView.findViewById(R.id.tvTip)).setText(R.string.network_failed);
    }
}
