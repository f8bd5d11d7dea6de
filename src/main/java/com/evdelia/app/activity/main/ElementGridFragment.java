/*
 * Shows a paged two-column grid of coupons for one category type and collection id, both taken
 * from the fragment arguments. The RecyclerFragment base drives paging: newRequest builds the
 * request for each page, and toList turns each SearchSuggest response into its coupon list.
 * Tapping a coupon opens it through CouponHelper. Empty and error states show their own tip image
 * and text, and page start and end are reported to analytics on resume and pause.
 */
package com.evdelia.app.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.ui.extension.RecyclerFragment;
import com.ixletro.ui.view.recyclerview.GridDividerItemDecoration;
import com.ixletro.ui.view.recyclerview.animation.ItemAnimator;
import com.evdelia.app.R;
import com.evdelia.app.activity.adapter.CouponGridAdapter;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.SearchSuggest;
import com.evdelia.app.activity.helper.CouponHelper;
import com.evdelia.app.activity.trade.api.ServerApi;

import java.util.List;

public class ElementGridFragment extends RecyclerFragment {
    /**
     * initData fills type and collectionId from the argument keys that newInstance writes, and
     * newRequest sends both with every page request.
     */
    protected String type;
    protected String collectionId; // 类目id
    /**
     * Stays false until the first onPause. After that, each onResume hides the loading indicator.
     */
    private boolean pausedOnce = false;

    @Override
    public void onViewAdded(View v) {

    }

    @Override
    protected List toList(Object o) {
        // The cast assumes each response is the SearchSuggest produced by newRequest.
        return parseCoupons((SearchSuggest) o);
    }

    /**
     * The bundle keys must match the ones read in initData. Fragment.instantiate attaches the
     * bundle as the fragment's arguments.
     */
    public static ElementGridFragment newInstance(Context context, String type, String cateCollectionId) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("cateCollectionId",cateCollectionId );

        return (ElementGridFragment) Fragment.instantiate(context, ElementGridFragment.class.getName(), args);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first page request once the activity exists.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ElementGridFragment");

        // Skipped on the first resume, so the initial load indicator is not hidden before any
        // pause.
        if (pausedOnce) {
            hideLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ElementGridFragment");
        pausedOnce = true;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Requires arguments as set by newInstance. Without them getArguments returns null and
        // this line throws.
        type = arguments.getString("type");
        collectionId = arguments.getString("cateCollectionId");
    }

    @Override
    protected void onAfterInit() {

        // 分页初始化
        firstPage = 0;
        // Pages are counted from 0, and the page size of 20 is also the size given to ItemAnimator
        // below.
        setPage(firstPage);
        setPageSize(20);

        // 默认adapter
        CouponGridAdapter adapter = new CouponGridAdapter();
        adapter.setItemListener(new ItemClickCallback<CouponListEntity>() {
            @Override
            public void onItemClick(int position, View v, CouponListEntity coupon) {
                // Null entries are ignored, so tapping them does nothing.
                if (null != coupon) {
                    CouponHelper.openCoupon(getActivity(), coupon.getUrl(), coupon.getItem_id(), coupon.getTitle(), coupon.getThumbnail_pic());
                }
            }
        });
        setAdapter(adapter);

        getRecyclerView().setItemAnimator(new ItemAnimator(getPageSize()));
        // No divider drawable is set. Three edges and the gaps between items use smallMargin, and
        // the fourth edge uses navigationBarHeight.
        getRecyclerView().addItemDecoration(GridDividerItemDecoration.createBuilder(getActivity()).setDivider(null)
                .setEdges(smallMargin, smallMargin, smallMargin, navigationBarHeight)
                .setHorizontalMargin(smallMargin).setVerticalMargin(smallMargin).build());
    }

    /**
     * page and pageSize come from the base class paging, which starts at firstPage 0 and moves in
     * steps of 20.
     */
    @Override
    protected ListRequest<SearchSuggest> newRequest(int page, int pageSize) {
        // type is the category type taken from the arguments.
        return ServerApi.fetchElementList(this.type,collectionId, page, pageSize);
    }

    protected List<CouponListEntity> parseCoupons(SearchSuggest item) {
        // Returns the response's coupon list as it is, without filtering.
        return item.getCoupon_list();
    }

    @Override
    public View createStatusView() {
        // Uses the view_tip layout. showEmpty and showError fill its ivTip and tvTip.
        return findView(R.layout.view_tip);
    }

    @Override
    public void showEmpty() {
        // super runs first so the status view is set up before its image and text are changed to
        // the empty tip.
        super.showEmpty();
        ImageView ivTip = (ImageView) statusView.findViewById(R.id.ivTip);
        ivTip.setImageResource(R.drawable.ic_tip_1);
        TextView tvTip = (TextView) statusView.findViewById(R.id.tvTip);
        tvTip.setText(R.string.content_invalid);
    }

    @Override
    public void showError() {
        // Same as showEmpty but with the second tip image and the network failure text.
        super.showError();
        ImageView ivTip = (ImageView) statusView.findViewById(R.id.ivTip);
        ivTip.setImageResource(R.drawable.ic_tip_2);
        TextView tvTip = (TextView) statusView.findViewById(R.id.tvTip);
        tvTip.setText(R.string.network_failed);
    }
}
