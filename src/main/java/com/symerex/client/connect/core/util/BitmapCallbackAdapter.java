package com.symerex.client.connect.core.util;

import reactive.ResponseSubscriber;

/**
 * Holds the subscriber that receives the bitmap result.
 */
public final class BitmapCallbackAdapter implements ImageUtils.ImageCallback {
    public final ResponseSubscriber subscriber;

    public BitmapCallbackAdapter(ResponseSubscriber responseSubscriber) {
        this.subscriber = responseSubscriber;
    }
}
