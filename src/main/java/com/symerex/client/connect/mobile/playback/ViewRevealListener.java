/*
 * Shows the playback overlay's details list when a fade-in animation begins.
 */
package com.symerex.client.connect.mobile.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the details list visible as its fade-in starts.
 */
public final class ViewRevealListener extends AnimatorListenerAdapter {
    public final PlaybackOverlayController controller;

    public ViewRevealListener(PlaybackOverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (controller.recyclerView != null) {
            // The list is made visible at the start, not the end, so the fade can be seen; a list
            // set GONE by DetailsFadeOutListener comes back here.
            controller.recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
