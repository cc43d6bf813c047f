package com.symerex.client.connect.mobile.playback;

import android.view.View;

/**
 * Restarts the auto-hide timer for controls when the system bars become visible.
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MobilePlaybackFragment fragment;

    public SystemUiVisibilityListener(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            // The timer restarts only while something is playing, meaning there is a surface, a
            // configuration and a mode other than IDLE.
            if (fragment.uri != null && fragment.playbackConfig != null &&
                    fragment.playbackMode != MobilePlaybackFragment.PlaybackMode.IDLE) {
                // restart the timeout that hides the controls
                // Removing the callback first keeps a single pending hide, which fires 3 seconds
                // after the last visibility change.
                fragment.scheduleHide(3000);
            }
        }
    }
}
