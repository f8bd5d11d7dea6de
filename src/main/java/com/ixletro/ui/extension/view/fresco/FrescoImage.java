package com.ixletro.ui.extension.view.fresco;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image view that loads through Fresco. initialize must have run before the first one is built.
 */
public class FrescoImage extends SimpleDraweeView {

    public FrescoImage(Context context) {
        super(context);
    }

    public FrescoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts Fresco with the Java-only pipeline: buffer memory chunks, the Java transcoder and no
     * native code.
     */
    public static void initialize(Context context) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config);
    }

    public static void shutdown() {
        Fresco.shutDown();
    }

    /**
     * Empties the memory and disk caches.
     */
    public static void clearCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Loads the image decoded down to about width x height pixels. A null uri clears the image.
     */
    public void setResizedImageURI(String uri, int width, int height) {
        loadResized(uri == null ? null : Uri.parse(uri), width, height);
    }

    /**
     * Loads the drawable resource decoded down to about width x height pixels.
     */
    public void setResizedImageURI(int drawableRes, int width, int height) {
        loadResized(UriUtil.getUriForResourceId(drawableRes), width, height);
    }

    private void loadResized(Uri uri, int width, int height) {
        ImageRequest request = uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        setImageRequest(request);
    }
}
