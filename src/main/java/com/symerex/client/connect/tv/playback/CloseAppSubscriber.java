/*
 * Single subscriber that, on success, sends a local close-app broadcast through the fragment's
 * activity. It unsubscribes itself on both success and error.
 */
package com.symerex.client.connect.tv.playback;

import android.content.Intent;

public final class CloseAppSubscriber extends rx.SingleSubscriber {
    public final StandbyFragment fragment;

    public CloseAppSubscriber(StandbyFragment standbyFragment) {
        this.fragment = standbyFragment;
    }

    @Override
    public final void onError(Throwable th) {
        unsubscribe();
    }

    @Override
    public final void onSuccess(Object object) {
        androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
        // If the fragment is detached, getActivity returns null and no broadcast is sent.
        if (activity != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.symerex.mobiconnect.CLOSE_APP"));
        }
        unsubscribe();
    }
}
