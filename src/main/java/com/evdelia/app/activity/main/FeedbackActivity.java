/*
 * Collects a feedback text and one optional contact (phone, WeChat or QQ) and posts them to the
 * server. The title's more button triggers submitFeedback. The contact type is picked from a popup
 * whose three tabs use this activity as their click listener. Each click stores the tab's view id
 * in selectedContactId, restyles the input and closes the popup. submitFeedback reads that id to
 * choose which request field gets the contact text. A reply with status 1 closes the screen; any
 * other reply, exception or stream error only shows a failure toast.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.net.JoyNet;
import com.ixletro.ui.activity.ActivityHost;
import com.ixletro.util.DeviceUtils;
import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.activity.trade.api.ServerApi;
import com.evdelia.app.activity.widget.PopupHelper;

import org.json.JSONObject;

import rx.functions.Action1;

public class FeedbackActivity extends ActivityHost implements View.OnClickListener {

    private EditText adviceEdit;//意见
    private EditText contactEdit;//电话或邮箱

    private PopupHelper contactPopup;//popup
    private View contactWayView;

    private TextView phoneTab;
    private TextView wechatTab;
    private TextView qqTab;

    private TextView contactTypeText;
    private View leftGraySplit;
    private View leftAccentSplit;

    /**
     * View id of the last tab clicked in the popup. It starts at 0, which matches none of the tab
     * ids, so until a tab is picked the contact text is left out of the request and the input
     * keeps its layout defaults.
     */
    private int selectedContactId;

    public static void start(Activity activity, View view) {
        if (activity != null) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_feedback);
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

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.feedback);
    }

    @Override
    public void onTitleMoreClick(View v) {
        submitFeedback();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        //user advice
        adviceEdit = (EditText) findViewById(R.id.etUserAdvice);

        //email or phone
        leftGraySplit = findViewById(R.id.leftGraySplit);
        leftAccentSplit = findViewById(R.id.leftAccentSplit);
        contactEdit = (EditText) findViewById(R.id.etUserEmailOrPhone);
        // The prefill is set before the watcher is attached, so it does not switch the split
        // lines. Their first state comes from the layout.
        contactEdit.setText(TBQApplication.getSearchPrefs().getPlaceholder());
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input shows the accent split line and empty input shows the gray one,
                // so exactly one is visible after any edit.
                if (s != null && s.length() > 0) {
                    hideView(leftGraySplit);
                    showView(leftAccentSplit);
                } else {
                    hideView(leftAccentSplit);
                    showView(leftGraySplit);
                }
            }
        });
        contactTypeText = (TextView) findViewById(R.id.tvEmailOrPhoneNumber);
        contactTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideSoftInput(FeedbackActivity.this, v);
                showContactPopup();
            }
        });
        findViewById(R.id.ivDownArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideSoftInput(FeedbackActivity.this, v);
                showContactPopup();
            }
        });
        initContactViews();
    }

    /**
     * Inflates the popup content once, guarded by the null check, and wires the three tabs to
     * onClick. It must run before showContactPopup, which hands contactWayView to the popup.
     */
    private void initContactViews() {
        if (contactWayView == null) {
            contactWayView = findView(R.layout.act_pop_select_contact_way);
            phoneTab = (TextView) contactWayView.findViewById(R.id.tvContactPhone);
            wechatTab = (TextView) contactWayView.findViewById(R.id.tvContactWeChat);
            qqTab = (TextView) contactWayView.findViewById(R.id.tvContactQQ);

            phoneTab.setOnClickListener(this);
            wechatTab.setOnClickListener(this);
            qqTab.setOnClickListener(this);
        }
    }

    private void showContactPopup() {
        if (contactPopup == null) {
            contactPopup = new PopupHelper(this);
            contactPopup.setContentView(contactWayView);
        }
        contactPopup.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Size and anchor are set again on each open. The popup is placed relative to
        // contactTypeText, offset by -16dp horizontally and -46dp vertically.
        contactPopup.setAnchor(contactTypeText, -dpToPx(16.0F), -dpToPx(46.0F));
        // show is skipped while the popup is already up, so repeated taps do not stack it.
        if (contactPopup != null && !contactPopup.isShowing()) {
            contactPopup.show();
        }
    }

    private void submitFeedback() {
        // Whitespace-only feedback counts as empty because the trimmed text is checked; focus then
        // returns to the field.
        String comment = adviceEdit.getText().toString().trim();
        if (comment.length() == 0) {
            showToastById(R.string.please_input_feedback_content);
            adviceEdit.requestFocus();
        } else {
            //can send request
            if (DeviceUtils.isNetworkUnavailable(getApplicationContext())) {
                //无网提示
                showToastById(R.string.toast_common_no_network);
            } else {
                //有网切符合，继续
                String phone = "";
                String wechat = "";
                String qq = "";
                // Only the field matching the chosen tab gets the trimmed contact text, and the
                // other two are sent as empty strings. For example, after picking WeChat and
                // typing abc, the request carries an empty phone, wechat abc and an empty qq.
                if (selectedContactId == R.id.tvContactPhone) {
                    phone = contactEdit.getText().toString().trim();
                } else if (selectedContactId == R.id.tvContactWeChat) {
                    wechat = contactEdit.getText().toString().trim();
                } else if (selectedContactId == R.id.tvContactQQ) {
                    qq = contactEdit.getText().toString().trim();
                }
                JoyNet.getRequestQueue()
                        .launch(ServerApi.buildFeedbackRequest(comment, phone, wechat, qq))
                        .subscribe(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                try {
                                    // getInt throws when status is missing or not numeric. The
                                    // catch turns that into the same failure toast as a status
                                    // other than 1.
                                    if (jsonObject != null && jsonObject.getInt("status") == 1) {
                                        showToastById(com.evdelia.app.R.string.send_success);
                                        // Only a status of 1 closes the screen. Failures keep it
                                        // open with the typed text, so the user can retry from the
                                        // title button.
                                        finish();
                                    } else {
                                        showToastById(com.evdelia.app.R.string.send_failed);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToastById(R.string.send_failed);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                t.printStackTrace();
                                showToastById(R.string.send_failed);
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three popup tabs are given this listener here, so the id is one of theirs.
        // contactPopup exists because the tabs can only be reached through it.
        selectedContactId = v.getId();
        updateContactHint();
        contactPopup.dismiss();
    }

    /**
     * Highlights the chosen tab in the primary colour and dims the other two. It then switches the
     * hint, the keyboard type (phone, plain text, or digits for QQ) and the label. An id that
     * matches no tab changes nothing.
     */
    private void updateContactHint() {
        if (selectedContactId == R.id.tvContactPhone) {
            phoneTab.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
            qqTab.setTextColor(ContextCompat.getColor(this, R.color.black_trans54));
            wechatTab.setTextColor(ContextCompat.getColor(this, R.color.black_trans54));
            contactEdit.setHint(R.string.input_your_phone);
            contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            contactTypeText.setText(R.string.phone);
        } else if (selectedContactId == R.id.tvContactWeChat) {
            wechatTab.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
            phoneTab.setTextColor(ContextCompat.getColor(this, R.color.black_trans54));
            qqTab.setTextColor(ContextCompat.getColor(this, R.color.black_trans54));
            contactEdit.setHint(R.string.input_your_wechat);
            contactEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            contactTypeText.setText(R.string.wechat);
        } else if (selectedContactId == R.id.tvContactQQ) {
            qqTab.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
            phoneTab.setTextColor(ContextCompat.getColor(this, R.color.black_trans54));
            wechatTab.setTextColor(ContextCompat.getColor(this, R.color.black_trans54));
            contactEdit.setHint(R.string.input_your_qq);
            contactEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            contactTypeText.setText(R.string.qq);
        }
    }
}
