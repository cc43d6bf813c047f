/*
 * Runnable that performs one of three fragment updates chosen by action. Actions 0 and 1 call
 * updateControlsVisibility with true or false as the first argument and then refresh the controls
 * for the session; any other value clears the session info.
 */
package com.symerex.client.connect.mobile.playback;

import androidx.annotation.NonNull;

public final class FragmentActionRunnable implements Runnable {
    public final int action;
    @NonNull
    public final MobilePlaybackFragment fragment;

    public FragmentActionRunnable(@NonNull MobilePlaybackFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Any value other than 0 or 1, negatives included, falls to the default branch and clears
        // the session info.
        switch (action) {
            case 0:
                fragment.updateControlsVisibility(true, true);
                fragment.updateControlsForSession();
                break;
            case 1:
                fragment.updateControlsVisibility(false, true);
                fragment.updateControlsForSession();
                break;
            default:
                fragment.clearSessionInfo();
        }
    }
}
