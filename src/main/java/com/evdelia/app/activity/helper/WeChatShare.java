/*
 * Shares images and web pages to the WeChat app through its SDK, using a lazily built singleton
 * that holds one registered IWXAPI. Image shares fetch the picture with the Fresco pipeline first,
 * then check network, installation and SDK support when the bitmap arrives. Web page shares make
 * those checks first and fetch the thumbnail afterwards. Both paths build a media message with a
 * 150 by 150 JPEG thumbnail, a transaction made of a type plus current milliseconds, and the
 * target scene (session or timeline), then send it.
 */
package com.evdelia.app.activity.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixletro.util.BitmapUtils;
import com.ixletro.util.DeviceUtils;
import com.ixletro.util.StringUtils;
import com.ixletro.util.ToastUtils;
import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.activity.trade.api.ServerApi;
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
        // The API is created with the application context and the same app id that registerApp
        // then registers.
        api = WXAPIFactory.createWXAPI(TBQApplication.getContext(), "WECHAT_APP_ID", supportWX);
        api.registerApp("WECHAT_APP_ID");
    }

    /**
     * Same double-checked locking as the other singletons. release clears the field, so the next
     * call creates and registers a new API object.
     */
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
        // A null or empty URL falls back to a default icon path under the server base URL.
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = ServerApi.getBaseUrl() + "/app/image/daren_coupon_icon";
        }

        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(true).build();
        // this is passed as the caller context of the pipeline request.
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        // Callbacks run on the UI thread, and run immediately when the caller is already on it.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // Only a finished, non-null result is sent. With progressive rendering enabled,
                // intermediate results arrive while the source is not finished and are skipped.
                // The source is closed before the message is built.
                if (dataSource.isFinished() && (bitmap != null)) {
                    dataSource.close();
                    sendImage(bitmap, scene);
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed fetch only closes the source; nothing is shared and no message is
                // shown.
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void sendImage(Bitmap bitmap, int scene) {
        // With no network a toast is shown and the share stops. Otherwise isWeChatInstalled shows
        // its own toast when the app is missing.
        if (DeviceUtils.isNetworkUnavailable(TBQApplication.getContext())) {
            ToastUtils.showResource(TBQApplication.getContext(), R.string.toast_common_no_network);
        } else if (isWeChatInstalled() && bitmap != null) {
            // The share is dropped without a message when the reported support API value is below
            // 0x21020001.
            if (api.getWXAppSupportAPI() >= 0x21020001) {
                WXImageObject imgObj = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The full bitmap goes into the image object. A 150 by 150 scaled copy, compressed
                // as JPEG at quality 100, becomes the thumbnail.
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

    /**
     * The title doubles as the description. Note that this variant takes the URL first, unlike the
     * session variant.
     */
    public void shareWebpageToTimeline(String webpageUrl, String title, String thumbUrl) {
        sendWebpage(title, title, webpageUrl, thumbUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void sendWebpage(final String title, final String description, final String webpageUrl, String thumbUrl, final int scene) {
        if (DeviceUtils.isNetworkUnavailable(TBQApplication.getContext())) {
            ToastUtils.showResource(TBQApplication.getContext(), R.string.toast_common_no_network);
        } else if (isWeChatInstalled() && api.getWXAppSupportAPI() >= 0x21020001) {
            // Same default icon as the image share when no thumbnail URL is given.
            if (StringUtils.isEmpty(thumbUrl)) {
                thumbUrl = ServerApi.getBaseUrl() + "/app/image/daren_coupon_icon";
            }
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl)).setProgressiveRenderingEnabled(true).build();
            final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // Same finished-result rule as the image path; the captured final parameters
                    // fill the web page message.
                    if (dataSource.isFinished() && (bitmap != null)) {
                        dataSource.close();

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
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Tags a request with its type and the current time. For example type "image" at 12345 ms
     * gives "image12345", and an empty type gives "12345".
     */
    private String createTransaction(String type) {
        if (StringUtils.isEmpty(type)) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * Checks whether the WeChat package is installed and, as a side effect, shows a toast when it
     * is absent.
     */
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
