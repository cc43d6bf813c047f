/*
 * Shows a quick channel change help overlay when live playback starts. As a MediaControllerCompat
 * callback it reacts to each playback state change. It adds a QuickChannelInfoFragment to the
 * overlay frame only when all of these hold: the state is playing, the session's current media is
 * live, no fragment tagged HelperOverlayFragment is attached, the session cache holds false for
 * quickChannelChangeInfoShown, and no ToastHelper toast is visible. HelperOverlayHolder registers
 * and unregisters it.
 */
package com.symerex.client.connect.tv.live.help;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.lifecycle.SessionManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.ui.ToastHelper;

import mediasession.PlaybackSession;

public final class HelperOverlayCallback extends MediaControllerCompat.Callback {
    public final PlaybackSession controller;

    public final FragmentManager fragmentManager;

    public HelperOverlayCallback(PlaybackSession playbackSession, FragmentManager fragmentManager) {
        this.controller = playbackSession;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        boolean isShown;
        if (playbackStateCompat != null) {
            if (playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING) {
                playback.PlaybackSession currentMedia = this.controller.getSession();
                if (currentMedia != null && currentMedia.mediaType == MediaConstants.MEDIA_TYPE.LIVE && this.fragmentManager.findFragmentByTag("HelperOverlayFragment") == null) {
                    Object session_cache = SessionManager.getInstance().sessionCache.get("quickChannelChangeInfoShown");
                    // A missing cache entry blocks the overlay just as true does; only an explicit
                    // false lets it show.
                    if (session_cache != null && !(Boolean) session_cache) {
                        Toast toast = ToastHelper.currentToast;
                        if (toast != null) {
                            // A toast whose view is null counts as not shown.
                            View view = toast.getView();
                            isShown = view != null ? view.isShown() : false;
                        } else {
                            isShown = false;
                        }
                        if (!isShown) {
                            QuickChannelInfoFragment quickChannelInfoFragment = new QuickChannelInfoFragment();
                            androidx.fragment.app.FragmentTransaction backStackRecord = this.fragmentManager.beginTransaction();
                            try {
                                // The tag is checked again right before adding. Any tagged
                                // fragment found is replaced by removing whatever sits in the
                                // overlay frame, in a separate commit made first.
                                if (this.fragmentManager.findFragmentByTag("HelperOverlayFragment") != null) {
                                    androidx.fragment.app.FragmentTransaction backStackRecord2 = this.fragmentManager.beginTransaction();
                                    backStackRecord2.remove(this.fragmentManager.findFragmentById(R.id.ui_helper_overlay_frame));
                                    backStackRecord2.commitAllowingStateLoss();
                                }
                                backStackRecord.add(R.id.ui_helper_overlay_frame, quickChannelInfoFragment, "HelperOverlayFragment");
                                // commitAllowingStateLoss lets the transaction go through even
                                // after the activity has saved its state, at the cost of losing it
                                // if that state is restored.
                                backStackRecord.commitAllowingStateLoss();
                                EventLogger.getInstance().logDebug("e", "Added HelperOverlayFragment {}.", quickChannelInfoFragment.getTag());
                            } catch (IllegalStateException e) {
                                EventLogger.getInstance().logError("e", "Failed to add HelperOverlayFragment with exception {}", e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }
}
