/*
 * Routes each touch on the view to the fragment's gesture detector and reports the event consumed
 * only when the detector handles it.
 */
package com.symerex.client.connect.mobile.playback;

import android.view.MotionEvent;
import android.view.View;

public final class PlaybackTouchListener implements View.OnTouchListener {
    public final MobilePlaybackFragment fragment;

    public PlaybackTouchListener(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returning false lets the view's own touch handling run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // use the gesture detector to fire gesture handlers
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
