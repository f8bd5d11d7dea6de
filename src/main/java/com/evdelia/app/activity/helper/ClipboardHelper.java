/*
 * Watches the clipboard for a link and turns the page behind it into a dialog. checkClipboard
 * takes the first URL in the clipboard text, fetchClipboardUrl downloads that page asynchronously,
 * and parseExtraData pulls an extraData JSON object out of the page's script elements and shows it
 * in ClipboardDialog with the given header helper. The static lastUrl is shared by every caller,
 * so the same link is not fetched twice in a row. copyToken works the other way, writing a
 * formatted token text onto the clipboard.
 */
package com.evdelia.app.activity.helper;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixletro.net.JoyNet;
import com.ixletro.net.core.PageRequest;
import com.ixletro.net.core.request.UrlRequest;
import com.ixletro.util.CollectionUtils;
import com.ixletro.util.Logger;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.activity.bean.taobao.TBClipboard;
import com.evdelia.app.activity.main.ClipboardDialog;
import com.evdelia.app.activity.main.HeaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardHelper {

    /**
     * Last clipboard URL that was sent for fetching. A later check that finds the same first URL
     * does nothing, while a different URL is fetched and replaces it.
     */
    private static String lastUrl;

    public static void checkClipboard(Activity activity, final HeaderHelper headerHelper) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (StringUtils.isNotEmpty(clipboard.getText())) {
            String input = clipboard.getText().toString();
            Logger.debug("tbq_debug", "ClipboardListener clipborad text:::" + input);
            // Only the first URL found in the clipboard text is used. Text with no match leaves
            // everything unchanged, including lastUrl.
            List<String> strings = findMatches(input, "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");
            if (CollectionUtils.isNotEmpty(strings)) {
                String url = strings.get(0);
                if (!url.equals(lastUrl)) {
                    fetchClipboardUrl(activity, url, headerHelper);
                    // Recorded as soon as the request is launched, whether or not the fetch later
                    // succeeds. A failed link is therefore not retried until a different URL has
                    // been seen.
                    lastUrl = url;
                }
            }
        }
    }

    /**
     * Collects every non-blank match of regex in text, in order of appearance. The pattern is
     * compiled again on each call, and an empty list is returned when nothing matches.
     */
    public static List<String> findMatches(CharSequence text, String regex) {
        List<String> results = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String result = m.group();
            if (!StringUtils.isBlank(result)) {
                results.add(result);
            }
        }
        return results;
    }

    private static void fetchClipboardUrl(final Activity activity, String url, final HeaderHelper headerHelper) {
        UrlRequest request = new UrlRequest(PageRequest.Method.GET, url);
        // The success value is cast to String and handed to parseExtraData. Errors are only
        // logged, so nothing is shown to the user.
        JoyNet.getRequestQueue().launch(request).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                parseExtraData(activity, (String) o, headerHelper);
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                Logger.error("tbq_debug", "ClipboardListener onError:::" + o);
            }
        });
    }

    static void parseExtraData(Activity activity, String html, HeaderHelper headerHelper) {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        List<String> matches = findMatches(html, regex);
        String h5Url = "";
        // The first URL in the page that starts with this prefix becomes the detail link. With no
        // such URL the link stays empty.
        for (String url : matches) {
            if (url.startsWith("https://a.m.taobao.com")) {
                h5Url = url;
                break;
            }
        }

        // Look for the extraData JSON object inside the page's script tags
        for (org.jsoup.nodes.Element e : org.jsoup.Jsoup.parse(html).getElementsByTag("script")) {
            String json = e.data();
            if (StringUtils.isNotEmpty(json)) {
                int start = json.indexOf("extraData");
                if (start > -1) {
                    // Cuts from "extraData" to the first "{" after it and the last "}" in the
                    // script. For example 'window.extraData = {"id":1};' becomes '{"id":1}', which
                    // fastjson maps onto TBClipboard.
                    json = json.substring(start);
                    int openJson = json.indexOf("{");
                    int closeJson = json.lastIndexOf("}");
                    json = json.substring(openJson, closeJson + 1);
                    TBClipboard clipboard = JSON.parseObject(json, TBClipboard.class);
                    // Every script that contains extraData yields its own parsed object and
                    // dialog, and all of them share the same detail link.
                    clipboard.setDetailH5(h5Url);
                    ClipboardDialog.showDialog(activity, clipboard, headerHelper);
                }
            }
        }
    }

    public static void copyToken(String shortLinkUrl, String taoToken, String title, boolean toast) {
        ClipboardManager clipboard = (ClipboardManager) TBQApplication.getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        // The template receives title, shortLinkUrl and taoToken in that order, which differs from
        // the parameter order. The formatted text replaces whatever the clipboard held.
        String content = TBQApplication.formatString(R.string.tao_token_template, title, shortLinkUrl, taoToken);
        clipboard.setText(content);
        if (toast) {
            TBQApplication.showToast(R.string.copy_success);
        }
    }
}
