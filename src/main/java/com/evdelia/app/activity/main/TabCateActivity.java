/*
 * Shows one category as swipeable grid tabs under a toolbar. The launcher passes a title, a type
 * and the tab list as intent extras. onCreate reads them back, builds a fixed first tab for
 * collection "0" followed by one grid per entry, and wires them to a pager and a tab strip. A page
 * listener moves the ready mark to the selected page and keeps its index in currentTabIndex.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixletro.ui.adapter.ListFragmentPagerAdapter;
import com.ixletro.ui.state.BaseFragment;
import com.ixletro.ui.view.JToolbar;
import com.ixletro.ui.view.viewpager.JViewPager;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.TabElementEntity;

import java.util.ArrayList;
import java.util.List;

public class TabCateActivity extends AppCompatActivity {

    private static Intent createIntent(Activity from, String title, String type,
                                       ArrayList<TabElementEntity> tabs) {
        // These extra keys have to match the ones read in onCreate, initToolbar and
        // buildTabFragments.
        Intent intent = new Intent(from, TabCateActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putParcelableArrayListExtra("tabElementEntities", tabs);
        return intent;
    }

    public static void start(Activity from, String title, String type,
                             ArrayList<TabElementEntity> tabs) {
        // A null caller starts nothing.
        if (from != null) {
            from.startActivity(createIntent(from, title, type, tabs));
        }
    }

    public static void startWithTransition(Activity from, String title, String type,
                                           ArrayList<TabElementEntity> tabs, View sharedView) {
        // From Lollipop on, the shared view's transition name drives a scene transition. Older
        // versions fall back to a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(from, sharedView, sharedView.getTransitionName());
            from.startActivity(createIntent(from, title, type, tabs), options.toBundle());
        } else {
            start(from, title, type, tabs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tab_cate);
        initToolbar();
        // The tab list is read back from the extra that createIntent wrote.
        setupTabs(getIntent().getParcelableArrayListExtra("tabElementEntities"));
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

    private void initToolbar() {
        JToolbar toolbar = (JToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, and the title text is set on the toolbar instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationButton(R.drawable.ic_arrow_back_white_24dp, TabCateClickListener.create(this));
        toolbar.setTitle(getIntent().getStringExtra("title"));
    }

    /**
     * Handler for the navigation button that closes this screen.
     */
    void onNavigationClicked(View view) {
        finish();
    }

    private void setupTabs(List<TabElementEntity> tabs) {
        // The adapter, pager and tab strip stay local, and only tabFragments is kept for the page
        // listener.
        ListFragmentPagerAdapter pagerAdapter = new ListFragmentPagerAdapter<>(getSupportFragmentManager());
        pagerAdapter.setEnabled(false);
        pagerAdapter.setItems(tabFragments = buildTabFragments(tabs));

        JViewPager viewPager = (JViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(createPageChangeListener());
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private List<? extends BaseFragment> buildTabFragments(List<TabElementEntity> tabs) {
        // Every tab shares the launch type. The first tab asks for collection "0" under the
        // generic choice label, so n entries give n + 1 tabs.
        String type = getIntent().getStringExtra("type");
        List<BaseFragment> tabFragments = new ArrayList<>();
        tabFragments.add(
                ElementGridFragment.newInstance(this, type, "0")
                        .setLabelRes(R.string.nice_choice)
        );

        for (TabElementEntity entity : tabs) {
            tabFragments.add(
                    ElementGridFragment.newInstance(this, type, entity.getCate_collection_id())
                            .setLabel(entity.getName())
            );
        }

        return tabFragments;
    }

    private List<? extends BaseFragment> tabFragments;
    /**
     * Starts at 0 to match the pager's first page, which the listener later marks unready when the
     * user leaves it.
     */
    private int currentTabIndex;

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The new page is marked ready before the old one is marked unready, and then the
                // index is updated.
                tabFragments.get(position).markReady();
                tabFragments.get(currentTabIndex).markUnready();

                currentTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

}
