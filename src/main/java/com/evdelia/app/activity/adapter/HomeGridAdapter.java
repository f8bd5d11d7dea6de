/*
 * Binds home-feed topic entries into the same square item_home_grid card the coupon grid uses,
 * reading image, prices, sales and coupon amount from the topic's nested coupon. Title text falls
 * back from the topic title to its subtitle to the coupon title. A description, when present, is
 * shown and pushes the price and sales rows lower. A subject tag is visible only for topics that
 * carry a topic id.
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
import com.ixletro.ui.constant.Dimens;
import com.ixletro.util.StringUtils;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.JTextView;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.HomeItem;

public class HomeGridAdapter extends BaseRecyclerAdapter {

    public HomeGridAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridHolder(parent, viewType);
    }

    public HomeGridViewHolder createGridHolder(ViewGroup parent, int viewType) {
        return new HomeGridViewHolder(inflate(parent, R.layout.item_home_grid));
    }

    class HomeGridViewHolder extends BaseViewHolder {

        /**
         * Cover edge is half the screen width after toPixels(24); for example, 720 pixels with
         * toPixels(24) = 48 gives (720 - 48) / 2 = 336.
         */
        int size = (Dimens.screenWidth - toPixels(24)) / 2;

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

        public HomeGridViewHolder(View itemView) {
            super(itemView);
            bindClickListeners(this);
        }

        public void bindTopic(int position, HomeItem.TopicListEntity topic) {
            // Every image, price, sales and coupon value below is read from this nested coupon
            // rather than from the topic itself.
            CouponListEntity coupon = topic.getCoupon_info();
            coverImage.setResizedImageURI(coupon.getThumbnail_pic(), size, size);

            // An empty title is overwritten with the subtitle on the topic object itself, so the
            // bound data keeps that change for later binds.
            if (StringUtils.isEmpty(topic.getTitle())) {
                topic.setTitle(topic.getSubtitle());
            }
            // If the subtitle was empty too, the coupon's own title is shown.
            String title = StringUtils.isEmpty(topic.getTitle()) ? coupon.getTitle() : topic.getTitle();
            if (coupon.getPost_free() == 1) {
                showView(postFreeView);
                titleView.setText("\t\t\t\t\t" + title);
            }
            else {
                hideView(postFreeView);
                titleView.setText(title);
            }

            // These params objects are edited in place: the top margin is toPixels(16) for both
            // rows when a description shows, and toPixels(10) when it is hidden.
            RelativeLayout.LayoutParams paramsPrice = (RelativeLayout.LayoutParams) priceHighView.getLayoutParams();
            RelativeLayout.LayoutParams paramsSales = (RelativeLayout.LayoutParams) monthSalesView.getLayoutParams();

            String description = topic.getDescription();
            if (StringUtils.isNotEmpty(description)) {
                descriptionView.setText(description);
                showView(descriptionView);
                paramsPrice.topMargin = toPixels(16);
                paramsSales.topMargin = toPixels(16);
            }
            else {
                hideView(descriptionView);
                paramsPrice.topMargin = toPixels(10);
                paramsSales.topMargin = toPixels(10);
            }

            if (coupon.getPlatform_id() == 1) {
                priceHighView.setText(getString(R.string.taobao_price, coupon.getRaw_price()));
            }
            else if (coupon.getPlatform_id() == 2) {
                priceHighView.setText(getString(R.string.tmall_price, coupon.getRaw_price()));
            }
            else {
                priceHighView.setText(getString(R.string.orignal_price, coupon.getRaw_price()));
            }

            int monthSales = StringUtils.isEmpty(topic.getMonth_sales()) ? coupon.getMonth_sales() : coupon.getMonth_sales();
            monthSalesView.setText(getString(R.string.month_sales, monthSales));

            // INVISIBLE rather than GONE keeps the tag's space in the layout when the topic id is
            // empty.
            subjectTagView.setVisibility(StringUtils.isEmpty(topic.getTopic_id()) ? View.INVISIBLE : View.VISIBLE);

            String gapPrice = coupon.getGap_price();
            SpannableString s;
            // There is no coupon label when the gap price is empty or exactly "0"; the final price
            // then uses discount_price instead of price_low_2.
            if (StringUtils.isEmpty(gapPrice) || gapPrice.equals("0")) {
                s = new SpannableString(getString(R.string.discount_price, coupon.getCoupon_price()));
                goneView(couponView);
            }
            else {
                s = new SpannableString(getString(R.string.price_low_2, coupon.getCoupon_price()));
                couponView.setText(getString(R.string.coupon, gapPrice));
                showView(couponView);
            }

            // The spans assume a three-character prefix: indices 0 to 3 are greyed and the rest
            // bold at toPixels(16). A formatted string under three characters makes setSpan throw.
            s.setSpan(new StyleSpan(Typeface.BOLD), 3, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(toPixels(16)), 3, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getColor(R.color.black_trans54)), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceLowView.setText(s);
        }

    }


}
