/*
 * Wraps an RxJava single subscriber so that image-loading callbacks can hand their bitmap to it.
 */
package com.symerex.client.connect.core.util;

import rx.SingleSubscriber;

public final class BitmapCallbackAdapter implements ImageUtils.ImageCallback {
    public final SingleSubscriber subscriber;

    public BitmapCallbackAdapter(SingleSubscriber responseSubscriber) {
        this.subscriber = responseSubscriber;
    }
}
