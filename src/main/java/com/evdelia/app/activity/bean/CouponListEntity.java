/*
 * Plain data holder for one coupon entry, with ids, three prices kept as text, display texts, a
 * thumbnail and two links, integer flags and counters, and a progress value. It has no logic: each
 * private field has a getter and a setter that store or return the value unchanged. Fields keep
 * Java defaults (zero, false or null) until set. SearchSuggest carries a list of these.
 */
package com.evdelia.app.activity.bean;

public class CouponListEntity {
    private int coupon_id;
    /**
     * raw_price, coupon_price and gap_price are strings, so nothing here parses, compares or
     * totals them; a caller that does arithmetic must parse them and deal with null or malformed
     * text itself.
     */
    private String raw_price;
    private String coupon_price;
    private String gap_price;
    private String url;
    private String title;
    private String subtitle;
    private String description;
    private int platform_id;
    /**
     * item_id is a long while coupon_id is an int, so the two ids cannot be swapped without a
     * narrowing cast.
     */
    private long item_id;
    /**
     * store_type, post_free, month_sales, dateline and status are plain ints, and no setter checks
     * a range, so any value passes through.
     */
    private int store_type;
    private int post_free;
    private int month_sales;
    private String thumbnail_pic;
    private String detail_url;
    private int dateline;
    private int status;
    /**
     * Stored exactly as given; nothing here limits progress to any range.
     */
    private double progress;
    private boolean is_new;

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getRaw_price() {
        return raw_price;
    }

    public void setRaw_price(String raw_price) {
        this.raw_price = raw_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getGap_price() {
        return gap_price;
    }

    public void setGap_price(String gap_price) {
        this.gap_price = gap_price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public int getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getStore_type() {
        return store_type;
    }

    public void setStore_type(int store_type) {
        this.store_type = store_type;
    }

    public int getPost_free() {
        return post_free;
    }

    public void setPost_free(int post_free) {
        this.post_free = post_free;
    }

    public int getMonth_sales() {
        return month_sales;
    }

    public void setMonth_sales(int month_sales) {
        this.month_sales = month_sales;
    }

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * The boolean accessor is formed by prefixing "is" to the field name is_new, which yields
     * isIs_new; renaming the field means renaming this pair too.
     */
    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }
}
