/*
 * Receives the outcome of an image pipeline fetch and passes it to the subscriber held by a
 * BitmapCallbackAdapter: the decoded bitmap on success, or null on failure.
 */
package com.symerex.client.connect.core.util;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import rx.SingleSubscriber;

public final class BitmapSubscriber extends BaseBitmapDataSubscriber {
    public final ImageUtils.ImageCallback callback;

    public BitmapSubscriber(BitmapCallbackAdapter bitmapCallbackAdapter) {
        this.callback = bitmapCallbackAdapter;
    }

    @Override
    public final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        ImageUtils.ImageCallback callback = this.callback;
        if (callback != null) {
            // The callback is cast to BitmapCallbackAdapter, the only type the constructor
            // accepts. Nothing is delivered once the subscriber has unsubscribed.
            SingleSubscriber subscriber = ((BitmapCallbackAdapter) callback).subscriber;
            if (!subscriber.isUnsubscribed()) {
                subscriber.onSuccess(null);
            }
        }
    }

    @Override
    public final void onNewResultImpl(Bitmap bitmap) {
        ImageUtils.ImageCallback callback = this.callback;
        if (callback != null) {
            SingleSubscriber subscriber = ((BitmapCallbackAdapter) callback).subscriber;
            if (!subscriber.isUnsubscribed()) {
                subscriber.onSuccess(bitmap);
            }
        }
    }
}
