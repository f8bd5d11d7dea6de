/*
 * Runs the chrome around a web page shown by the delegate's presenter: toolbar buttons and title,
 * a top progress bar, a bottom navigation bar and a share dialog. readThemeAttributes fills the
 * flags that setupToolbarViews and setupListeners read, and initData sets mUrl, which onCreate
 * needs to load the page. Page events such as onPageStarted, onProgress, onPageFinished,
 * onReceivedTitle and onScrollChanged then fade these views in and out or show and hide them.
 * Small listener classes route clicks back into the package-private on-click methods.
 */
package com.ixletro.webview.ui;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.share.ShareDialog;
import com.ixletro.share.ShareItem;
import com.ixletro.share.ShareUtils;
import com.ixletro.ui.activity.ActivityHost;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.util.Logger;
import com.ixletro.util.StringUtils;
import com.ixletro.util.ViewInflater;
import com.ixletro.webview.R;
import com.ixletro.webview.ui.callback.WebViewCallback;
import com.ixletro.webview.ui.callback.WebViewConstants;
import com.ixletro.webview.util.ViewFadeUtils;
import com.ixletro.webview.view.NavigationBar;

import java.util.List;

import javax.inject.Inject;

public class WebViewController {

    @Inject
    ActivityHost activity;
    @Inject
    WebViewCallback delegate;

    /**
     * Assigned only in updateTitle from the activity's title view, so it is null until updateTitle
     * has run.
     */
    TextView titleView;
    /**
     * Set by attachNavigationBar. Page and scroll handlers show or hide it only when it is
     * non-null.
     */
    NavigationBar navigationBar;
    /**
     * Non-null only after setupProgressBar ran with progressEnabled true.
     */
    ProgressBar progressBar;
    /**
     * closeButton and backButton are created only when the toolbar has them, and they start fully
     * transparent.
     */
    ImageButton closeButton;
    ImageButton backButton;
    /**
     * Created in initData. Every share method dereferences it, so they must run after initData.
     */
    ShareDialog shareDialog;

    Drawable titleCloseIcon;
    String mUrl;
    CharSequence mTitle;
    /**
     * True exactly when the theme supplied a close-icon drawable.
     */
    boolean hasTitleCloseIcon;
    boolean progressEnabled;
    /**
     * navDisplay and navAnimate hold these defaults until readThemeAttributes runs.
     * attachNavigationBar also sets navDisplay to true and navAnimate to the mode it used.
     */
    boolean navDisplay = false;
    boolean navAnimate = true;
    boolean longClickable = true;
    /**
     * Pixel height from the theme, 0 when unset. It becomes the bar's layout height.
     */
    int navHeight;
    int navElevation;


    @Inject
    WebViewController() {
    }

    /**
     * mUrl must already be set by initData, or load receives null. The page is loaded before the
     * view is set, so the screen's init hooks, which setContentView runs, already see its URL.
     */
    void onCreate() {
        delegate.getPresenter().load(mUrl);
        activity.setContentView(delegate.getPresenter().getView());
    }

    /**
     * Reads two styled-attribute sets from the activity theme and recycles each after use. A
     * missing attribute gets its default: long clicks allowed, no progress bar, nav bar hidden but
     * animated, height and elevation 0.
     */
    void readThemeAttributes() {
        TypedArray a = activity.obtainStyledAttributes(R.styleable.Theme);
        longClickable = a.getBoolean(R.styleable.Theme_longClickable, true);
        progressEnabled = a.getBoolean(R.styleable.Theme_progressEnable, false);
        titleCloseIcon = a.getDrawable(R.styleable.Theme_titleCloseIcon);
        hasTitleCloseIcon = titleCloseIcon != null;
        a.recycle();

        a = activity.obtainStyledAttributes(R.styleable.NavigationBar);
        navDisplay = a.getBoolean(R.styleable.NavigationBar_navDisplay, false);
        navAnimate = a.getBoolean(R.styleable.NavigationBar_navAnimate, true);
        navHeight = a.getDimensionPixelSize(R.styleable.NavigationBar_navHeight, 0);
        navElevation = a.getDimensionPixelSize(R.styleable.NavigationBar_navElevation, 0);
        a.recycle();
    }

    void initData() {
        // Either value is null when its extra is missing.
        mUrl = activity.getIntent().getStringExtra("KEY_URL");
        mTitle = activity.getIntent().getCharSequenceExtra("KEY_TITLE");

        // Builds the share dialog from the delegate's menu items and routes item clicks to
        // onShareItemClick.
        shareDialog = new ShareDialog(activity);
        shareDialog.setItems(delegate.getMenuItems());
        shareDialog.setItemClickListener(ShareItemClickListener.create(this));
    }

    void onShareItemClick(int position, View v, ShareItem item) {
        delegate.onCustomMenu(position, v, item);
    }

    void setupToolbarViews() {
        // Without a toolbar this method does nothing at all.
        if (activity.hasToolbar()) {
            if (activity.isBackButtonEnabled()) {
                backButton = activity.addBackButton();
                // The button starts invisible; updateButtonVisibility fades it in once a page
                // finishes loading.
                backButton.setAlpha(0.0f);
            }
            if (hasTitleCloseIcon()) {
                closeButton = activity.addToolbarRightIcon(titleCloseIcon, createCloseIconListener());
                closeButton.setAlpha(0.0f);
            }

            // give both title buttons the same minimum width
            if (activity.isBackButtonEnabled() && hasTitleCloseIcon()) {
                backButton.setMinimumWidth(WebViewConstants.titleButtonMinWidth);
                closeButton.setMinimumWidth(WebViewConstants.titleButtonMinWidth);
            }

            activity.setTitle(mTitle);
            // An empty title hides the text view until setTitle or onReceivedTitle fades a title
            // in. titleView must already be set here.
            if (StringUtils.isEmpty(mTitle)) {
                titleView.setAlpha(0.0f);
            }

            // With no view left of the title, the title gets the standard horizontal margin as
            // padding from the toolbar edge.
            if (!activity.hasToolbarLeftView()) {
                ((Toolbar.LayoutParams) titleView.getLayoutParams()).leftMargin = Dimens.horizontalMargin;
            }

            if (activity.getToolbar().getChildCount() == 2) {
                ((Toolbar.LayoutParams) titleView.getLayoutParams()).rightMargin = Dimens.horizontalMargin;
            }
        }
    }

    /**
     * Returns true, consuming the long click, only when the theme set longClickable to false. The
     * view argument is not consulted.
     */
    boolean isLongClickBlocked(View v) {
        return !longClickable;
    }

    void setupListeners() {
        // Long-click blocking goes on the presenter's view. The progress bar and the navigation
        // bar are then added as content views, each only if its theme flag is on.
        delegate.getPresenter().getView().setOnLongClickListener(NoLongClickListener.create(this));
        setupProgressBar();
        setupNavigationBar();
    }

    public ShareDialog getShareDialog() {
        return shareDialog;
    }

    public List<ShareItem> getShareItems() {
        return shareDialog.buildItems();
    }

    /**
     * The dialog is dismissed first in every case. Built-in actions use the presenter's current
     * URL and title, not mUrl. The method returns false for a null action or any action other than
     * the three handled, and true once one of them ran.
     */
    boolean handleShareItem(ShareItem item) {
        boolean result = true;
        dismissShareDialog();
        ShareItem.ShareAction action = item.action;
        if (action != null) {
            String url = delegate.getPresenter().getUrl();
            String title = delegate.getPresenter().getTitle();
            switch (action) {
                case COPY_LINK:
                    ShareUtils.copyToClipboard(activity, url);
                    break;
                case BROWSER:
                    ShareUtils.openUrl(activity, url);
                    break;
                case MORE:
                    ShareUtils.share(activity, url, title);
                    break;
                default:
                    result = false;
                    break;
            }
        } else {
            result = false;
        }
        return result;
    }

    public void showShareDialog() {
        shareDialog.show();
    }

    public void dismissShareDialog() {
        shareDialog.dismiss();
    }

    /**
     * Whether web activity has a title bar close icon.
     */
    public boolean hasTitleCloseIcon() {
        return hasTitleCloseIcon;
    }

    private View.OnClickListener createCloseIconListener() {
        return CloseIconClickListener.create(this);
    }

    void onCloseIconClick(View v) {
        // Only a fully opaque icon reaches the delegate, whose closePage closes the screen; taps
        // during or before the fade-in are ignored.
        if (v.getAlpha() == 1.0f) {
            delegate.closePage();
        }
    }

    /**
     * Display a title bar close icon.
     */
    public void showCloseIcon(long delay) {
        // Does nothing when closeButton is null or already fully opaque.
        ViewFadeUtils.fadeInDelayed(closeButton, delay);
    }

    /**
     * Display a title bar back button icon.
     */
    public void showBackButton(long delay) {
        ViewFadeUtils.fadeInDelayed(backButton, delay);
    }

    /**
     * Fade in the close icon and the back button, the back button after the close icon.
     */
    public void updateButtonVisibility() {
        // For example, with both icons the close icon fades in at once over 200 ms. The back
        // button waits 200 ms, so its fade starts as the first one ends.
        if (hasTitleCloseIcon()) {
            showCloseIcon(0L);
            if (activity.isBackButtonEnabled()) {
                showBackButton(200L);
            }
        } else if (activity.isBackButtonEnabled()) {
            showBackButton(0L);
        }
    }

    public void setTitle(CharSequence title) {
        updateTitle(title, false);
    }

    /**
     * storeTitle true replaces mTitle, which keeps later page titles from overriding it when
     * non-empty. setTitle passes false, so a page's title is shown but never stored. titleView is
     * refreshed from the activity on each call.
     */
    public void updateTitle(CharSequence title, boolean storeTitle) {
        if (storeTitle) {
            mTitle = title;
        }
        titleView = activity.getTitleTextView();
        ViewFadeUtils.setTextWithFade(titleView, title);
    }

    public boolean isProgressEnabled() {
        return progressEnabled;
    }

    /**
     * Setup progress bar.
     */
    private void setupProgressBar() {
        if (progressEnabled) {
            progressBar = delegate.getProgressBar();
            // The bar starts transparent; onPageStarted fades it in and reaching 100 fades it out.
            progressBar.setAlpha(0.0f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The bar is pushed below a toolbar that does not overlay the content. A translucent
            // system bar adds the status bar height, e.g. a 56 px toolbar plus a 24 px status bar
            // gives a top margin of 80.
            if (activity.hasToolbar() && !activity.isToolbarOverlay()) {
                int barBottom = activity.getToolbarHeight();
                params.topMargin = activity.isSystemBarTranslucent() ? barBottom + Dimens.statusBarHeight : barBottom;
            }
            activity.addContentView(progressBar, params);
        }
    }

    ProgressBar createProgressBar() {
        // Inflates the bar from the library layout. The result is not attached or configured here.
        return ViewInflater.inflateView(activity, R.layout.lib_view_web_progress_bar);
    }

    private void setupNavigationBar() {
        // Attaches with reset false, so an animated bar stays hidden until onPageFinished or a
        // scroll shows it.
        if (navDisplay) {
            navigationBar = delegate.getNavigationBar();
            if (navigationBar != null) {
                attachNavigationBar(navigationBar, createNavigationBarParams(), navAnimate, /*reset*/false);
            }
        }
    }

    /**
     * Attach the navigationBar to the activity content.
     */
    private void attachNavigationBar(NavigationBar navigationBar,
                                     FrameLayout.LayoutParams params,
                                     boolean animation,
                                     boolean reset) {
        // An animated bar starts transparent and shifted down by its own height, off screen, for
        // show() to bring in. A static bar instead gets a content bottom margin of height minus
        // elevation, e.g. a 48 px bar with 4 px elevation gives 44 px, so bar and content overlap
        // by the elevation.
        if (animation) {
            navigationBar.setAlpha(0.0f);
            navigationBar.setTranslationY(params.height);
        } else {
            activity.getContentLayoutParams().bottomMargin = params.height - navElevation;
        }
        activity.addContentView(navigationBar, params);
        // With animation, reset shows the bar at once instead of waiting for page events.
        // setupNavigationBar passes false.
        if (animation && reset) {
            navigationBar.show();
        }

        // Records the attached state so the page and scroll handlers act on this bar.
        navDisplay = true;
        this.navigationBar = navigationBar;
        navHeight = params.height;
        navAnimate = animation;
    }

    private FrameLayout.LayoutParams createNavigationBarParams() {
        // The bar is full width, navHeight tall and pinned to the bottom of the content frame. An
        // unset theme height of 0 gives a zero-height bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                navHeight);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    NavigationBar createNavigationBar() {
        // The layout must hold at least five nav items in order: back, close, forward, menu,
        // share. They are wired by index below.
        NavigationBar navigationBar = ViewInflater.inflateView(activity,
                R.layout.lib_view_web_navigation_bar);
        navigationBar.getNavItem(0).setOnClickListener(BackClickListener.create(this));
        navigationBar.getNavItem(1).setOnClickListener(CloseClickListener.create(this));
        navigationBar.getNavItem(2).setOnClickListener(ForwardClickListener.create(this));
        navigationBar.getNavItem(3).setOnClickListener(MenuClickListener.create(this));
        navigationBar.getNavItem(4).setOnClickListener(ShareClickListener.create(this));
        return navigationBar;
    }

    void onBackClick(View v) {
        delegate.getPresenter().goBack();
    }

    void onCloseClick(View v) {
        // This finishes the activity directly, unlike the toolbar close icon, which goes through
        // delegate.closePage.
        activity.finish();
    }

    void onForwardClick(View v) {
        delegate.getPresenter().goForward();
    }

    void onMenuClick(View v) {
        delegate.onNavMenuClick((ImageView) v);
    }

    void onShareClick(View v) {
        shareDialog.show();
    }

    void onPageStarted(String url, Bitmap favicon) {
        if (Logger.DEBUG) {
            Logger.debug("core-web", activity.getClass().getSimpleName() + " onPageStarted # url: " + url);
        }
        // When progress is disabled progressBar is null, and fadeIn ignores it.
        ViewFadeUtils.fadeIn(progressBar);
    }

    void onPageFinished(String url) {
        if (Logger.DEBUG) {
            Logger.debug("core-web", activity.getClass().getSimpleName() + " onPageFinished # url: " + url);
        }
        // The toolbar buttons start transparent and first appear here, after a page finishes.
        updateButtonVisibility();
        // Only an animated bar needs showing here; a static bar was never hidden.
        if (navDisplay && navAnimate && navigationBar != null) {
            navigationBar.show();
        }
    }

    void onReceivedError(int errorCode, String description, String failingUrl) {
        if (Logger.DEBUG) {
            Logger.debug("core-web", activity.getClass().getSimpleName() + " onReceivedError # errorCode: " + errorCode + " description: " + description + " failingUrl: " + failingUrl);
        }
    }

    void onReceivedTitle(String title) {
        if (activity.hasToolbar()) {
            // A title from the intent, or one stored by updateTitle with storeTitle true, wins
            // over the page's title. Otherwise each page title replaces the last one, since it is
            // not stored.
            if (StringUtils.isEmpty(mTitle)) {
                setTitle(title);
            }
        }
    }

    void onProgress(int progress) {
        if (progressEnabled && progressBar != null) {
            progressBar.setProgress(progress);
            // At 100 the bar fades out; the next onPageStarted fades it back in.
            if (progress == 100) {
                ViewFadeUtils.fadeOut(progressBar);
            }
        }
    }

    void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (navDisplay && navAnimate && navigationBar != null) {
            // Scrolling down hides the bar, and any other change, including none, shows it. For
            // example, oldt 300 to t 340 hides the bar, and 340 to 300 shows it.
            if (t > oldt) {
                navigationBar.hide();
            } else {
                navigationBar.show();
            }
        }
    }

    /**
     * Returns the original URL.
     */
    public String getOriginalUrl() {
        // This is the URL from the launch intent, while handleShareItem uses the presenter's
        // current URL.
        return mUrl;
    }
}
