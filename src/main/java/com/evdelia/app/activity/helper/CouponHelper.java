/*
 * Rewrites coupon click URLs before opening them. findAdzoneId locates an id made of mm_ followed
 * by three digit groups, and replacePid swaps it for a fixed id. openCoupon starts
 * CouponDetailWebActivity with the rewritten URL, or with a null URL when the click URL has no
 * such id.
 */
package com.evdelia.app.activity.helper;

import android.app.Activity;

import com.ixletro.util.StringUtils;
import com.evdelia.app.activity.main.CouponDetailWebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CouponHelper {

    public static void openCoupon(Activity activity, String couponClickUrl, long itemid, String title,
                                  String pictUrl) {
        String originPid = CouponHelper.findAdzoneId(couponClickUrl);
        if (StringUtils.isNotEmpty(originPid)) {
            CouponDetailWebActivity.start(activity, itemid, CouponHelper.replacePid(couponClickUrl, originPid), title, pictUrl);
        } else {
            CouponDetailWebActivity.start(activity, itemid, null, title, pictUrl);
        }
    }

    public static String replacePid(String url, String adzoneId) {
        String adzone = "_00000000_";
        // String.replace swaps every occurrence of adzoneId, so each copy of the found id becomes
        // mm_000000000_00000000_000000000.
        return url.replace(adzoneId, "mm_000000000" + adzone + "000000000");
    }

    public static String replaceAdzoneId(String url) {
        String adzoneId = CouponHelper.findAdzoneId(url);
        if (StringUtils.isNotEmpty(adzoneId)) {
            url = CouponHelper.replacePid(url, adzoneId);
        }
        return url;
    }

    /**
     * Returns the first match. For example "a?pid=mm_12_345_6789&x=1" gives "mm_12_345_6789". Null
     * text, empty text or text without a match gives null.
     */
    public static String findAdzoneId(String text) {
        if (!StringUtils.isEmpty(text)) {
            String regex = "mm_[0-9]+_[0-9]+_[0-9]+";
            for (Matcher matcher = Pattern.compile(regex).matcher(text); matcher.find(); ) {
                String group = matcher.group();
                if (StringUtils.isNotEmpty(group)) {
                    return group;
                }
            }
        }
        return null;
    }
}
