/*
 * Drives the user profile page: it sends every row's click to one switch and shows the login
 * session's avatar and nickname. Actions go to the login, trade, share, upgrade and cache helpers.
 * The content view is set in the constructor, initListeners looks up and stores the views, and
 * onResume refreshes the session display each time the page returns. The sex icon is drawn from
 * ServerApi.isPendingMale both at setup and after a dialog choice reported through
 * MineSexListener. Login success refreshes the display from the session, while logout success
 * resets the avatar, nickname and unbind link directly.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.ixletro.ui.delegate.ActivityDelegate;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.util.Logger;
import com.ixletro.util.StringUtils;
import com.ixletro.util.ViewVisibility;
import com.evdelia.app.R;
import com.evdelia.app.activity.helper.AlibcHelper;
import com.evdelia.app.activity.helper.UpgradeHelper;
import com.evdelia.app.activity.helper.WeChatShare;
import com.evdelia.app.activity.trade.api.ServerApi;

public class MineView extends ActivityDelegate implements View.OnClickListener, Dimens {

    /**
     * Views stored by initListeners and later updated by refreshUserInfo, logout and
     * updateSexIcon.
     */
    private FrescoImage avatarView;
    private TextView nicknameView, sexView;
    private View unbindView;

    public MineView(Activity activity) {
        super(activity);
        setContentView(R.layout.view_mine);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    protected void initListeners() {
        avatarView = (FrescoImage) findViewById(R.id.fiAvatar);
        avatarView.setOnClickListener(this);
        sexView = (TextView) findViewById(R.id.switch_Sex);
        sexView.setOnClickListener(this);
        // The icon is gray male or gray female depending on ServerApi.isPendingMale.
        sexView.setCompoundDrawablesWithIntrinsicBounds(ServerApi.isPendingMale()
                ? R.drawable.ic_sex_male_gray : R.drawable.ic_sex_female_gray, 0, 0, 0);
        nicknameView = (TextView) findViewById(R.id.jtvNickname);
        unbindView = findViewById(R.id.jtvUnbunding);
        unbindView.setOnClickListener(this);
        findViewById(R.id.tvCart).setOnClickListener(this);
        findViewById(R.id.tvOrder).setOnClickListener(this);
        findViewById(R.id.tvFavorite).setOnClickListener(this);
        findViewById(R.id.my_coupon).setOnClickListener(this);
        findViewById(R.id.history).setOnClickListener(this);
        findViewById(R.id.share2Session).setOnClickListener(this);
        findViewById(R.id.share2Timeline).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);

    }

    private void refreshUserInfo() {
        Session session
                = AlibcLogin.getInstance().getSession();
        // Avatar, nickname and unbind link are shown only when a session exists with both a
        // non-empty avatar url and nickname; otherwise only the unbind link is hidden and any
        // avatar and nickname already shown stay.
        if (session != null && StringUtils.isNotEmpty(session.avatarUrl) && StringUtils.isNotEmpty(session.nick)) {
            avatarView.setImageURI(session.avatarUrl);
            nicknameView.setText(session.nick);
            ViewVisibility.showView(unbindView);
        } else {
            ViewVisibility.hideView(unbindView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fiAvatar:
                login();
                break;
            case R.id.jtvUnbunding:
                logout();
                break;
            case R.id.switch_Sex:
                // The dialog's choice comes back through MineSexListener to updateSexIcon.
                SexDialog.showDialog(getActivity(), MineSexListener.create(this));
                break;
            case R.id.tvCart:
                openCart();
                break;
            case R.id.tvOrder:
                openOrders();
                break;
            case R.id.tvFavorite:
                FavoriteWebActivity.startWithUrl(getActivity(), "https://h5.m.taobao.com/fav/index.htm");
                break;
            case R.id.history:
                FavoriteWebActivity.startWithUrl(getActivity(), "https://h5.m.taobao.com/footprint/waphome.html?");
                break;
            case R.id.share2Session:
                // Both share actions point at the same apk and icon paths under
                // ServerApi.getBaseUrl.
                WeChatShare.getInstance().shareWebpageToSession(getString(R.string.share_app_title), getString(R.string.share_app),
                        ServerApi.getBaseUrl() + "/app/apk/app-release.apk",
                        ServerApi.getBaseUrl() + "/app/image/app_icon");
                break;
            case R.id.share2Timeline:
                WeChatShare.getInstance().shareWebpageToTimeline(ServerApi.getBaseUrl() + "/app/apk/app-release.apk",
                        getString(R.string.share_app), ServerApi.getBaseUrl() + "/app/image/app_icon");
                break;
            case R.id.check_update:
                UpgradeHelper.checkUpgrade(getActivity(), true);
                break;
            case R.id.clear_cache:
                // Clears the image caches, then confirms with a toast.
                FrescoImage.clearCaches();
                showToastById(R.string.cache_cleared);
                break;
            case R.id.feedback:
                FeedbackActivity.start(getActivity(), v);
                break;
            case R.id.about:
                AboutActivity.start(getActivity(), v);
                break;
        }
    }

    void updateSexIcon(int sexType) {
        // Picks the icon from ServerApi.isPendingMale, the same test initListeners uses; sexType
        // itself is not read.
        sexView.setCompoundDrawablesWithIntrinsicBounds(ServerApi.isPendingMale()
                ? R.drawable.ic_sex_male_gray : R.drawable.ic_sex_female_gray, 0, 0, 0);
    }

    private void login() {
        AlibcHelper.login(getActivity(), new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                showToast("登录成功");
                // Re-reads the new session so the avatar and nickname show at once.
                refreshUserInfo();
            }

            @Override
            public void onFailure(int i, String s) {
                showToast("登录失败");
            }
        });
    }

    private void logout() {
        AlibcHelper.logout(getActivity(), new LogoutCallback() {
            @Override
            public void onSuccess() {
                // Resets the header to the logged-out look directly, because refreshUserInfo's
                // else branch would leave the old avatar and nickname in place.
                avatarView.setImageURI("");
                nicknameView.setText(R.string.login_by_taobao);
                ViewVisibility.hideView(unbindView);
                showToast("退出登录成功");
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    private void openCart() {
        // Only the payment result is logged on success, and failures here and in openOrders are
        // ignored.
        AlibcHelper.showMyCarts(getActivity(), new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                Logger.error("tester", "===showMyCartsPage:::" + tradeResult.payResult);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    private void openOrders() {
        AlibcHelper.showMyOrders(getActivity(), new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                Logger.error("tester", "===showMyOrdersPage:::" + tradeResult.payResult);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }


}
