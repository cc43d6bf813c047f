/*
 * Ties the fade animation of the playback controls to their visibility, reading
 * fragment.controlsVisible to decide what each animation edge means. When showing, the controls
 * view is made visible as the animation starts; when hiding, the follow-up work runs only at the
 * end, after the fade has played. Below API 23 a show puts the controls holder on a hardware layer
 * at start, and a hide returns it to no layer at end.
 */
package com.symerex.client.connect.mobile.playback;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import app.callbacks.DispatchRunnable;

public final class ControlsAnimationListener implements Animation.AnimationListener {
    @NonNull
    public final MobilePlaybackFragment fragment;

    public ControlsAnimationListener(@NonNull MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The flag is read when the animation fires, so it must already hold the target state;
        // ControlsVisibilityRunnable picks fade-in or fade-out from the same flag.
        if (fragment.controlsVisible) {
            View controlsHolder = fragment.controlsView.getPlaybackControlsHolder();
            if (controlsHolder != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    controlsHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
            // make controlsView visible now
            fragment.controlsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!fragment.controlsVisible) {
            View controlsHolder = fragment.controlsView.getPlaybackControlsHolder();
            if (controlsHolder != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    controlsHolder.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
            // The follow-up step is posted to the fragment's main handler, so it runs after this
            // animation callback has returned.
            fragment.mainHandler.post(new DispatchRunnable(this, 23));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
