/*
 * Coupon list screen driven by a search word, a category id or a category collection, with a
 * right-hand drawer holding sort and category filters. start and startWithCollection put the title
 * and either word plus cate_id or cate_collection_id into the intent; GridFragment reads those
 * extras itself and builds a search request or a collection request. assembleContentView puts the
 * content inside a TouchToggleDrawerLayout with the toolbar overlaid on top, initListeners finds
 * the fragment and adds the FilterPanel as the drawer, and loadFilters fetches recommended words
 * for the word and shows them as category options. Tapping a sort or category option changes the
 * fragment's parameters and reloads it; back closes an open drawer first.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.net.JoyNet;
import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.activity.ActivityHost;
import com.ixletro.ui.delegate.ActivityDelegate;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.ui.view.AutoChangeLineLayout;
import com.ixletro.ui.view.JToolbar;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.SearchSuggest;
import com.evdelia.app.activity.trade.api.ServerApi;
import com.evdelia.app.activity.widget.TouchToggleDrawerLayout;

import java.util.List;

import rx.functions.Action1;

public class CateSortActivity extends ActivityHost {

    /**
     * Search word from the intent; it is also the value the grid falls back to when a category
     * option is deselected.
     */
    private String word;

    private String title;
    private CateSortActivity.GridFragment gridFragment;
    private CateSortActivity.FilterPanel filterPanel;
    private TouchToggleDrawerLayout drawerLayout;
    /**
     * The currently selected sort option, shared with the inner FilterPanel, which sets it to the
     * recommend option when building the sort section.
     */
    private View selectedSortView;


    /**
     * cid is stored as cate_id, and GridFragment uses it only when word is non-empty; with an
     * empty word this path leads to the collection request with an empty collection id, since no
     * cate_collection_id is set.
     */
    public static void start(Activity activity, String title, String word, String cid) {
        if (activity != null) {
            Intent intent = new Intent(activity, CateSortActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("word", word);
            intent.putExtra("cate_id", cid);
            activity.startActivity(intent);
        }
    }

    /**
     * Does nothing when collection_id is null or empty. No word extra is set, so GridFragment sees
     * an empty word and requests coupons by collection.
     */
    public static void startWithCollection(Activity activity, String title, String collection_id) {
        if (activity != null) {
            if (StringUtils.isNotEmpty(collection_id)) {
                Intent intent = new Intent(activity, CateSortActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("cate_collection_id", collection_id);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sort_cate);
        loadFilters();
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
     * The toolbar is added to the FrameLayout after the drawer, so it is drawn above it. Its top
     * padding of statusBarHeight moves its contents below the status bar.
     */
    @Override
    public void assembleContentView(FrameLayout fragmentContainer, View contentContainer) {
        // 修改 assembleContentView 方法，保证 drawerLayout 在 toolbar 之下
        drawerLayout = new TouchToggleDrawerLayout(this);
        // add contentView to drawerLayout
        FrameLayout.LayoutParams drawerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A top margin of one toolbar height keeps the list and drawer content from being covered
        // by the overlaid toolbar.
        drawerLayoutParams.topMargin = getToolbarHeight();
        drawerLayout.addView(contentContainer, drawerLayoutParams);
        // add drawerLayout to fragmentContainer
        fragmentContainer.addView(drawerLayout);

        toolbar = (JToolbar) findView(R.layout.lib_view_toolbar);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fragmentContainer.addView(toolbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getToolbarHeight()));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Only title and word are read here; cate_id and cate_collection_id are read by
        // GridFragment from the same intent.
        title = intent.getStringExtra("title");
        word = intent.getStringExtra("word");
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(title);
    }

    @Override
    public void onTitleMoreClick(View title_more) {
        // The extra button in the title bar opens the filter drawer from the end side.
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    protected void initListeners() {
        // The fragment is looked up by its id in the layout; FilterPanel's click handlers call
        // into it, so it must be found before the panel is used.
        gridFragment = (GridFragment) getSupportFragmentManager().findFragmentById(R.id.gridFragment);
        filterPanel = new FilterPanel(this);
        // The panel's layout params carry gravity END, which is how DrawerLayout treats this child
        // as the drawer rather than the main content.
        drawerLayout.addView(filterPanel.getContentView());
    }

    private void loadFilters() {
        // loadFilters runs right after setContentView and uses word and filterPanel, so initData
        // and initListeners must already have run. With no word, no request is sent and the drawer
        // shows only the sort section.
        if(!StringUtils.isEmpty(word)) {
            // The response is turned into a list of words by SearchWordsExtractor. Errors are only
            // printed, which leaves the drawer with no category section.
            JoyNet.getRequestQueue().launch(ServerApi.fetchSearchRecommend(word))
                    .map(SearchWordsExtractor.getInstance())
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> categories) {
                            filterPanel.showCategories(categories);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Grid that reads its own query from the host intent; type, the sort code, and collectionId
     * are fields inherited from ElementGridFragment.
     */
    public static class GridFragment extends ElementGridFragment {

        private String word;
        private String cateId;

        /**
         * Only stores the word; callers must call loadData to refetch, as the category click
         * handler does.
         */
        public void setWord(String word) {
            this.word = word;
        }

        /**
         * Unlike setWord, this reloads the data right away with the new sort code.
         */
        public void setSort(String sort) {
            this.type = sort;
            loadData();
        }

        @Override
        protected void initData() {
            // The first request carries an empty sort code, even though the drawer shows the
            // recommend option as selected.
            type = "";

            Intent intent = getActivity().getIntent();
            // Missing extras are turned into empty strings with nullToEmpty before newRequest
            // checks them.
            word = StringUtils.nullToEmpty(intent.getStringExtra("word"));
            cateId = StringUtils.nullToEmpty(intent.getStringExtra("cate_id"));
            collectionId = StringUtils.nullToEmpty(intent.getStringExtra("cate_collection_id"));
        }

        @Override
        protected ListRequest<SearchSuggest> newRequest(int pageIndex, int pageSize) {
            ListRequest<SearchSuggest> request;
            // Example: a screen opened through startWithCollection has an empty word, so the
            // collection request is sent with the current sort type. Once a category option is
            // selected, word holds that category, so the search request is used instead, with the
            // intent's cate_id.
            if (StringUtils.isEmpty(word)) {
                request = ServerApi.fetchCouponsByCate(collectionId, type, pageIndex,
                        pageSize);
            } else {
                request = ServerApi
                        .searchCoupons(word, cateId, type, pageIndex, pageSize);
            }
            return request;
        }
    }

    /**
     * Because it is an inner, non-static class, it reads gridFragment, word, selectedSortView and
     * getToolbarHeight from the enclosing activity.
     */
    class FilterPanel extends ActivityDelegate implements View.OnClickListener {

        private LinearLayout container;
        private View selectedView;

        public FilterPanel(Activity hostActivity) {
            super(hostActivity);
            container = new LinearLayout(hostActivity);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.color.white);
            // Padding of one toolbar height at the top and the navigation bar height at the bottom
            // keeps the options clear of the overlaid toolbar and the system bar. Being clickable,
            // the panel consumes taps instead of passing them to the list behind it.
            container.setPadding(0, getToolbarHeight(), 0, Dimens.navigationBarHeight);
            container.setClickable(true);
            // Two thirds of the screen width, with the division done first: for 1080 px, 1080 / 3
            // = 360, then times 2 = 720 px.
            int width = Dimens.screenWidth / 3 * 2;
            DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width, DrawerLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
            container.setLayoutParams(params);
            // The sort section is added in the constructor, so it always sits above any category
            // section added later.
            addSortOptions();
            setContentView(container);
        }


        /**
         * A null or empty list adds nothing. Every other call appends one more category section,
         * below the sections already present.
         */
        public void showCategories(List<String> categories) {
            if (!CollectionUtils.isEmpty(categories)) {
                View section = findView(R.layout.item_search_filter);
                ((TextView) section.findViewById(R.id.jtvSectionName)).setText(R.string.category);
                goneView(section.findViewById(R.id.vDivider));
                AutoChangeLineLayout options = (AutoChangeLineLayout) section.findViewById(R.id.acllOptions);
                if (CollectionUtils.isNotEmpty(categories)) {
                    for (final String category : categories) {
                        TextView option = (TextView) findView(R.layout.item_search_filter_sub);
                        option.setText(category);
                        option.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only one category is selected at a time: tapping another option
                                // clears the previous one, and tapping the same option again
                                // toggles it off.
                                if (selectedView != null && selectedView != v) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = v;
                                v.setSelected(!v.isSelected());
                                // Example: selecting a category sets the grid's word to that
                                // category; deselecting it restores the screen's own word. Either
                                // way the grid then reloads.
                                gridFragment.setWord(v.isSelected() ? category : word);
                                gridFragment.loadData();
                            }
                        });
                        options.addView(option);
                    }
                }

                container.addView(section);
            }
        }

        private void addSortOptions() {
            View section = findView(R.layout.item_search_filter);
            TextView name = (TextView) section.findViewById(R.id.jtvSectionName);
            AutoChangeLineLayout options = (AutoChangeLineLayout) section.findViewById(R.id.acllOptions);
            name.setText(R.string.sort);
            String[] sortNames = getActivity().getResources().getStringArray(R.array.sort_types);
            // ids is indexed by position in sort_types, so that array must have at most three
            // entries, in the order recommend, latest, sales.
            int ids[] = new int[]{
                    R.id.tvSortRecommend,
                    R.id.tvSortLatest,
                    R.id.tvSortSales
            };

            for (int i = 0; i < sortNames.length; i++) {
                TextView view = (TextView) findView(R.layout.item_search_filter_sub);
                // Each option gets a fixed id, which is how onClick tells the options apart.
                view.setId(ids[i]);
                // Recommend starts out selected and becomes selectedSortView, so onClick always
                // has a previous selection to clear.
                if(view.getId() == R.id.tvSortRecommend) {
                    view.setSelected(true);
                    selectedSortView = view;
                }

                view.setText(sortNames[i]);
                view.setOnClickListener(this);
                options.addView(view);
            }

            container.addView(section);

        }

        @Override
        public void onClick(View v) {
            // Tapping the current sort does nothing. Otherwise the switch moves the selection and
            // sends a sort code to the grid: "7" for recommend, "6" for latest, "1" for sales.
            if (v == selectedSortView) return;
            switch (v.getId()) {
                case R.id.tvSortRecommend:
                    v.setSelected(true);
                    selectedSortView.setSelected(false);
                    selectedSortView = v;
                    gridFragment.setSort("7");
                    break;
                case R.id.tvSortLatest:
                    v.setSelected(true);
                    selectedSortView.setSelected(false);
                    selectedSortView = v;
                    gridFragment.setSort("6");
                    break;
                case R.id.tvSortSales:
                    v.setSelected(true);
                    selectedSortView.setSelected(false);
                    selectedSortView = v;
                    gridFragment.setSort("1");
                    break;
            }
        }
    }
}
