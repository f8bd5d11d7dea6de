/*
 * Bean of five strings: a detail link, a low and a high price, a picture and a title. The prices
 * are text, so this class neither parses them nor checks that the low one is below the high one.
 * Each field has a plain getter and setter and is null until set.
 */
package com.evdelia.app.activity.bean.taobao;

public class TBClipboard {
    private String detailH5;
    private String priceL;
    private String priceH;
    private String pic;
    private String title;

    public String getDetailH5() {
        return detailH5;
    }

    public void setDetailH5(String detailH5) {
        this.detailH5 = detailH5;
    }

    public String getPriceL() {
        return priceL;
    }

    public void setPriceL(String priceL) {
        this.priceL = priceL;
    }

    public String getPriceH() {
        return priceH;
    }

    public void setPriceH(String priceH) {
        this.priceH = priceH;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
