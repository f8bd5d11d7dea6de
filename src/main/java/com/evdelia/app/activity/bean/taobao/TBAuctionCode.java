/*
 * Holds the answer of ServerApi.buildCouponLinkRequest(itemId), whose payload sits under data;
 * AuctionCodeLoader.getAuctionCode maps each answer to that DataEntity.
 */
package com.evdelia.app.activity.bean.taobao;

public class TBAuctionCode {
    /**
     * getAuctionCode passes this value on as it is, null included.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String couponLink;
        private String clickUrl;
        /**
         * AuctionCodeLoader.fetchCouponLink passes this short link, together with
         * couponLinkTaoToken and the item title, to ClipboardHelper.copyToken.
         */
        private String couponShortLinkUrl;
        private String couponLinkTaoToken;

        public String getCouponLink() {
            return couponLink;
        }

        public void setCouponLink(String couponLink) {
            this.couponLink = couponLink;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getCouponShortLinkUrl() {
            return couponShortLinkUrl;
        }

        public void setCouponShortLinkUrl(String couponShortLinkUrl) {
            this.couponShortLinkUrl = couponShortLinkUrl;
        }

        public String getCouponLinkTaoToken() {
            return couponLinkTaoToken;
        }

        public void setCouponLinkTaoToken(String couponLinkTaoToken) {
            this.couponLinkTaoToken = couponLinkTaoToken;
        }
    }
}
