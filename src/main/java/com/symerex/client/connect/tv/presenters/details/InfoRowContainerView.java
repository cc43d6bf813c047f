/*
 * Gives a LinearLayout row a key hook: setKeyEventInterceptor stores an interceptor, and
 * dispatchKeyEvent offers each key to it before the layout's normal dispatch to its children.
 * Normal dispatch runs when the interceptor is null, is not a RecordingKeyHandler, or returns
 * false.
 */
package com.symerex.client.connect.tv.presenters.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.symerex.client.connect.tv.settings.recording.RecordingKeyHandler;

import tiles.KeyEventInterceptor;
import tiles.KeyEventView;

/**
 * The row of an inline info card that holds its buttons; the record key pressed anywhere in it
 * goes to the recording interceptor first.
 */
public class InfoRowContainerView extends LinearLayout implements KeyEventView {
    /**
     * Null until setKeyEventInterceptor runs; while it is null every key takes the normal path.
     */
    public KeyEventInterceptor keyEventInterceptor;

    public InfoRowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Read once into a local, so the type check and the call see the same object.
        KeyEventInterceptor interceptor = this.keyEventInterceptor;
        return (interceptor instanceof RecordingKeyHandler
                && ((RecordingKeyHandler) interceptor).interceptKeyEvent(keyEvent))
                || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void setKeyEventInterceptor(KeyEventInterceptor keyEventInterceptor) {
        this.keyEventInterceptor = keyEventInterceptor;
    }
}
