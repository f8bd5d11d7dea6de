/*
 * Hands URLs with either of the two app schemes checked below to another app through an
 * ACTION_VIEW intent, and reports whether the URL was dealt with. It returns false for a null
 * context, an empty URL or any other scheme, and true once the intent is started.
 */
package com.ixletro.webview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixletro.util.StringUtils;
import com.ixletro.util.ToastUtils;
import com.ixletro.webview.R;

public class ExternalAppLauncher {

    public static boolean launchExternalApp(Context context, String url) {
        boolean result = false;
        if (context == null || StringUtils.isEmpty(url)) {
            return result;
        }
        try {
            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            if (url.startsWith("weixin://")) {
                ToastUtils.showResource(context, R.string.toast_wxpay_no_weixin);
            }
            result = true;
        }
        return result;
    }
}
