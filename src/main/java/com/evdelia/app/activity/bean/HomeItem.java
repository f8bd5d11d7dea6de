/*
 * Holds one page of home list items, as returned by ServerApi.fetchTopicItems and
 * fetchCateCollectionItems: topics and coupons come in two separate lists. A topic carries its own
 * coupon as a CouponListEntity, the same type that coupon_list holds.
 */
package com.evdelia.app.activity.bean;

import java.util.List;

public class HomeItem {
    private List<TopicListEntity> topic_list;
    /**
     * Null when the page has no such list; readers check both lists.
     */
    private List<CouponListEntity> coupon_list;

    public List<TopicListEntity> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(List<TopicListEntity> topic_list) {
        this.topic_list = topic_list;
    }

    public List<CouponListEntity> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponListEntity> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public static class TopicListEntity {
        private String topic_id;
        private String title;
        private String subtitle;
        private String description;
        /**
         * A string, not a number: code that computes with it parses it first.
         */
        private String month_sales;
        /**
         * A single coupon, of the same type as the entries of coupon_list; null when the topic has
         * none.
         */
        private CouponListEntity coupon_info;

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMonth_sales() {
            return month_sales;
        }

        public void setMonth_sales(String month_sales) {
            this.month_sales = month_sales;
        }

        public CouponListEntity getCoupon_info() {
            return coupon_info;
        }

        public void setCoupon_info(CouponListEntity coupon_info) {
            this.coupon_info = coupon_info;
        }
    }
}
