/*
 * Hides the controller's recyclerView once a hide animation finishes, leaving it drawn while the
 * animation plays.
 */
package com.symerex.client.connect.mobile.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

public final class ControlsHideAnimatorListener extends AnimatorListenerAdapter {
    @NonNull
    public final PlaybackOverlayController controller;

    public ControlsHideAnimatorListener(@NonNull PlaybackOverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE also drops the view from layout; AnimatorListenerAdapter also reaches
        // onAnimationEnd after a cancel, so a cancelled hide still hides it.
        controller.recyclerView.setVisibility(View.GONE);
    }
}
