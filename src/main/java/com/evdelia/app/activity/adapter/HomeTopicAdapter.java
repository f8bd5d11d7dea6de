/*
 * Binds home-feed topic entries into the item_home layout, taking image, prices, sales and coupon
 * amount from each topic's nested coupon. Unlike the grid card, the cover loads without a resize,
 * and the post-free badge pads the original-price line instead of the title. A description sets
 * the price and sales top margins to toPixels(20) rather than toPixels(10). The title falls back
 * from topic title to subtitle to coupon title.
 */
package com.evdelia.app.activity.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.adapter.BaseViewHolder;
import com.ixletro.util.StringUtils;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.JTextView;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.HomeItem;

public class HomeTopicAdapter extends BaseRecyclerAdapter {

    public HomeTopicAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicHolder(parent, viewType);
    }

    public HomeTopicViewHolder createTopicHolder(ViewGroup parent, int viewType) {
        return new HomeTopicViewHolder(inflate(parent, R.layout.item_home));
    }

    class HomeTopicViewHolder extends BaseViewHolder {

        FrescoImage coverImage = (FrescoImage) findViewById(R.id.fiCover);
        JTextView titleView = (JTextView) findViewById(R.id.jtvTitle);
        JTextView priceHighView = (JTextView) findViewById(R.id.jtvPriceH);
        JTextView priceLowView = (JTextView) findViewById(R.id.jtvPriceL);
        JTextView monthSalesView = (JTextView) findViewById(R.id.jtvMonthSales);
        JTextView subjectTagView = (JTextView) findViewById(R.id.tvSubjectTag);
        JTextView couponView = (JTextView) findViewById(R.id.jtvCoupon);
        JTextView descriptionView = (JTextView) findViewById(R.id.jtvDescription);
        ImageView postFreeView = (ImageView) findViewById(R.id.ivPostFree);

        @Override
        public void bind(int position, Object data) {
            bindTopic(position, (HomeItem.TopicListEntity)data);
        }

        public HomeTopicViewHolder(View itemView) {
            super(itemView);
            bindClickListeners(this);
        }

        public void bindTopic(int position, HomeItem.TopicListEntity topic) {
            CouponListEntity coupon = topic.getCoupon_info();
            // The cover loads at its source size; no target dimensions are passed here, unlike the
            // grid cards.
            coverImage.setImageURI(coupon.getThumbnail_pic());
            // Top margins are changed on these params in place: toPixels(20) with a description,
            // toPixels(10) without.
            RelativeLayout.LayoutParams paramsPrice = (RelativeLayout.LayoutParams) priceHighView.getLayoutParams();
            RelativeLayout.LayoutParams paramsSales = (RelativeLayout.LayoutParams) monthSalesView.getLayoutParams();

            String description = topic.getDescription();
            if (StringUtils.isNotEmpty(description)) {
                descriptionView.setText(description);
                showView(descriptionView);
                paramsPrice.topMargin = toPixels(20);
                paramsSales.topMargin = toPixels(20);
            }
            else {
                hideView(descriptionView);
                paramsPrice.topMargin = toPixels(10);
                paramsSales.topMargin = toPixels(10);
            }

            // Built into a local first so the tab padding for the post-free badge can be prepended
            // before the text is set.
            String priceHigh;
            if (coupon.getPlatform_id() == 1) {
                priceHigh = getString(R.string.taobao_price, coupon.getRaw_price());
            }
            else if (coupon.getPlatform_id() == 2) {
                priceHigh = getString(R.string.tmall_price, coupon.getRaw_price());
            }
            else {
                priceHigh = getString(R.string.orignal_price, coupon.getRaw_price());
            }
            // With post_free == 1 the badge shows and five leading tabs keep the price clear of
            // it; otherwise the badge is hidden and the price text is unpadded.
            if (coupon.getPost_free() == 1) {
                showView(postFreeView);
                priceHighView.setText("\t\t\t\t\t" + priceHigh);
            }
            else {
                hideView(postFreeView);
                priceHighView.setText(priceHigh);
            }

            int monthSales = StringUtils.isEmpty(topic.getMonth_sales()) ? coupon.getMonth_sales() : coupon.getMonth_sales();
            monthSalesView.setText(getString(R.string.month_sales, monthSales));

            // Fills an empty title from the subtitle by writing to the topic itself, which
            // persists on the bound item; the coupon title is the last fallback.
            if (StringUtils.isEmpty(topic.getTitle())) {
                topic.setTitle(topic.getSubtitle());
            }
            String title = StringUtils.isEmpty(topic.getTitle()) ? coupon.getTitle() : topic.getTitle();
            titleView.setText(title);

            String gapPrice = coupon.getGap_price();
            SpannableString s;
            // An empty or exactly "0" gap price gives discount_price wording and removes the
            // coupon label. Any other string, even "0.0", shows the label with that value.
            if (StringUtils.isEmpty(gapPrice) || gapPrice.equals("0")) {
                s = new SpannableString(getString(R.string.discount_price, coupon.getCoupon_price()));
                goneView(couponView);
            }
            else {
                s = new SpannableString(getString(R.string.price_low_2, coupon.getCoupon_price()));
                couponView.setText(getString(R.string.coupon, gapPrice));
                showView(couponView);
            }

            // Characters 0 to 2 are greyed and everything after is set bold at toPixels(16); the
            // string formatted above needs at least three characters for these ranges to be valid.
            s.setSpan(new StyleSpan(Typeface.BOLD), 3, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(toPixels(16)), 3, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getColor(R.color.black_trans54)), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceLowView.setText(s);
        }

    }


}
