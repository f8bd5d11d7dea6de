package com.ixletro.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixletro.ui.R;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.util.DensityUtils;
import com.ixletro.util.ToastUtils;
import com.ixletro.util.ViewInflater;
import com.ixletro.util.ViewVisibility;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Activity that draws its own title bar. setContentView puts the view into a content container,
 * lets assembleContentView place that container and the toolbar in the window, adds the title,
 * back and "more" buttons to the toolbar, and then runs initData, initView and initListeners.
 */
public class ActivityHost extends RxAppCompatActivity implements Dimens {

    /**
     * The title bar, a JToolbar. It is null while hasToolbar() returns false, unless an
     * assembleContentView override sets it.
     */
    protected Toolbar toolbar;

    private View contentContainer;
    private TextView titleView;
    private ImageButton backButton;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(findView(layoutResID));
    }

    @Override
    public void setContentView(View view) {
        FrameLayout fragmentContainer = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = container;
        assembleContentView(fragmentContainer, container);
        super.setContentView(fragmentContainer);

        // The buttons go in after assembly, because an override may build the toolbar itself.
        if (toolbar != null) {
            addTitleView();
            if (isBackButtonEnabled()) {
                addBackButton();
            }
            if (hasTitleMoreButton()) {
                addToolbarRightIcon(getResources().getDrawable(R.drawable.lib_ic_title_more),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onTitleMoreClick(v);
                            }
                        });
            }
        }

        initData();
        initView();
        initListeners();
    }

    /**
     * Puts the content container below the toolbar (over the whole window when the toolbar
     * overlays it) and the toolbar on top.
     */
    public void assembleContentView(FrameLayout fragmentContainer, View contentContainer) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (hasToolbar() && !isToolbarOverlay()) {
            params.topMargin = getToolbarHeight();
        }
        fragmentContainer.addView(contentContainer, params);

        if (hasToolbar()) {
            toolbar = findView(R.layout.lib_view_toolbar);
            fragmentContainer.addView(toolbar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getToolbarHeight()));
        }
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    public boolean hasToolbar() {
        return true;
    }

    public boolean isToolbarOverlay() {
        return false;
    }

    /**
     * The window keeps its opaque status bar, so getToolbarHeight() leaves the status bar out.
     */
    public boolean isSystemBarTranslucent() {
        return false;
    }

    public boolean isBackButtonEnabled() {
        return true;
    }

    public int getToolbarHeight() {
        return toolbarHeight;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * The layout params of the content container (the params it was given in
     * assembleContentView).
     */
    public ViewGroup.MarginLayoutParams getContentLayoutParams() {
        return (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
    }

    /**
     * Adds the back button at the start of the toolbar; a second call returns the same button.
     * A click goes to onBackPressed().
     */
    public ImageButton addBackButton() {
        if (backButton == null) {
            backButton = createToolbarButton(getResources().getDrawable(R.drawable.lib_ic_title_back),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
            // Index 0 keeps it left of the title, which was added before it.
            toolbar.addView(backButton, 0, new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.START));
        }
        return backButton;
    }

    /**
     * Adds a button at the end of the toolbar; each one goes left of those added before.
     */
    public ImageButton addToolbarRightIcon(Drawable icon, View.OnClickListener listener) {
        ImageButton button = createToolbarButton(icon, listener);
        toolbar.addView(button, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END));
        return button;
    }

    public boolean hasToolbarLeftView() {
        return backButton != null;
    }

    /**
     * Called by the title bar's "more" button, which is shown only when a screen overrides this.
     */
    public void onTitleMoreClick(View v) {
    }

    private boolean hasTitleMoreButton() {
        try {
            return getClass().getMethod("onTitleMoreClick", View.class).getDeclaringClass()
                    != ActivityHost.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private ImageButton createToolbarButton(Drawable icon, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageDrawable(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        button.setOnClickListener(listener);
        return button;
    }

    private void addTitleView() {
        titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(getTitle());
        toolbar.addView(titleView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * The title view shows the title too (setTitle(int) comes here as well).
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void replaceFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
    }

    /**
     * Inflates the layout, without a parent.
     */
    public <T extends View> T findView(int layoutRes) {
        return ViewInflater.inflateView(this, layoutRes);
    }

    public void showToast(String message) {
        ToastUtils.show(getApplicationContext(), message);
    }

    public void showToastById(int resId) {
        ToastUtils.showResource(getApplicationContext(), resId);
    }

    public void showView(View view) {
        ViewVisibility.showView(view);
    }

    public void hideView(View view) {
        ViewVisibility.hideView(view);
    }

    public void goneView(View view) {
        ViewVisibility.goneView(view);
    }

    public int dpToPx(float dp) {
        return DensityUtils.dpToPx(getApplicationContext(), dp);
    }
}
