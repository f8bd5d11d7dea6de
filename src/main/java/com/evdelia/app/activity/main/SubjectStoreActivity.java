/*
 * Shows the coupons of one topic in a two-column grid on top of RecyclerActivity. The topic id and
 * title arrive as intent extras: initData keeps the id for newRequest, and initView uses the
 * title. newRequest fetches the whole subject for that id whatever page is asked for, and toList
 * reduces the response to its coupon list. Load-more and refresh are turned off, a tap opens the
 * coupon through CouponHelper, and the empty and error states fill one tip view with different
 * icons and texts.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.ui.extension.RecyclerActivity;
import com.ixletro.ui.view.recyclerview.GridDividerItemDecoration;
import com.ixletro.ui.view.recyclerview.animation.ItemAnimator;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.adapter.CouponGridAdapter;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.Subject;
import com.evdelia.app.activity.helper.CouponHelper;
import com.evdelia.app.activity.trade.api.ServerApi;

import java.util.List;

public class SubjectStoreActivity extends RecyclerActivity {

    @Override
    protected List toList(Object response) {
        return extractCoupons((Subject) response);
    }

    private static Intent createIntent(Activity from, String topicId, String title) {
        Intent intent = new Intent(from, SubjectStoreActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("title", title);
        return intent;
    }

    public static void start(Activity from, String topicId, String title) {
        // Starts nothing when from is null or topicId is null or empty.
        if (from != null && StringUtils.isNotEmpty(topicId)) {
            from.startActivity(createIntent(from, topicId, title));
        }
    }

    public static void startWithTransition(Activity from, String topicId, String title, View sharedView) {
        // From Lollipop on, the shared view's transition name ties it to the new screen for a
        // scene transition. Older versions fall back to start and its checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(from, sharedView, sharedView.getTransitionName());
            from.startActivity(createIntent(from, topicId, title), options.toBundle());
        } else {
            start(from, topicId, title);
        }
    }

    private String topicId;

    /**
     * Set to true at the first onPause and never cleared, so every later resume hides the loading
     * indicator.
     */
    private boolean pausedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        if (pausedOnce) {
            hideLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        pausedOnce = true;
    }

    @Override
    protected void initData() {
        // Kept in a field because newRequest sends this id.
        topicId = getIntent().getStringExtra("topicId");
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getIntent().getStringExtra("title");
        // A null or empty title falls back to the generic subject label.
        setTitle(StringUtils.isEmpty(title) ? getString(R.string.subject_tag) : title);
    }

    @Override
    protected void initListeners() {
        // Page numbering starts at 0 with 20 items per page. newRequest ignores both values.
        firstPage = 0;
        setPage(firstPage);
        setPageSize(20);
        setRefreshEnabled(false);
        setLoadMoreEnable(false);

        CouponGridAdapter couponAdapter = new CouponGridAdapter();
        couponAdapter.setItemListener(new ItemClickCallback<CouponListEntity>() {
            @Override
            public void onItemClick(int position, View view, CouponListEntity item) {
                // The tapped item's link, id, title and thumbnail are all passed on, so
                // CouponHelper needs no lookup back into the list.
                CouponHelper.openCoupon(SubjectStoreActivity.this,
                        item.getUrl(), item.getItem_id(), item.getTitle(), item.getThumbnail_pic());
            }
        });
        setAdapter(couponAdapter);

        // The item animator is built from the same page size of 20.
        getRecyclerView().setItemAnimator(new ItemAnimator(getPageSize()));
        // Spacing of smallMargin is applied on every edge and between items, and no divider line
        // is drawn.
        getRecyclerView()
                .addItemDecoration(GridDividerItemDecoration.createBuilder(this)
                        .setDivider(null)
                        .setAllEdges(smallMargin)
                        .setHorizontalMargin(smallMargin)
                        .setVerticalMargin(smallMargin)
                        .build());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    @Override
    protected ListRequest newRequest(int page, int pageSize) {
        // page and pageSize are unused, and the whole subject is fetched for topicId each time.
        return ServerApi.fetchSubject(topicId);
    }

    protected List<?> extractCoupons(Subject subject) {
        return subject.getCoupon_list();
    }

    @Override
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        // Whatever value is passed, load-more stays off, including the call from initListeners.
        super.setLoadMoreEnable(false);
    }

    @Override
    public View createStatusView() {
        // The status view is the shared tip layout that showEmpty and showError fill in.
        return findView(R.layout.view_tip);
    }

    @Override
    public void showEmpty() {
        // The base class handles the empty state first, and then the tip gets the invalid-content
        // icon and text.
        super.showEmpty();
        ((ImageView) statusView.findViewById(R.id.ivTip))
                .setImageResource(R.drawable.ic_tip_1);
        ((TextView) statusView.findViewById(R.id.tvTip)).setText(R.string.content_invalid);
    }

    @Override
    public void showError() {
        // Same pattern as showEmpty, but with the network-failure icon and text.
        super.showError();
        ((ImageView) statusView.findViewById(R.id.ivTip))
                .setImageResource(R.drawable.ic_tip_2);
        ((TextView) statusView.findViewById(R.id.tvTip)).setText(R.string.network_failed);
    }

}
