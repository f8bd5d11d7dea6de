/*
 * Lets an activity's screen logic live in a separate object that holds the activity and a content
 * view. Every setContentView overload ends in the two-argument version, which records the view and
 * then runs onContentViewSet, initData, initView and initListeners in that order. The view is only
 * stored here and is not attached to the activity by this class. The other methods are shortcuts
 * for inflation, resources, toasts and dp conversion that go through the held activity, and
 * onResume and onPause are empty hooks.
 */
package com.ixletro.ui.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletro.util.DensityUtils;
import com.ixletro.util.ToastUtils;
import com.ixletro.util.ViewInflater;

public abstract class ActivityDelegate {

    private Activity activity;
    private View contentView;

    protected ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    protected final void setContentView(int layoutResID) {
        setContentView(findView(layoutResID));
    }

    protected final void setContentViewWithParams(int layoutResID, ViewGroup.LayoutParams params) {
        setContentView(findView(layoutResID), params);
    }

    protected final void setContentView(View view) {
        // When the view has no layout params of its own, it gets FrameLayout params that match the
        // parent in both directions.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(view, params);
    }

    protected final void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);

        // contentView is assigned before the hooks run, so initData, initView and initListeners
        // can already use findViewById and getContentView.
        contentView = view;
        onContentViewSet(contentView);

        initData();
        initView();
        initListeners();
    }

    protected void onContentViewSet(View contentView) {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    /**
     * 是否正在销毁
     *
     * @return true代表正在销毁
     */
    protected final boolean isFinishing() {
        // A delegate with no activity counts as finishing.
        return activity == null || activity.isFinishing();
    }

    public final Activity getActivity() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 通过id取View
     *
     * @param id view的id
     * @param <T> 泛型
     * @return id对应的View
     */
    public <T extends View> T findViewById(int id) {
        // Searches only the stored content view, so calling this before setContentView throws a
        // NullPointerException.
        return getContentView().findViewById(id);
    }

    /**
     * 显示一个文本消息的Toast
     *
     * @param message 消息的内容
     */
    public final void showToast(String message) {
        ToastUtils.show(getActivity().getApplicationContext(), message);
    }

    public final void showToastById(int resId) {
        showToast(getString(resId));
    }

    public final String getString(int resId) {
        return getActivity().getResources().getString(resId);
    }

    /**
     * 取自布局填充器的视图
     *
     * @param resId 布局资源
     * @param <T> 泛型，方便取子类的View
     * @return 布局
     */
    public final <T extends View> T findView(int resId) {
        // Inflates a new view from the layout resource rather than looking up an existing one.
        return ViewInflater.inflateView(getActivity(), resId);
    }

    public final <T extends View> T inflate(int resource, ViewGroup root) {
        return ViewInflater.inflate(getActivity(), resource, root);
    }

    public final <T extends View> T inflateAttach(int resource, ViewGroup root,
        boolean attachToRoot) {
        return ViewInflater.inflateWithRoot(getActivity(), resource, root, attachToRoot);
    }

    public final int dpToPx(float dipValue) {
        return DensityUtils.dpToPx(getActivity().getApplicationContext(), dipValue);
    }

    public final int getColor(int resId) {
        return getActivity().getResources().getColor(resId);
    }
}
