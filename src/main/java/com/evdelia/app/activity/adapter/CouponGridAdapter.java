/*
 * Binds coupon records into square grid cards: cover image, title with an optional post-free
 * badge, platform-specific original price, monthly sales, and a styled final price with an
 * optional coupon label. Each holder looks up its views once, and bindCoupon rewrites every one of
 * them per position, so a recycled card never keeps a previous coupon's state.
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

import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.adapter.BaseViewHolder;
import com.ixletro.ui.constant.Dimens;
import com.ixletro.util.StringUtils;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.JTextView;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.CouponListEntity;

public class CouponGridAdapter extends BaseRecyclerAdapter {

    public CouponGridAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponHolder(parent, viewType);
    }

    public CouponGridViewHolder createCouponHolder(ViewGroup parent, int viewType) {
        return new CouponGridViewHolder(inflate(parent, R.layout.item_home_grid));
    }

    class CouponGridViewHolder extends BaseViewHolder {

        /**
         * Square cover edge in pixels is half the screen width left after toPixels(24); with a
         * 1080-pixel screen and toPixels(24) = 72 it is (1080 - 72) / 2 = 504.
         */
        int size = (Dimens.screenWidth - toPixels(24)) / 2;

        /**
         * Field initializers run right after super(itemView), so these lookups see the inflated
         * item_home_grid layout.
         */
        FrescoImage coverImage = (FrescoImage) findViewById(R.id.fiCover);
        JTextView titleView = (JTextView) findViewById(R.id.jtvTitle);
        JTextView priceHighView = (JTextView) findViewById(R.id.jtvPriceH);
        JTextView priceLowView = (JTextView) findViewById(R.id.jtvPriceL);
        JTextView monthSalesView = (JTextView) findViewById(R.id.jtvMonthSales);
        JTextView couponView = (JTextView) findViewById(R.id.jtvCoupon);
        ImageView postFreeView = (ImageView) findViewById(R.id.ivPostFree);

        @Override
        public void bind(int position, Object data) {
            bindCoupon(position, (CouponListEntity) data);
        }

        public CouponGridViewHolder(View itemView) {
            super(itemView);
            bindClickListeners(this);
        }

        public void bindCoupon(int position, CouponListEntity coupon) {
            coverImage.setResizedImageURI(coupon.getThumbnail_pic(), size, size);

            String title = coupon.getTitle();
            // A post_free of 1 shows the badge and prefixes five tabs to leave room for it at the
            // title's start; any other value hides the badge and shows the plain title.
            if (coupon.getPost_free() == 1) {
                showView(postFreeView);
                titleView.setText("\t\t\t\t\t" + title);
            }
            else {
                hideView(postFreeView);
                titleView.setText(title);
            }

            // Platforms 1 and 2 each get their own raw-price string; every other id uses the
            // generic original-price string.
            if (coupon.getPlatform_id() == 1) {
                priceHighView.setText(getString(R.string.taobao_price, coupon.getRaw_price()));
            }
            else if (coupon.getPlatform_id() == 2) {
                priceHighView.setText(getString(R.string.tmall_price, coupon.getRaw_price()));
            }
            else {
                priceHighView.setText(getString(R.string.orignal_price, coupon.getRaw_price()));
            }

            monthSalesView.setText(getString(R.string.month_sales, coupon.getMonth_sales()));

            String gapPrice = coupon.getGap_price();
            SpannableString s;
            // An empty gap price or exactly "0" means no coupon amount: the discount_price text is
            // used and the label is removed from layout. A string such as "0.00" is not equal to
            // "0" and still shows the label.
            if (StringUtils.isEmpty(gapPrice) || gapPrice.equals("0")) {
                s = new SpannableString(getString(R.string.discount_price, coupon.getCoupon_price()));
                goneView(couponView);
            }
            else {
                s = new SpannableString(getString(R.string.price_low_2, coupon.getCoupon_price()));
                couponView.setText(getString(R.string.coupon, gapPrice));
                showView(couponView);
            }
            // The first three characters are greyed with black_trans54 and the rest set bold at
            // toPixels(16), so the formatted text must be at least three characters long or
            // setSpan throws.
            s.setSpan(new StyleSpan(Typeface.BOLD), 3, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(toPixels(16)), 3, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getColor(R.color.black_trans54)), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceLowView.setText(s);
        }

    }


}
