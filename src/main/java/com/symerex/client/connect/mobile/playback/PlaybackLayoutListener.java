/*
 * One-shot layout listener. After the player layer's next layout pass, it slides the layer to the
 * top over 250 ms and re-applies the controller's non-vertical control layout.
 */
package com.symerex.client.connect.mobile.playback;

import android.view.ViewTreeObserver;

public final class PlaybackLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final PlaybackOverlayController controller;
    public final int duration = 250;

    public PlaybackLayoutListener(PlaybackOverlayController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onGlobalLayout()
    {
        PlaybackOverlayController controller = this.controller;
        // It removes itself first, so later layout passes do not restart the animation.
        controller.playerLayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        controller.playerLayer.animate().y(0.0F).setDuration(duration);

        controller.applyLayout(false);
    }
}
