/*
 * Runs the app's main screen, where a bottom bar switches between a tabbed home pager, a search
 * panel and a "mine" panel. onCreate builds the header and the panels, registers the bottom-bar
 * listener and starts loadTabs, which fetches the home tab list and passes it to bindTabs.
 * bindTabs puts a fixed home fragment first and one grid fragment per entry after it. The
 * bottom-bar listener, applySex and setupHomeTab share the homeLoaded and searchLoaded flags with
 * ServerApi's gender and update flags to decide when home or search is rebuilt. Each tab switch
 * paints a colored overlay, animates it in, swaps panel visibility and then fades the bottom bar
 * back.
 */
package com.evdelia.app.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.net.JoyNet;
import com.ixletro.ui.adapter.ListFragmentStateAdapter;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.state.BaseFragment;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.ui.view.viewpager.JViewPager;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.Logger;
import com.ixletro.util.ToastUtils;
import com.ixletro.util.ViewVisibility;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.activity.bean.HomeTab;
import com.evdelia.app.activity.bean.TabElementEntity;
import com.evdelia.app.activity.helper.ClipboardHelper;
import com.evdelia.app.activity.helper.UpgradeHelper;
import com.evdelia.app.activity.trade.api.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity {

    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press only warns.
     */
    private long lastBackPressTime;

    public static void start(Activity from) {
        // A null caller starts nothing.
        if (from != null) {
            from.startActivity(new Intent(from, MainActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // The header is built here because onResume passes headerHelper to the clipboard check and
        // onBackPressed asks it first.
        initTopBar();
        initViews();
        // loadTabs uses tipView and progressBar, which initViews assigns, so it has to run after
        // initViews.
        loadTabs();

        // The hot-search request is queued without a callback in this class.
        JoyNet.getRequestQueue()
                .add(ServerApi.buildHotSearchRequest());
        checkUpgrade();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // minePanel is created in initViews during onCreate, so it exists by the first resume.
        minePanel.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Runs on every resume, so the clipboard is checked each time the screen returns to the
        // foreground.
        ClipboardHelper.checkClipboard(this, headerHelper);
    }
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Retry path after a failed tab load. It calls loadTabs again, which hides the tip and shows
     * the spinner.
     */
    void onTipClicked(View view) {
        loadTabs();
    }

    private AppBarLayout appBar;

    /**
     * Marks only the fragment at currentTabIndex. Before the first successful bindTabs,
     * tabFragments is null and the guard turns this into a no-op.
     */
    public void markCurrentTabReady() {
        if (CollectionUtils.isNotEmpty(tabFragments)) {
            tabFragments.get(currentTabIndex).markReady();
        }
    }

    public void markCurrentTabUnready() {
        if (CollectionUtils.isNotEmpty(tabFragments)) {
            tabFragments.get(currentTabIndex).markUnready();
        }
    }

    private ListFragmentStateAdapter pagerAdapter;
    private JViewPager viewPager;
    private FrameLayout searchContainer;
    private FrameLayout mineContainer;
    private HeaderHelper headerHelper;
    private SearchHomeFragment searchPanel;
    private MineView minePanel;
    private boolean homeLoaded;
    private boolean searchLoaded;
    private void initTopBar() {
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // The header's drawer layout is added directly to the window's decor view rather than to
        // the activity layout.
        headerHelper = new HeaderHelper(this);
        ((ViewGroup) getWindow().getDecorView())
                .addView(headerHelper.getDrawerLayout());
    }

    private View tipView;
    private void initViews() {
        tipView = findViewById(R.id.llTip);
        // The tip is preset with the network-failure icon and text and stays hidden until showTip.
        tipView.setOnClickListener(MainClickListener.create(this));
        ((ImageView) tipView.findViewById(R.id.ivTip))
                .setImageResource(R.drawable.ic_tip_2);
        ((TextView) tipView.findViewById(R.id.tvTip)).setText(R.string.network_failed);
        ViewVisibility.hideView(tipView);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        bottomBarOuter = findViewById(R.id.bb_bottom_bar_outer_container);
        overlayView = findViewById(R.id.bb_bottom_bar_background_overlay);
        searchContainer = (FrameLayout) findViewById(R.id.frame_search_container);
        // Both panels are built once and stay attached to their containers for the activity's
        // life.
        searchPanel = new SearchHomeFragment(this);
        searchContainer.addView(searchPanel.getContentContainer());
        mineContainer = (FrameLayout) findViewById(R.id.frame_mine_container);
        minePanel = new MineView(this);
        mineContainer.addView(minePanel.getContentView());
        ((BottomBar) findViewById(R.id.bottomBar)).setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int id) {
                // the first selection callback is ignored
                if (skipNextSelection) {
                    // The flag starts true and is cleared here, so exactly one callback is dropped
                    // during the activity's life.
                    skipNextSelection = false;
                    return;
                }

                int color = -1;
                switch (id) {
                    case R.id.action_home:
                        // Going home marks the current pager fragment ready, and the other two
                        // tabs mark it unready.
                        markCurrentTabReady();
                        color = R.color.color_theme_girl_home;
                        // While isGenderCommitted() is false, both loaded flags are cleared, so home
                        // is rebuilt on every selection. Otherwise it is rebuilt only if not yet
                        // loaded and the update flag is set, and that flag is then consumed.
                        if (!ServerApi.isGenderCommitted()) {
                            homeLoaded = false;
                            searchLoaded = false;
                        }
                        if (!homeLoaded) {
                            if (!ServerApi.isGenderCommitted()) {
                                ServerApi.setUpdateFlag(true);
                                ServerApi.commitGender();
                                setupHomeTab();
                            } else if(ServerApi.isUpdateFlag()){
                                ServerApi.setUpdateFlag(false);
                                setupHomeTab();
                            }
                        }
                        break;
                    case R.id.action_search:
                        markCurrentTabUnready();
                        color = R.color.color_theme_girl_search;
                        if (!ServerApi.isGenderCommitted()) {
                            homeLoaded = false;
                            searchLoaded = false;
                        }
                        // Example with the gender already committed: if searchLoaded is false and
                        // the update flag is true, the flag is cleared and setupSearchTab runs. If
                        // the flag is false, nothing reloads and searchLoaded stays false, so the
                        // next search selection checks again.
                        if (!searchLoaded) {
                            if (!ServerApi.isGenderCommitted()) {
                                ServerApi.setUpdateFlag(true);
                                ServerApi.commitGender();
                                setupSearchTab();
                            } else if(ServerApi.isUpdateFlag()){
                                ServerApi.setUpdateFlag(false);
                                setupSearchTab();
                            }
                        }
                        break;
                    // "Mine" has no loading logic and only changes the color and the visible
                    // panel.
                    case R.id.action_mine:
                        markCurrentTabUnready();
                        color = R.color.color_theme_girl_mine;
                        break;
                }
                // color holds a color resource id from the chosen case, and getColor turns it into
                // the ARGB value used by the overlay.
                switchTabWithOverlay(findViewById(id),
                        getResources().getColor(color));
            }
        });
    }

    private void checkUpgrade() {
        UpgradeHelper.checkUpgrade(this, false);
    }

    private void askSexIfNeeded() {
        // Asks only when no sex is stored yet. Because loadTabs calls this after each successful
        // load, the dialog can come back until a choice is saved.
        if (!TBQApplication.getSearchPrefs().hasSex()) {
            SexDialog.showDialog(this, MainPageListener.create(this));
        }
    }

    /**
     * The chosen sex is stored as the gender. Home is rebuilt only while isGenderCommitted() is
     * false.
     */
    void applySex(int sex) {
        TBQApplication.getSearchPrefs().setSex(sex);
        if (!ServerApi.isGenderCommitted()) {
            ServerApi.setUpdateFlag(true);
            ServerApi.commitGender();
            setupHomeTab();
        }
    }

    /**
     * After an earlier successful bindTabs (which assigns pagerAdapter, viewPager and tabLayout),
     * the old fragments are released and the tabs cleared before loadTabs builds a new adapter.
     */
    private void setupHomeTab() {
        // Set first, so later home selections skip the rebuild until the gender check clears the
        // flag again.
        homeLoaded = true;
        FrescoImage.clearCaches();

        // pagerAdapter is null until the first successful load, and then only loadTabs runs.
        if (pagerAdapter != null) {
            pagerAdapter.setEnabled(true);
            pagerAdapter.releaseItems(viewPager);
            pagerAdapter.notifyDataSetChanged();

            tabLayout.removeAllTabs();
        }
        loadTabs();
    }

    private void setupSearchTab() {
        searchLoaded = true;
        // The header, the data and the row views are cleared before loadSearchHome refills the
        // panel.
        searchPanel.removeHeaderView();
        searchPanel.clearData();
        searchPanel.getRecyclerView().removeAllViews();
        searchPanel.loadSearchHome();
    }

    private void hideAppBar() {
        ViewVisibility.hideView(appBar);
    }

    private void showAppBar() {
        ViewVisibility.showView(appBar);
    }

    private ProgressBar progressBar;
    private TabLayout tabLayout;

    private boolean skipNextSelection = true;

    private List<? extends BaseFragment> tabFragments;

    /**
     * The tip is hidden and the spinner shown. Then the tab list is fetched; success binds the
     * tabs, and failure brings back the tip as a retry target.
     */
    private void loadTabs() {
        hideTip();
        showLoading();

        JoyNet.getRequestQueue().
                launch(ServerApi.fetchHomeTabs())
                .compose(this.<HomeTab>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .map(new rx.functions.Func1<HomeTab, ArrayList<TabElementEntity>>() {
                    @Override
                    public ArrayList<TabElementEntity> call(HomeTab homeTab) {
                        return homeTab.getTab_element();
                    }
                })
                .subscribe(new rx.functions.Action1<ArrayList<TabElementEntity>>() {
                    @Override
                    public void call(ArrayList<TabElementEntity> tabs) {

                        // save tabs
                        getIntent().putParcelableArrayListExtra("tabElementEntities",
                                tabs);

                        // Tabs are bound before the sex prompt, because applySex can call
                        // setupHomeTab, which releases the adapter that bindTabs creates.
                        bindTabs(tabs);
                        askSexIfNeeded();
                        hideLoading();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure, the tip, the spinner reset and a timeout toast together
                        // leave the screen ready for a retry tap.
                        showTip();
                        hideLoading();
                        ToastUtils.showResource(getApplicationContext(), R.string.toast_common_timeout);
                    }
                });
    }

    /**
     * Every call creates a new adapter and replaces tabFragments in the same statement, and the
     * new pager starts at its first tab, so the page listener and hide/show use the new list.
     */
    private void bindTabs(List<TabElementEntity> tabs) {
        pagerAdapter = new ListFragmentStateAdapter<>(getSupportFragmentManager());
        pagerAdapter.setEnabled(false);
        pagerAdapter.setItems(tabFragments = buildTabFragments(tabs));
        // Reset so that the page listener's markUnready targets the new list's first page, not an
        // index left from the old list that may no longer exist.
        currentTabIndex = 0;

        viewPager = (JViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(createPageChangeListener());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Linking the tab strip to the pager labels the tabs from the new adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private List<? extends BaseFragment> buildTabFragments(List<TabElementEntity> tabs) {
        List<BaseFragment> tabFragments = new ArrayList<>();
        // Home is always page 0 and starts ready because the pager opens on it. Grid fragments
        // follow in server order, so 3 entries give 4 pages and an empty list gives home alone.
        HomeFragment homeFragment = HomeFragment.newInstance(this)
                .setLabelRes(R.string.today_nice_choice);
        homeFragment.setReady(true);
        tabFragments.add(homeFragment);

        for (TabElementEntity entity : tabs) {
            tabFragments.add(
                    HomeGridFragment.newInstance(this, entity.getCate_collection_id())
                            .setLabel(entity.getName())
            );
        }

        return tabFragments;
    }

    private int currentTabIndex;

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The new page is marked ready before the previous one is marked unready.
                // currentTabIndex then follows the visible page for markCurrentTabReady and
                // markCurrentTabUnready.
                tabFragments.get(position).markReady();
                tabFragments.get(currentTabIndex).markUnready();

                currentTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    @Override
    public void onBackPressed() {
        // When the header consumes the press, nothing else happens.
        if (!headerHelper.handleBackPressed()) {
            long now = System.currentTimeMillis();
            // Example: with the last warning at 10000 ms, a press at 11500 gives a gap of 1500, so
            // the activity exits and releases the SDKs. A press at 12500 gives a gap of 2500, so
            // it warns again and restarts the window.
            if (now - lastBackPressTime > 2000) {
                lastBackPressTime = now;
                ToastUtils.showResource(getApplicationContext(), R.string.toast_exit_tip);
            } else {
                super.onBackPressed();
                TBQApplication.releaseSdks();
            }
        }
    }

    private View overlayView;
    private View bottomBarOuter;

    /**
     * The overlay is always reset and painted first. Then Lollipop and later use a circular reveal
     * and older versions use a fade, and both end in finishTabSwitch.
     */
    private void switchTabWithOverlay(final View target, final int tabColor) {
        resetOverlay(tabColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            revealOverlay(target, tabColor);
        } else {
            fadeInOverlay(target, tabColor);
        }
    }

    private void resetOverlay(int tabColor) {
        bottomBarOuter.clearAnimation();
        // Clears leftover animations on both views so a quick second tap starts from a known
        // state.
        overlayView.clearAnimation();

        overlayView.setBackgroundColor(tabColor);
        overlayView.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealOverlay(final View target, final int tabColor) {
        // The reveal centers on the tapped tab. A tab at x=360 with width 181 gives 360 + 90 =
        // 450, because width / 2 is integer division before the float add.
        int x = (int) (ViewCompat.getX(target) + target.getMeasuredWidth() / 2);
        int y = (int) (ViewCompat.getY(target) + target.getMeasuredHeight() / 2);
        int startRadius = 0;
        // The radius grows from 0 to the screen height over 200 ms.
        int endRadius = Dimens.screenHeight;
        Logger.error("jdoe","centerX:::" + x +"  centerY:::" +  y);
        Animator animator = ViewAnimationUtils.createCircularReveal(overlayView, x, y, startRadius, endRadius);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishTabSwitch(target, tabColor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel is handled like end, so an interrupted reveal still swaps the panels and
                // resets the bar.
                finishTabSwitch(target, tabColor);
            }
        });

        animator.start();
    }

    private void fadeInOverlay(final View target, final int tabColor) {
        // The pre-Lollipop path starts the overlay fully transparent and fades it to opaque.
        ViewCompat.setAlpha(overlayView, 0);
        ViewCompat.animate(overlayView)
                .alpha(1f)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        finishTabSwitch(target, tabColor);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        finishTabSwitch(target, tabColor);
                    }
                })
                .start();
    }

    private void finishTabSwitch(final View target, int tabColor) {
        // The bar takes the new color beneath the overlay. The overlay is then hidden and its
        // alpha set back to 1, since a cancelled fade can leave it part-way.
        bottomBarOuter.setBackgroundColor(tabColor);
        overlayView.setVisibility(View.INVISIBLE);
        ViewCompat.setAlpha(overlayView, 1);

        // The target id picks the panel to show. Home hides both panel containers and shows the
        // app bar; search and mine hide the app bar and show only their own container.
        switch (target.getId()){
            case R.id.action_home:
                showAppBar();
                ViewVisibility.hideViews(mineContainer, searchContainer);
                break;
            case R.id.action_search:
                hideAppBar();
                ViewVisibility.hideView(mineContainer);
                ViewVisibility.showView(searchContainer);
                break;
            case R.id.action_mine:
                hideAppBar();
                ViewVisibility.hideView(searchContainer);
                ViewVisibility.showView(mineContainer);
                break;
            default:
                break;
        }

        fadeOutBottomBar();
    }

    private void fadeOutBottomBar() {
        // Fades the whole outer bar container to transparent over 200 ms.
        ViewPropertyAnimator animator = bottomBarOuter
                .animate()
                .alpha(0f)
                .setDuration(200);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetBottomBar();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetBottomBar();
            }

            private void resetBottomBar() {
                // On end or cancel, the colored background is removed and the alpha restored, so
                // the bar shows again without the tab color.
                bottomBarOuter.setBackgroundDrawable(null);
                bottomBarOuter.setAlpha(1f);
            }
        });
        animator.start();
    }

    public void showTip() {
        ViewVisibility.showView(tipView);
    }

    public void hideTip() {
        ViewVisibility.hideView(tipView);
    }

    public void showLoading() {
        // The indeterminate mode is switched on and off together with visibility, so a hidden bar
        // is not left animating.
        progressBar.setIndeterminate(true);
        ViewVisibility.showView(progressBar);
    }

    public void hideLoading() {
        progressBar.setIndeterminate(false);
        ViewVisibility.hideView(progressBar);
    }

}
