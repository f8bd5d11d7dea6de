package com.evdelia.app.activity.helper;

import com.ixletro.net.JoyNet;
import com.ixletro.util.Logger;
import com.evdelia.app.activity.bean.taobao.TBAuctionCode;
import com.evdelia.app.activity.trade.api.ServerApi;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Fetches an item's coupon link and token from the server.
 */
public class AuctionCodeLoader {

    /**
     * The coupon link request of the item, mapped to its data.
     */
    public static Observable<TBAuctionCode.DataEntity> getAuctionCode(long itemId) {
        return JoyNet.getRequestQueue()
                .launch(ServerApi.buildCouponLinkRequest(itemId))
                .map(new Func1<TBAuctionCode, TBAuctionCode.DataEntity>() {
                    @Override
                    public TBAuctionCode.DataEntity call(TBAuctionCode auctionCode) {
                        return auctionCode.getData();
                    }
                });
    }

    /**
     * Fetches the coupon link and copies its token to the clipboard; with toast, a toast says so.
     * Failures are only logged.
     */
    public static void fetchCouponLink(long itemId, final String title, final boolean toast) {
        getAuctionCode(itemId).subscribe(new Action1<TBAuctionCode.DataEntity>() {
            @Override
            public void call(TBAuctionCode.DataEntity data) {
                ClipboardHelper.copyToken(data.getCouponShortLinkUrl(), data.getCouponLinkTaoToken(), title, toast);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                Logger.error("applog", "AuctionCodeLoader fetchCouponLink onError:::" + t);
            }
        });
    }
}
