/*
 * Binds search results into grid cells. onCreateViewHolder inflates item_search_grid into a
 * SearchGridHolder. The base adapter's bind(position, object) casts each item to a page-list entry
 * and passes it to bindItem. bindItem fixes the picture URL, renders the title's span markup as
 * coloured text, builds the styled coupon price and shows the coupon badge only for a non-zero
 * amount. Each holder computes its square image size once, when it is constructed.
 */
package com.evdelia.app.activity.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.adapter.BaseViewHolder;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.JTextView;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.taobao.TBSearchResult;

public class SearchGridAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchGridHolder createHolder(ViewGroup parent, int viewType) {
        return new SearchGridHolder(inflate(parent, R.layout.item_search_grid));
    }

    class SearchGridHolder extends BaseViewHolder {
        FrescoImage coverImage;
        JTextView titleView;
        JTextView highPriceView;
        JTextView lowPriceView;
        JTextView salesView;
        JTextView shopView;
        JTextView couponView;

        int size;

        public SearchGridHolder(View itemView) {
            super(itemView);
            // Square cover edge: half of the screen width that remains after subtracting
            // toPixels(24.0F). For example, on a 1080 px screen where toPixels(24) gives 72, size
            // is (1080 - 72) / 2 = 504 px, and it is passed as both width and height of the
            // resized image.
            size = (Dimens.screenWidth - toPixels(24.0F)) / 2;
            coverImage = (FrescoImage) findViewById(R.id.fiCover);
            titleView = (JTextView) findViewById(R.id.jtvTitle);
            highPriceView = (JTextView) findViewById(R.id.jtvPriceH);
            lowPriceView = (JTextView) findViewById(R.id.jtvPriceL);
            salesView = (JTextView) findViewById(R.id.jtvMonthSales);
            shopView = (JTextView) findViewById(R.id.jtvShop);
            couponView = (JTextView) findViewById(R.id.jtvCoupon);
            bindClickListeners(this);
        }

        @Override
        public void bind(int position, Object object) {
            bindItem(position, (TBSearchResult.DataEntity.PageListEntity) object);
        }

        public void bindItem(int position, TBSearchResult.DataEntity.PageListEntity pl) {
            String pictUrl = pl.getPictUrl();
            // A scheme-relative URL such as "//host/pic.jpg" gets an "http:" prefix. The fixed URL
            // is written back into the item, so later binds of the same item find a full URL and
            // skip this step.
            if (StringUtils.isNotEmpty(pictUrl) && pictUrl.startsWith("//")) {
                pictUrl = "http:" + pictUrl;
                pl.setPictUrl(pictUrl);
            }
            coverImage.setResizedImageURI(pictUrl, size, size);
            String title = pl.getTitle();
            // Turns each opening span tag into a font tag that carries the primary colour, and
            // each closing tag into a font closing tag, so Html.fromHtml renders those parts of
            // the title in colour. Any attributes of the span stay in place after the colour
            // attribute.
            title = title.replace("<span", "<font color=" + getColor(R.color.color_primary));
            title = title.replace("</span>", "</font>");
            Spanned spanned = Html.fromHtml(title);
            titleView.setText(spanned);
            highPriceView.setText(getString(R.string.orignal_price, pl.getZkPrice()));
            SpannableString spannable = new SpannableString(getString(R.string.price_low, pl.getCouponPrice()));
            // The formatted price string is split at index 2. The first two characters get the
            // smaller size and the translucent colour, and the rest is bold. This relies on the
            // formatted string having at least two characters.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 2, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(toPixels(11.0F)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getColor(R.color.black_trans54)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            lowPriceView.setText(spannable);
            salesView.setText(getString(R.string.month_sales, pl.getBiz30day()));
            shopView.setText(pl.getShopTitle());
            String couponAmount = pl.getCouponAmount();
            // The badge appears only for a non-empty amount other than the exact text "0". For
            // example "5" shows it, while null, "" and "0" take the gone branch.
            if (!StringUtils.isEmpty(couponAmount) && !couponAmount.equals("0")) {
                couponView.setText(getString(R.string.coupon, couponAmount));
                showView(couponView);
            } else {
                goneView(couponView);
            }
        }
    }
}
