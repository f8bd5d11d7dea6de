/*
 * Shows a two-column grid of topic and coupon cards for one category collection, with an icon
 * header and a sort bar above it. Loading starts by fetching the header. Only on success does it
 * start the paged list load and build the header icons; a failed fetch sets loadFailed so reload
 * retries the header instead. Each page passes through filterTopics, which flattens topics and
 * coupons into one list and sets hasMoreData for setLoadMoreEnable to apply. The sort bar exists
 * twice, once scrolling as a list header and once pinned over the list, and clicks on either keep
 * both selections and sortType in step.
 */
package com.evdelia.app.activity.main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.net.JoyNet;
import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.RefreshMode;
import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.ui.extension.RecyclerFragment;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.AutoChangeLineLayout;
import com.ixletro.ui.view.recyclerview.GridDividerItemDecoration;
import com.ixletro.ui.view.recyclerview.animation.ItemAnimator;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.adapter.HomeGridAdapter;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.HomeGridHeader;
import com.evdelia.app.activity.bean.HomeItem;
import com.evdelia.app.activity.helper.CouponHelper;
import com.evdelia.app.activity.trade.api.ServerApi;
import com.trello.rxlifecycle.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class HomeGridFragment extends RecyclerFragment implements View.OnClickListener {

    /**
     * sortBar scrolls with the list as a header, and sortMaskBar is the pinned copy shown over the
     * list; both inflate layouts with the same view ids, which onClick relies on.
     */
    private View sortBar, sortMaskBar;
    /**
     * The currently selected item in each bar, always kept pointing at views with the same id.
     */
    private View selectedSortView, selectedMaskSortView;
    private String cateCollectionId;
    /**
     * Sort code sent with every list request; its starting value matches the recommend item
     * selected in onAfterInit, and onClick switches it to 6 or 1.
     */
    private int sortType = 7;
    /**
     * hasMoreData is rewritten by each filterTopics call; loadFailed records whether the last
     * header fetch failed and decides what reload does.
     */
    private boolean hasMoreData, loadFailed;

    @Override
    protected List toList(Object data) {
        // Turns each page response into the flat card list; the cast assumes the list request
        // yields a HomeItem.
        return filterTopics(((HomeItem) data));
    }

    public static HomeGridFragment newInstance(Context context, String
            cateCollectionId) {
        // The id is read back in initData; a fragment created without these arguments has no id to
        // scope its requests to.
        Bundle args = new Bundle();
        args.putString("cateCollectionId", cateCollectionId);
        return (HomeGridFragment) Fragment.instantiate(context, HomeGridFragment.class
                .getName(), args);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadGridHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeGridFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeGridFragment");
    }

    @Override
    protected void initData() {
        // The header and list requests both use this id.
        cateCollectionId = getArguments().getString("cateCollectionId");
    }

    @Override
    protected void onAfterInit() {
        // Pages count from 0, and 20 is also the threshold filterTopics uses to decide whether a
        // full page means more data may follow.
        firstPage = 0;
        setPage(firstPage);
        setPageSize(20);

        HomeGridAdapter adapter = new HomeGridAdapter();
        // Cards with a non-empty topic id open that topic's store page; otherwise the card is
        // treated as a coupon and opens only if it carries coupon info, which is all a wrapped
        // coupon from filterTopics sets.
        adapter.setItemListener(new ItemClickCallback<HomeItem.TopicListEntity>() {

            @Override
            public void onItemClick(int position, View v, HomeItem.TopicListEntity topic) {

                if (StringUtils.isNotEmpty(topic.getTopic_id())) {
                    SubjectStoreActivity.start(getActivity(),
                            topic.getTopic_id(), topic.getTitle());
                } else {
                    CouponListEntity couponInfo = topic.getCoupon_info();
                    if (couponInfo != null) {
                        CouponHelper.openCoupon(getActivity(),
                                couponInfo.getUrl(), couponInfo.getItem_id(),
                                couponInfo.getTitle(), couponInfo.getThumbnail_pic());
                    }
                }

            }
        });
        setAdapter(adapter);
        // The item animator is given the same page size used for requests.
        getRecyclerView().setItemAnimator(new ItemAnimator(getPageSize()));

        // Every edge and gap uses smallMargin except the bottom edge, which uses
        // navigationBarHeight.
        getRecyclerView().addItemDecoration(GridDividerItemDecoration.createBuilder(getContext())
                .setDivider(null).setEdges(smallMargin, smallMargin, smallMargin, navigationBarHeight)
                .setHorizontalMargin(smallMargin).setVerticalMargin(smallMargin).build());

        // Neither bar is attached here; addHeaderIcons adds them once the header loads and depends
        // on these fields already being set.
        sortBar = findView(R.layout.view_search_sort);
        selectedSortView = sortBar.findViewById(R.id.tvSortRecommend);
        selectedSortView.setSelected(true);
        selectedSortView.setOnClickListener(this);
        sortBar.findViewById(R.id.tvSortLatest).setOnClickListener(this);
        sortBar.findViewById(R.id.tvSortSales).setOnClickListener(this);

        sortMaskBar = findView(R.layout.view_search_sort_mask);
        selectedMaskSortView = sortMaskBar.findViewById(R.id.tvSortRecommend);
        selectedMaskSortView.setSelected(true);
        selectedMaskSortView.setOnClickListener(this);
        sortMaskBar.findViewById(R.id.tvSortLatest).setOnClickListener(this);
        sortMaskBar.findViewById(R.id.tvSortSales).setOnClickListener(this);

        // Once the header copy's top reaches or passes the list's top edge, the pinned copy is
        // shown so the sort options stay reachable; scrolling back down hides it again.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (sortBar.getTop() <= 0) {
                    showView(sortMaskBar);
                } else {
                    hideView(sortMaskBar);
                }

            }
        });
    }

    private void loadGridHeader() {
        // Resets the failure flag and shows the full-frame loading state before the request goes
        // out.
        loadFailed = false;
        hideStatus();
        setRefreshMode(RefreshMode.FRAME);
        showLoading();
        // Bound to DESTROY_VIEW, so neither callback runs after the fragment's view is torn down.
        JoyNet.getRequestQueue().launch(ServerApi.fetchGridHeader(cateCollectionId))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object homeGridHeader) {
                        onHeaderLoaded((HomeGridHeader) homeGridHeader);
                    }

                    public void onHeaderLoaded(HomeGridHeader gridHeader) {
                        // The list load starts only after the header has arrived.
                        loadData();
                        addHeaderIcons(gridHeader);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onHeaderFailed((Throwable) throwable);
                    }

                    public void onHeaderFailed(Throwable throwable) {
                        // Setting loadFailed makes the next reload call retry this header request
                        // rather than the list.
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
        if (loadFailed) {
            loadGridHeader();
        } else {
            super.reload();
        }
    }

    @Override
    protected ListRequest<HomeItem> newRequest(int page, int pageSize) {
        // Every list page carries the current sortType and collection id, so a sort change
        // followed by loadData asks for freshly sorted data.
        return ServerApi.fetchCateCollectionItems(page, pageSize, sortType, cateCollectionId, page);
    }

    /**
     * 过滤没有优惠券信息或商品ID为0的主题，并把优惠券包装成主题
     */
    protected List<HomeItem.TopicListEntity> filterTopics(HomeItem homeItem) {
        // Worked example with page size 20: 20 topics of which 3 lack coupon info give 17 cards
        // and hasMoreData true; if the page also has 5 coupons they add 5 cards and hasMoreData
        // becomes false, because the coupon test overrides the topic test when both lists are
        // present.
        List<HomeItem.TopicListEntity> entityList = new ArrayList<>();

        List<HomeItem.TopicListEntity> topicList = homeItem.getTopic_list();
        // A page with neither topics nor coupons has no more after it.
        hasMoreData = false;
        if (CollectionUtils.isNotEmpty(topicList)) {
            hasMoreData = topicList.size() >= getPageSize();
            for (HomeItem.TopicListEntity entity : topicList) {
                CouponListEntity info;
                if (entity != null && (info = entity.getCoupon_info()) != null
                        && info.getItem_id() != 0) {
                    entityList.add(entity);
                }
            }
        }

        List<CouponListEntity> couponList = homeItem.getCoupon_list();
        if (CollectionUtils.isNotEmpty(couponList)) {
            hasMoreData = couponList.size() >= getPageSize();
            for (CouponListEntity couponEntity : couponList) {
                // Each coupon becomes a card with only its coupon info set.
                HomeItem.TopicListEntity entity = new HomeItem.TopicListEntity();
                entity.setCoupon_info(couponEntity);
                entityList.add(entity);
            }
        }
        return entityList;
    }

    @Override
    public void setLoadMoreEnable(boolean useMore) {
        // The passed flag is ignored; load-more follows hasMoreData from the latest filterTopics
        // call.
        super.setLoadMoreEnable(hasMoreData);
    }

    private void addHeaderIcons(final HomeGridHeader gridHeader) {
        List<HomeGridHeader.MinipicElementEntity> minipicElementList = gridHeader.getMinipic_element();
        // With no icon elements nothing is added here, including both sort bars.
        if (!CollectionUtils.isEmpty(minipicElementList)) {

            final AutoChangeLineLayout gridLayout = new AutoChangeLineLayout(getContext());
            gridLayout.setBackgroundResource(R.color.white);
            gridLayout.setPadding(toPixels(16), toPixels(12), toPixels(16), toPixels(12));
            gridLayout.verticalSpacing = toPixels(10);
            gridLayout.horizontalSpacing = toPixels(10);
            // 72 is the 16 plus 16 side padding plus four 10 gaps, each through toPixels, leaving
            // five equal items per row; if screenWidth is 1080 and toPixels(72) gives 216, each
            // item is 172 wide.
            int itemWidth = (screenWidth - toPixels(72)) / 5;
            // One params object is shared by every icon item.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            for (final HomeGridHeader.MinipicElementEntity entry : minipicElementList) {
                View itemView = inflate(R.layout.item_home_grid_header, gridLayout, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty extend makes the icon do nothing. Links with /search/ open a
                        // category sort page from their q and cate_id query parameters; others
                        // pass the digits of the first slash-number segment, so an extend of
                        // a/42/b passes 42, or null when there is none.
                        String extendStr = entry.getExtend();
                        if (!StringUtils.isEmpty(extendStr)) {
                            if (extendStr.contains("/search/")) {
                                Uri uri = Uri.parse(extendStr);
                                CateSortActivity.start(getActivity(), entry.getTitle(),
                                        uri.getQueryParameter("q"), uri.getQueryParameter("cate_id"));
                            } else {
                                CateSortActivity.startWithCollection(getActivity(), entry.getTitle(),
                                        extractMatch(extendStr, "/[0-9]+"));
                            }
                        }
                    }
                });
                FrescoImage iconView = (FrescoImage) itemView.findViewById(R.id.fiIcon);
                TextView titleView = (TextView) itemView.findViewById(R.id.jtvTitle);
                iconView.setImageURI(entry.getPic());
                titleView.setText(entry.getTitle());
                gridLayout.addView(itemView, params);
            }
            addHeaderView(gridLayout);

            // The sort bar is added after the icon grid so it sits below it; the pinned copy goes
            // into the root frame layout at full width, where the scroll listener toggles it.
            addHeaderView(sortBar);
            getRootLayout().addView(sortMaskBar, new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns the first non-empty match of matchRule in sourceString with every slash removed, or
     * null if no match is non-empty.
     */
    public static String extractMatch(String sourceString, String matchRule) {
        Pattern pattern = Pattern.compile(matchRule);
        Matcher matcher = pattern.matcher(sourceString);
        while (matcher.find()) {
            String result = matcher.group();
            // With the /[0-9]+ rule used in this class every match holds at least one digit, so
            // the first match is the one returned.
            if (StringUtils.isNotEmpty(result)) {
                return result.replace("/", "");
            }
        }
        return null;
    }

    @Override
    public View createStatusView() {
        // showEmpty and showError both fill in this view's ivTip and tvTip.
        return findView(R.layout.view_tip);
    }

    @Override
    public void showEmpty() {
        // The icon and text are set after the base call, on the same status view, so the empty
        // state shows its own tip.
        super.showEmpty();
        ((ImageView) statusView.findViewById(R.id.ivTip))
                .setImageResource(R.drawable.ic_tip_1);
        ((TextView) statusView.findViewById(R.id.tvTip))
                .setText(R.string.content_invalid);
    }

    @Override
    public void showError() {
        // Same pattern as showEmpty with the network error icon and text; the header failure path
        // in loadGridHeader ends here.
        super.showError();
        ((ImageView) statusView.findViewById(R.id.ivTip))
                .setImageResource(R.drawable.ic_tip_2);
        ((TextView) statusView.findViewById(R.id.tvTip))
                .setText(R.string.network_failed);
    }

    @Override
    public void onViewAdded(View child) {
        // Each child reported here starts shifted up by toPixels(92).
        child.setTranslationY(-toPixels(92));
    }

    @Override
    public void onClick(View v) {
        // Both bars are deselected, then the views with the clicked id are looked up in each, so a
        // click on either copy moves the selection in both.
        selectedSortView.setSelected(false);
        selectedMaskSortView.setSelected(false);
        selectedSortView = sortBar.findViewById(v.getId());
        selectedMaskSortView = sortMaskBar.findViewById(v.getId());
        selectedSortView.setSelected(true);
        selectedMaskSortView.setSelected(true);
        // Each sort item sets its code and reloads the list; any other id leaves sortType
        // unchanged and loads nothing.
        switch (v.getId()) {
            case R.id.tvSortRecommend:
                sortType = 7;
                loadData();
                break;
            case R.id.tvSortLatest:
                sortType = 6;
                loadData();
                break;
            case R.id.tvSortSales:
                sortType = 1;
                loadData();
                break;
        }
    }
}
