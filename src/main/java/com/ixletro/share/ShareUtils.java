/*
 * Offers three static actions on a page URL, each using the caller's Context: copy it to the
 * clipboard and show a toast, open it through an ACTION_VIEW intent, or send the title and URL as
 * plain text through a chooser.
 */
package com.ixletro.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixletro.util.StringUtils;
import com.ixletro.util.ToastUtils;
import com.ixletro.webview.R;

/**
 * The built-in share actions for a page URL.
 */
public class ShareUtils {

    public static void copyToClipboard(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL serves as both the clip's label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
        ToastUtils.showResource(context, R.string.lib_share_link_copied);
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Sends the title and URL as plain text through the system chooser.
     */
    public static void share(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A title of Daily gives "Daily " followed by the URL, while an empty title leaves the URL
        // on its own.
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.isEmpty(title) ? url : title + " " + url);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.lib_share_more)));
    }

}
