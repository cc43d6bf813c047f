/*
 * Base Fresco controller listener that makes four callbacks empty and final. Subclasses implement
 * only the other ControllerListener methods.
 */
package com.symerex.client.connect.core.util;

import com.facebook.drawee.controller.ControllerListener;

public abstract class NoOpControllerListener implements ControllerListener {
    @Override
    public final void onFailure(final String str, final Throwable th) {
    }

    @Override
    public final void onIntermediateImageFailed(final String str, final Throwable th) {
    }

    @Override
    public final void onIntermediateImageSet(final String str, final Object obj) {
    }

    @Override
    public final void onRelease(final String str) {
    }
}
