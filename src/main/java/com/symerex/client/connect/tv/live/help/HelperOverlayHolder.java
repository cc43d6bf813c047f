/*
 * Owns at most one HelperOverlayCallback registration at a time. resume always tears down the
 * previous controller and callback through pause before it registers a new pair, so calling resume
 * repeatedly does not stack callbacks.
 */
package com.symerex.client.connect.tv.live.help;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.fragment.app.FragmentManager;

import mediasession.PlaybackSession;

public final class HelperOverlayHolder {
    public HelperOverlayCallback callback = null;

    public MediaControllerCompat mediaController = null;

    /** Registers a new overlay callback on a controller of the session; without a session nothing is shown. */
    public final void resume(Context context, FragmentManager fragmentManager, PlaybackSession session) {
        pause();
        if (session == null || context == null) {
            return;
        }
        mediaController = new MediaControllerCompat(context, session.getMediaSessionToken());
        callback = new HelperOverlayCallback(session, fragmentManager);
        // A null handler makes MediaControllerCompat deliver updates on the calling thread.
        mediaController.registerCallback(callback, null);
    }

    public final void pause() {
        if (mediaController != null && callback != null) {
            mediaController.unregisterCallback(callback);
        }
        // Both fields are cleared even when only one was set, which leaves the holder ready for
        // the next resume.
        mediaController = null;
        callback = null;
    }
}
