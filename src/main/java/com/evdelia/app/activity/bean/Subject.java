/*
 * Holds the coupons of one topic, fetched in a single page by ServerApi.fetchSubject(topicId).
 */
package com.evdelia.app.activity.bean;

import java.util.List;

public class Subject {
    private List<CouponListEntity> coupon_list;

    public List<CouponListEntity> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponListEntity> coupon_list) {
        this.coupon_list = coupon_list;
    }
}
