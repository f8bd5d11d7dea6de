package com.ixletro.share;

import com.ixletro.webview.R;

/**
 * One entry of the share dialog: an icon and a label. The built-in entries also carry the action
 * they stand for; a screen's own entries made from an icon and a label have no action.
 */
public class ShareItem {

    public enum ShareAction {
        WECHAT(R.drawable.lib_share_wechat, R.string.lib_share_wechat),
        WECHAT_MOMENTS(R.drawable.lib_share_wechat_moments, R.string.lib_share_wechat_moments),
        COPY_LINK(R.drawable.lib_share_copy_link, R.string.lib_share_copy_link),
        BROWSER(R.drawable.lib_share_browser, R.string.lib_share_browser),
        MORE(R.drawable.lib_share_more, R.string.lib_share_more);

        final int iconRes;
        final int titleRes;

        ShareAction(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    public final ShareAction action;
    final int iconRes;
    final int titleRes;

    /**
     * Takes the action's own icon and label.
     */
    public ShareItem(ShareAction action) {
        this.action = action;
        this.iconRes = action.iconRes;
        this.titleRes = action.titleRes;
    }

    public ShareItem(int iconRes, int titleRes) {
        this.action = null;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

}
