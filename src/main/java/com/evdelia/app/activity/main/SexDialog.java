/*
 * Shows a dialog with male and female choices and reports the pick. showDialog builds and shows
 * it, and onCreate inflates the layout and wires the two options through MaleClickListener and
 * FemaleClickListener. Either choice dismisses the dialog, stores a pending gender with ServerApi
 * (1 for male, 0 for female), then passes the same value to the listener.
 */
package com.evdelia.app.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evdelia.app.R;
import com.evdelia.app.activity.trade.api.ServerApi;

public class SexDialog extends android.support.v7.app.AppCompatDialog {
    /**
     * May be null, in which case a choice only dismisses and stores the gender.
     */
    private OnSexSelectedListener listener;

    private SexDialog(Context context, OnSexSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    public static void showDialog(Context context, OnSexSelectedListener listener) {
        new SexDialog(context, listener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch_sex);
        findViewById(R.id.jtvMale).setOnClickListener(MaleClickListener.create(this));
        findViewById(R.id.jtvFemale).setOnClickListener(FemaleClickListener.create(this));
    }

    void onMaleClicked(View v) {
        dismiss();
        ServerApi.setPendingGender(1);
        if (listener != null) {
            listener.onSexSelected(1);
        }
    }

    void onFemaleClicked(View v) {
        dismiss();
        ServerApi.setPendingGender(0);
        if (listener != null) {
            listener.onSexSelected(0);
        }
    }

    public interface OnSexSelectedListener {
        void onSexSelected(int sex);
    }
}
