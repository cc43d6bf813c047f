/*
 * Applies the fragment's controlsVisible flag to the controls view, either by starting the
 * matching fade animation or by setting visibility directly. Only the direct path refreshes the
 * progress display, using the current position, duration and buffered position from the gesture
 * controller.
 */
package com.symerex.client.connect.mobile.playback;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

public final class ControlsVisibilityRunnable implements Runnable {
    @NonNull
    public final MobilePlaybackFragment fragment;
    /**
     * When true, the view is animated and no progress refresh happens, whatever
     * skipVisibilityUpdate holds.
     */
    public final boolean showAnimated;
    /**
     * Consulted only on the non-animated path.
     */
    public final boolean skipVisibilityUpdate;

    public ControlsVisibilityRunnable(@NonNull MobilePlaybackFragment fragment, boolean animated,
                               boolean skipUpdate) {
        this.fragment = fragment;
        showAnimated = animated;
        skipVisibilityUpdate = skipUpdate;
    }


    @Override
    public void run() {
        if (showAnimated) {
            Animation anim = fragment.controlsVisible ? fragment.fadeInAnimation : fragment.fadeOutAnimation;
            fragment.controlsView.startAnimation(anim);
        } else {
            fragment.controlsView.setVisibility(fragment.controlsVisible ? View.VISIBLE : View.GONE);

            // The progress refresh is skipped on request or when no playback controller exists, which
            // avoids a null dereference.
            if (!skipVisibilityUpdate && fragment.playbackGestureController != null) {
                fragment.controlsView.updateProgress(
                        fragment.playbackGestureController.getCurrentPosition(),
                        fragment.playbackGestureController.getDuration(),
                        fragment.playbackGestureController.getBufferedPosition()
                );
            }
        }
    }
}
