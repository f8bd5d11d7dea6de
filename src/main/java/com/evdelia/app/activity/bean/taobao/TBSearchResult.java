/*
 * Holds one answer of ServerApi.buildSearchRequest. Under data it carries a page of items
 * (pageList), the navigators of the filter drawer (navigator) and, in condition, the navigators
 * already selected. Navigators nest one level deep: each NavigatorEntity lists its choices as
 * SubIdsEntity, and both carry an id, a name and a type. Number fields read as 0 and the others as
 * null when the answer omits them.
 */
package com.evdelia.app.activity.bean.taobao;

import java.util.List;

public class TBSearchResult {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * The filters in force for this answer; selectedNavigator uses the same NavigatorEntity
         * shape as the drawer list.
         */
        private ConditionEntity condition;
        /**
         * ServerApi.buildSearchRequest documents these as sent when showDefault is set, so other
         * answers may lack them and leave this null.
         */
        private List<NavigatorEntity> navigator;
        /**
         * The items of the requested page, in the order chosen by sortType and the sort order
         * parameter.
         */
        private List<PageListEntity> pageList;

        public ConditionEntity getCondition() {
            return condition;
        }

        public void setCondition(ConditionEntity condition) {
            this.condition = condition;
        }

        public List<NavigatorEntity> getNavigator() {
            return navigator;
        }

        public void setNavigator(List<NavigatorEntity> navigator) {
            this.navigator = navigator;
        }

        public List<PageListEntity> getPageList() {
            return pageList;
        }

        public void setPageList(List<PageListEntity> pageList) {
            this.pageList = pageList;
        }

        public static class ConditionEntity {
            private List<NavigatorEntity> selectedNavigator;

            public List<NavigatorEntity> getSelectedNavigator() {
                return selectedNavigator;
            }

            public void setSelectedNavigator(List<NavigatorEntity> selectedNavigator) {
                this.selectedNavigator = selectedNavigator;
            }
        }

        public static class NavigatorEntity {
            /**
             * The navigator id; together with a SubIdsEntity id it forms one navId:subId pair of
             * the filter string that buildSearchRequest sends, with pairs joined by ';', for
             * example 12:3;15:7.
             */
            private int id;
            private String name;
            private String type;
            private List<SubIdsEntity> subIds;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<SubIdsEntity> getSubIds() {
                return subIds;
            }

            public void setSubIds(List<SubIdsEntity> subIds) {
                this.subIds = subIds;
            }

            /**
             * One choice within a navigator, shaped like the navigator itself but with no further
             * level.
             */
            public static class SubIdsEntity {
                private int id;
                private String name;
                private String type;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }

        public static class PageListEntity {
            /**
             * A long, the same type that ServerApi.buildCouponLinkRequest and AuctionCodeLoader
             * take as the item id, so it can be passed there without conversion.
             */
            private long auctionId;
            private String title;
            private String pictUrl;
            /**
             * Prices and the coupon amount arrive as strings; callers parse them before any
             * arithmetic.
             */
            private String zkPrice;
            private String couponPrice;
            private String couponAmount;
            /**
             * An int, unlike the price fields, so an absent value reads as 0.
             */
            private int biz30day;
            private String shopTitle;

            public long getAuctionId() {
                return auctionId;
            }

            public void setAuctionId(long auctionId) {
                this.auctionId = auctionId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPictUrl() {
                return pictUrl;
            }

            public void setPictUrl(String pictUrl) {
                this.pictUrl = pictUrl;
            }

            public String getZkPrice() {
                return zkPrice;
            }

            public void setZkPrice(String zkPrice) {
                this.zkPrice = zkPrice;
            }

            public String getCouponPrice() {
                return couponPrice;
            }

            public void setCouponPrice(String couponPrice) {
                this.couponPrice = couponPrice;
            }

            public String getCouponAmount() {
                return couponAmount;
            }

            public void setCouponAmount(String couponAmount) {
                this.couponAmount = couponAmount;
            }

            public int getBiz30day() {
                return biz30day;
            }

            public void setBiz30day(int biz30day) {
                this.biz30day = biz30day;
            }

            public String getShopTitle() {
                return shopTitle;
            }

            public void setShopTitle(String shopTitle) {
                this.shopTitle = shopTitle;
            }
        }
    }
}
