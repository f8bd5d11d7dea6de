/*
 * Builds the home feed. A header request runs first, and only when it succeeds does the paged
 * topic list load and the banner and four fixed cards get added as header views. loadFailed
 * records a header failure so that reload retries the header instead of the list. The banner's
 * auto paging is paused and resumed with the fragment lifecycle and with markReady and
 * markUnready. parseTopics filters each page and sets hasMore, which setLoadMoreEnable uses in
 * place of its argument.
 */
package com.evdelia.app.activity.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixletro.net.JoyNet;
import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.RefreshMode;
import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.ui.extension.RecyclerFragment;
import com.ixletro.ui.extension.view.banner.InfiniteBannerAdapter;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.banner.BannerView;
import com.ixletro.ui.view.recyclerview.GridDividerItemDecoration;
import com.ixletro.ui.view.recyclerview.animation.ItemAnimator;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.Logger;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.adapter.HomeTopicAdapter;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.HomeHeader;
import com.evdelia.app.activity.bean.HomeItem;
import com.evdelia.app.activity.helper.CouponHelper;
import com.evdelia.app.activity.trade.api.ServerApi;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HomeFragment extends RecyclerFragment {
    /**
     * Rewritten by parseTopics on every page and read by setLoadMoreEnable.
     */
    private boolean hasMore;
    /**
     * Stays null until the header request succeeds, which is why each lifecycle hook checks it
     * first.
     */
    private BannerView banner;
    /**
     * Set to true only by a failed header request and cleared when loadHeader starts again.
     */
    private boolean loadFailed;

    @Override
    public void onViewAdded(View v) {
        // Each view passed in is moved up by toPixels(92).
        v.setTranslationY(-toPixels(92));
    }

    @Override
    protected List toList(Object o) {
        // The cast assumes each response is the HomeItem from newRequest. parseTopics drops
        // entries that cannot be opened.
        return parseTopics((HomeItem) o);
    }

    public static HomeFragment newInstance(Context context) {
        Bundle args = new Bundle();

        return (HomeFragment) Fragment.instantiate(context, HomeFragment.class.getName(), args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the header is requested here. The topic list is loaded from the header success
        // callback.
        loadHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
        Logger.error("devlog", "======onResume");
        if (null != banner) {
            banner.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
        Logger.error("devlog", "======onPause");
        if (null != banner) {
            banner.onPause();
        }
    }

    @Override
    public void markReady() {
        super.markReady();
        Logger.error("devlog", "======onVisible===");
        // Resumes the banner when the fragment becomes ready, matching the pause in markUnready.
        if (null != banner) {
            banner.onResume();
        }
    }

    @Override
    public void markUnready() {
        Logger.error("devlog", "======onInvisible===");
        if (null != banner) {
            banner.onPause();
        }
    }

    @Override
    protected void onAfterInit() {
        // 分页初始化
        firstPage = 0;
        // Pages start at 0 with 20 items each, and the same page size sizes the ItemAnimator.
        setPage(firstPage);
        setPageSize(20);

        // 默认adapter
        HomeTopicAdapter adapter = new HomeTopicAdapter();
        adapter.setItemListener(new ItemClickCallback<HomeItem.TopicListEntity>() {
            @Override
            public void onItemClick(int position, View v, HomeItem.TopicListEntity topic) {
                // A topic with a topic id opens the subject store. Otherwise its coupon opens, if
                // it has one.
                if (StringUtils.isNotEmpty(topic.getTopic_id())) {
                    SubjectStoreActivity.startWithTransition(getActivity(), topic.getTopic_id(), topic.getTitle(), v);
                } else {
                    CouponListEntity coupon = topic.getCoupon_info();
                    if (null != coupon) {
                        CouponHelper.openCoupon(getActivity(),
                                coupon.getUrl(), coupon.getItem_id(), coupon.getTitle(), coupon.getThumbnail_pic());
                    }
                }
            }
        });
        setAdapter(adapter);

        getRecyclerView().setItemAnimator(new ItemAnimator(getPageSize()));
        // setEdgeBottom must come after setAllEdges, or setAllEdges would reset the bottom edge to
        // smallMargin.
        getRecyclerView().addItemDecoration(GridDividerItemDecoration.createBuilder(getActivity()).setDivider(null)
                .setAllEdges(smallMargin).setVerticalMargin(smallMargin)
                .setEdgeBottom(navigationBarHeight)
                .build());
    }

    private void loadHeader() {
        // Clears the failure flag and any tip, then shows the frame-style loading before the
        // request starts.
        loadFailed = false;
        hideStatus();
        setRefreshMode(RefreshMode.FRAME);
        showLoading();
        // Binding until DESTROY_VIEW unsubscribes when the view is destroyed, so neither callback
        // runs against a destroyed view.
        JoyNet.getRequestQueue()
                .launch(ServerApi.fetchHomeHeaders())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle.FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<HomeHeader>() {
                    @Override
                    public void call(HomeHeader header) {
                        // 刷新成功后，才加载正文
                        loadData();

                        // The banner is added before the card block, and both only after loadData
                        // has been started.
                        addBanner(header.getBanner_element());
                        addFixedCards(header.getFixed_element());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Hides loading and content, shows the error tip and a timeout toast, and
                        // sets the flag so the next reload calls loadHeader.
                        loadFailed = true;
                        hideLoading();
                        hideContent();
                        showError();
                        showMessage(R.string.toast_common_timeout);
                    }
                });
    }

    @Override
    public void reload() {
        // After a header failure, reload retries the header, which also restarts the list on
        // success. Otherwise only the list reloads.
        if (loadFailed) {
            loadHeader();
        } else {
            super.reload();
        }
    }

    @Override
    protected ListRequest<HomeItem> newRequest(int page, int pageSize) {
        // Requests topics page by page using the base class paging values.
        return ServerApi.fetchTopicItems(7, page, pageSize);
    }

    protected List<HomeItem.TopicListEntity> parseTopics(HomeItem item) {
        List<HomeItem.TopicListEntity> array = new ArrayList<>();
        List<HomeItem.TopicListEntity> topics = item.getTopic_list();
        // hasMore is judged on the raw count before filtering. For example, 20 topics with 3
        // dropped return 17 items and still leave hasMore true.
        hasMore = CollectionUtils.sizeOf(topics) >= getPageSize();
        for (HomeItem.TopicListEntity topic : topics) {
            // A topic is kept only when it is non-null, has coupon info, and that coupon's item id
            // is not 0.
            if (null != topic && null != topic.getCoupon_info() && topic.getCoupon_info().getItem_id() != 0) {
                array.add(topic);
            }
        }
        return array;
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        // Ignores enable and uses the latest hasMore, so load-more turns off after any page with
        // fewer than pageSize raw topics.
        super.setLoadMoreEnable(hasMore);
    }

    /**
     * 顶部用于翻页的gallery
     */
    private void addBanner(List<HomeHeader.BannerElementEntity> bannerList) {
        // The banner height is one ninth of the screen width, for example 120 px on a 1080 px wide
        // screen.
        int bannerHeight = screenWidth / 9;

        InfiniteBannerAdapter adapter = new InfiniteBannerAdapter<>(R.layout.view_home_banner, bannerList, screenWidth, bannerHeight);
        adapter.setItemListener(new ItemClickCallback<HomeHeader.BannerElementEntity>() {
            @Override
            public void onItemClick(int position, View view, HomeHeader.BannerElementEntity bannerEntity) {
                // setTransitionName exists only from API 21, so the shared-element name is set
                // only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setTransitionName(getString(R.string.transition_home));
                }
                String url = bannerEntity.getExtend();
                // A banner whose URL holds a topic id opens the subject store. Any other banner
                // opens its URL in the web activity after CouponHelper.replaceAdzoneId.
                String topicId = extractTopicId(url);
                if (StringUtils.isNotEmpty(topicId)) {
                    SubjectStoreActivity.startWithTransition(getActivity(), topicId, bannerEntity.getTitle(), view);
                } else {
                    CouponDetailWebActivity.startWithUrl(getActivity(), CouponHelper.replaceAdzoneId(url));
                }
            }
        });

        // The banner is kept in a field so the lifecycle hooks can pause and resume it.
        banner = new BannerView(getActivity(), adapter);
        banner.setHeight(bannerHeight);
        addHeaderView(banner.getContentView());
    }

    /**
     * 顶部的四个卡片
     */
    private void addFixedCards(final List<HomeHeader.FixedElementEntity> fixedElements) {
        View view = findView(R.layout.view_home_recom_card);
        FrescoImage card1 = (FrescoImage) view.findViewById(R.id.fi_1);
        FrescoImage card2 = (FrescoImage) view.findViewById(R.id.fi_2);
        FrescoImage card3 = (FrescoImage) view.findViewById(R.id.fi_3);
        FrescoImage card4 = (FrescoImage) view.findViewById(R.id.fi_4);

        // Requires at least four fixed elements. A shorter list makes get throw
        // IndexOutOfBoundsException.
        HomeHeader.FixedElementEntity fixed1 = fixedElements.get(0);
        HomeHeader.FixedElementEntity fixed2 = fixedElements.get(1);
        HomeHeader.FixedElementEntity fixed3 = fixedElements.get(2);
        HomeHeader.FixedElementEntity fixed4 = fixedElements.get(3);

        // Card 1 takes one third of the width at full height. Card 2 takes two thirds at half
        // height, and cards 3 and 4 take one third each at half height. On a 1080 px screen that
        // is 360 and 720 px wide.
        int totalHeight = toPixels(180);
        int thirdWidth = screenWidth / 3;
        int halfHeight = totalHeight / 2;

        card1.setResizedImageURI(fixed1.getPic2(), thirdWidth, totalHeight);
        card2.setResizedImageURI(fixed2.getPic2(), thirdWidth * 2, halfHeight);
        card3.setResizedImageURI(fixed3.getPic2(), thirdWidth, halfHeight);
        card4.setResizedImageURI(fixed4.getPic2(), thirdWidth, halfHeight);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped view to its index in fixedElements. A view id not listed returns
                // without doing anything.
                int index;
                switch (v.getId()) {
                    case R.id.fi_1:
                        index = 0;
                        break;
                    case R.id.fi_2:
                        index = 1;
                        break;
                    case R.id.fi_3:
                        index = 2;
                        break;
                    case R.id.fi_4:
                        index = 3;
                        break;
                    default:
                        return;
                }
                HomeHeader.FixedElementEntity e = fixedElements.get(index);
                // Element ids are handled in pairs, and any other id does nothing. Two pairs open
                // TabCateActivity with "k9" or "last" and the tabElementEntities list from the
                // activity's intent. One pair opens the subject store for the topic in extend. The
                // last pair behaves like a banner tap.
                switch (e.getElement_id()) {
                    case 1148:
                    case 1149:
                        TabCateActivity.startWithTransition(getActivity(), e.getTitle(), "k9", getActivity().getIntent().getParcelableArrayListExtra("tabElementEntities"),v);
                        break;
                    case 1153:
                    case 1152:
                        TabCateActivity.startWithTransition(getActivity(), e.getTitle(), "last", getActivity().getIntent().getParcelableArrayListExtra("tabElementEntities"),v);
                        break;
                    case 1151:
                    case 1150:
                        String topicId = extractTopicId(e.getExtend());
                        SubjectStoreActivity.startWithTransition(getActivity(), topicId, e.getTitle(), v);
                        break;
                    case 1155:
                    case 1154:
                        String url = e.getExtend();
                        topicId = extractTopicId(url);
                        if (StringUtils.isNotEmpty(topicId)) {
                            SubjectStoreActivity.startWithTransition(getActivity(), topicId, e.getTitle(), v);
                        } else {
                            CouponDetailWebActivity.startWithUrl(getActivity(), CouponHelper.replaceAdzoneId(url));
                        }
                        break;
                }
            }
        };
        card1.setOnClickListener(listener);
        card2.setOnClickListener(listener);
        card3.setOnClickListener(listener);
        card4.setOnClickListener(listener);

        // The negative top margin pulls the card block up by smallMargin.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, totalHeight);
        params.topMargin = -smallMargin;
        view.setLayoutParams(params);
        // The card block is added as a header view after the banner.
        addHeaderView(view);
    }

    /**
     * Returns the text between "topic/" and the next "/", so "…/topic/42/list" gives "42". It
     * returns null for an empty URL, a URL without "topic/", or one with no "/" after the id,
     * where substring throws and the exception is swallowed.
     */
    private String extractTopicId(String url) {
        try {
            String topicId = null;
            if (StringUtils.isNotEmpty(url) && url.contains("topic/")) {
                topicId = url.substring(url.indexOf("topic/") + 6);
                return topicId.substring(0, topicId.indexOf("/"));
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public View createStatusView() {
        // Uses the view_tip layout, which showEmpty and showError then fill in.
        return findView(R.layout.view_tip);
    }

    @Override
    public void showEmpty() {
        // super runs first so the status view is set up before its image and text become the empty
        // tip.
        super.showEmpty();
        ImageView ivTip = (ImageView) statusView.findViewById(R.id.ivTip);
        ivTip.setImageResource(R.drawable.ic_tip_1);
        TextView tvTip = (TextView) statusView.findViewById(R.id.tvTip);
        tvTip.setText(R.string.content_invalid);
    }

    @Override
    public void showError() {
        // Same as showEmpty but with the second tip image and the network failure text. The header
        // failure path also calls this.
        super.showError();
        ImageView ivTip = (ImageView) statusView.findViewById(R.id.ivTip);
        ivTip.setImageResource(R.drawable.ic_tip_2);
        TextView tvTip = (TextView) statusView.findViewById(R.id.tvTip);
        tvTip.setText(R.string.network_failed);
    }
}
