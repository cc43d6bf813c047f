package com.symerex.client.connect.tv.live.help;

import android.support.v4.media.session.MediaControllerCompat;

/**
 * Keeps the overlay callback paired with the controller it is registered on, so both can be
 * unregistered together.
 */
public final class HelperOverlayHolder {
    public HelperOverlayCallback callback = null;

    public MediaControllerCompat mediaController = null;
}
