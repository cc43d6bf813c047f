/*
 * Rx Single source that fetches a thumbnail bitmap through the Fresco pipeline for a media id,
 * size and format, and emits the decoded bitmap or null. The result reaches the subscriber through
 * BitmapCallbackAdapter and BitmapSubscriber, and a failed fetch emits null rather than an error.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.util.StringUtils;
import rx.SingleSubscriber;

public final class ThumbnailFetchOnSubscribe implements rx.Single.OnSubscribe {
    public final Context context;
    public final String format;
    public final int height;
    public final String mediaId;
    public final int width;

    public ThumbnailFetchOnSubscribe(int width, int height, Context context, String mediaId, String format) {
        this.context = context;
        this.mediaId = mediaId;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void call(Object obj) {
        BitmapCallbackAdapter bitmapCallbackAdapter = new BitmapCallbackAdapter((SingleSubscriber) obj);
        // An empty media id emits null at once and makes no request.
        if (StringUtils.isEmpty(this.mediaId)) {
            if (!bitmapCallbackAdapter.subscriber.isUnsubscribed()) {
                bitmapCallbackAdapter.subscriber.onSuccess(null);
            }
            return;
        }
        // A blank format defaults to PNG.
        String imageFormat = !StringUtils.hasText(this.format) ? "PNG" : this.format;
        // The URL comes from the REST url helper using the given width and height. The pipeline's
        // result subscriber runs on the caller's thread, and progressive rendering is enabled.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppManager.sessionHelper.getRestUrl().getThumbnailURL(this.mediaId, this.width, this.height, true, imageFormat).toString())).setProgressiveRenderingEnabled(true).build(), this.context.getApplicationContext()).subscribe(new BitmapSubscriber(bitmapCallbackAdapter), CallerThreadExecutor.getInstance());
    }
}
