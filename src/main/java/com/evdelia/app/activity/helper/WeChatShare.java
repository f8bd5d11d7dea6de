package com.evdelia.app.activity.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixletro.util.BitmapUtils;
import com.ixletro.util.DeviceUtils;
import com.ixletro.util.StringUtils;
import com.ixletro.util.ToastUtils;
import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {

    private static volatile WeChatShare instance;

    private IWXAPI api;

    private WeChatShare() {
        final boolean supportWX = true;
        api = WXAPIFactory.createWXAPI(TBQApplication.getContext(), "WECHAT_APP_ID", supportWX);
        api.registerApp("WECHAT_APP_ID");
    }

    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare();
                }
            }
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void shareImageToSession(String imageUrl) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareImageToTimeline(String imageUrl) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareImage(String imageUrl, final int scene) {
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = "http://203.0.113.10/app/image/daren_coupon_icon";
        }

        final com.facebook.imagepipeline.k.a_2 imageRequest = com.facebook.imagepipeline.k.b_2.z(Uri.parse(imageUrl)).ay(true).sv();
        final com.facebook.c.c dataSource = com.facebook.e.a.a.c.lz().d(imageRequest, this);
        dataSource.a(new com.facebook.imagepipeline.e.b_2() {
            @Override
            public void e(Bitmap bitmap) {
                if (dataSource.isFinished() && (bitmap != null)) {
                    dataSource.lk();
                    sendImage(bitmap, scene);
                }
            }

            @Override
            public void f(com.facebook.c.c dataSource) {
                if (dataSource != null) {
                    dataSource.lk();
                }
            }
        }, com.facebook.common.b.a_2.kz());
    }

    private void sendImage(Bitmap bitmap, int scene) {
        if (DeviceUtils.isNetworkUnavailable(TBQApplication.getContext())) {
            ToastUtils.showResource(TBQApplication.getContext(), R.string.toast_common_no_network);
        } else if (isWeChatInstalled() && bitmap != null) {
            if (api.getWXAppSupportAPI() >= 0x21020001) {
                WXImageObject imgObj = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                msg.thumbData = BitmapUtils.compressToJpeg(thumbBmp, 100);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransaction("image");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }
        }
    }

    public void shareWebpageToSession(String title, String description, String webpageUrl, String thumbUrl) {
        sendWebpage(title, description, webpageUrl, thumbUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareWebpageToTimeline(String webpageUrl, String title, String thumbUrl) {
        sendWebpage(title, title, webpageUrl, thumbUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void sendWebpage(final String title, final String description, final String webpageUrl, String thumbUrl, final int scene) {
        if (DeviceUtils.isNetworkUnavailable(TBQApplication.getContext())) {
            ToastUtils.showResource(TBQApplication.getContext(), R.string.toast_common_no_network);
        } else if (isWeChatInstalled() && api.getWXAppSupportAPI() >= 0x21020001) {
            if (StringUtils.isEmpty(thumbUrl)) {
                thumbUrl = "http://203.0.113.10/app/image/daren_coupon_icon";
            }
            final com.facebook.imagepipeline.k.a_2 imageRequest = com.facebook.imagepipeline.k.b_2.z(Uri.parse(thumbUrl)).ay(true).sv();
            final com.facebook.c.c dataSource = com.facebook.e.a.a.c.lz().d(imageRequest, this);
            dataSource.a(new com.facebook.imagepipeline.e.b_2() {
                @Override
                public void e(Bitmap bitmap) {
                    if (dataSource.isFinished() && (bitmap != null)) {
                        dataSource.lk();

                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = webpageUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = description;

                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        msg.thumbData = BitmapUtils.compressToJpeg(thumbBmp, 100);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = createTransaction("webpage");
                        req.message = msg;
                        req.scene = scene;
                        api.sendReq(req);
                    }
                }

                @Override
                public void f(com.facebook.c.c dataSource) {
                    if (dataSource != null) {
                        dataSource.lk();
                    }
                }
            }, com.facebook.common.b.a_2.kz());
        }
    }

    private String createTransaction(String type) {
        if (StringUtils.isEmpty(type)) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    private static boolean isWeChatInstalled() {
        boolean result = true;
        Context c = TBQApplication.getContext();
        if (!DeviceUtils.isAppInstalled(c, "com.tencent.mm")) {
            ToastUtils.showResource(c, R.string.toast_share_weixin);
            result = false;
        }
        return result;
    }
}
