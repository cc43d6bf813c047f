/*
 * A FrameLayout that tells an optional TouchInterceptor about every touch it dispatches and every
 * interception check it runs, then lets FrameLayout handle the event as usual. The interceptor
 * gets no event object and cannot consume one, because both overrides return the super call's
 * result unchanged.
 */
package com.symerex.client.connect.core.media.playback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptableFrameLayout extends FrameLayout {
    public TouchInterceptor touchInterceptor;

    public InterceptableFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {
        // With no interceptor set, the layout behaves as a plain FrameLayout.
        if (null != touchInterceptor) {
            touchInterceptor.onTouchDispatched();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Android calls this when deciding whether to take touches away from children; the interceptor
     * is told, but the decision stays with FrameLayout.
     */
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (null != touchInterceptor) {
            touchInterceptor.onTouchIntercepted();
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing null stops the notifications.
     */
    public void setTouchInterceptor(final TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    public InterceptableFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableFrameLayout(final Context context) {
        super(context);
    }
}
