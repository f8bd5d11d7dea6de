/*
 * Tests whether two URLs name the same resource by comparing scheme, authority and path segments,
 * so query and fragment are ignored. For example, URLs differing only in ?x=1 versus ?x=2 count as
 * the same.
 */
package com.ixletro.webview.util;

import android.net.Uri;

import com.ixletro.util.StringUtils;

public class UriUtils {

    public static boolean isSameUrl(String url1, String url2) {
        // Two empty strings match; otherwise both strings are parsed and compared.
        return StringUtils.isEmpty(url1) && StringUtils.isEmpty(url2)
                || isSameUri(Uri.parse(url1), Uri.parse(url2));
    }

    public static boolean isSameUri(Uri uri1, Uri uri2) {
        return StringUtils.equals(uri1.getScheme(), uri2.getScheme())
                && StringUtils.equals(uri1.getAuthority(), uri2.getAuthority())
                && uri1.getPathSegments().equals(uri2.getPathSegments());
    }
}
