/*
 * Callbacks that InterceptableFrameLayout runs on each touch dispatch and each interception check,
 * before its own handling.
 */
package com.symerex.client.connect.core.media.playback.ui;

public interface TouchInterceptor {
    void onTouchDispatched();

    void onTouchIntercepted();
}
