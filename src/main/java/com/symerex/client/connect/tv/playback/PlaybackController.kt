/*
 * Runs one muted preview session at a time inside a host view. start records the channel as
 * pending, then plays at once or leaves an attach listener that calls back when the view is
 * attached. startPlayback tears down any earlier preview, adds a full-size frame as the view's
 * first child, builds a PIP session in it and plays the channel's live URL. tearDown unregisters
 * the callbacks, stops and releases the session and removes that frame.
 */
package com.symerex.client.connect.tv.playback

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import alert.AlertBase
import app.config.AppConfig
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import listeners.EpgAttachListener
import mediasession.PlaybackSession
import java.lang.ref.WeakReference
import rx.Subscription
import rx.subscriptions.BooleanSubscription

/**
 * The inline preview player of a card or an info module: while the card has focus it plays the
 * channel in a preview media session inside the card's view, and stops when the focus moves on.
 */
class PlaybackController {
    @JvmField
    var hostView: View? = null

    /**
     * A weak reference, so this controller does not by itself keep the activity from being
     * collected.
     */
    @JvmField
    var activityRef: WeakReference<Activity>? = null

    /** The channel of the preview that is playing or about to. */
    @JvmField
    var pendingParams: EpgChannel? = null

    /**
     * Set by start and cleared by stop; attach reads it to tell whether the preview was cancelled
     * before the view was attached.
     */
    @JvmField
    var pendingMedia: EpgChannel? = null

    /** The channel that plays, null while nothing does. */
    @JvmField
    var mediaData: EpgChannel? = null

    @JvmField
    var session: PlaybackSession? = null

    @JvmField
    var stateCallback: PlaybackStateCallback? = null

    @JvmField
    var callback: MediaControllerCompat.Callback? = null

    @JvmField
    var activeDialog: AlertBase? = null

    /** The preview that plays, unsubscribed once it is torn down. */
    @JvmField
    var playbackSubscription: Subscription? = null

    /** Plays [channel] in [view] now if it is attached, else once it is. */
    fun start(activity: Activity, view: ViewGroup, channel: EpgChannel) {
        pendingMedia = channel
        if (view.isAttachedToWindow) {
            attach(activity, view, channel)
        } else {
            view.addOnAttachStateChangeListener(EpgAttachListener(activity, view, channel, this))
        }
    }

    fun attach(activity: Activity, view: ViewGroup, channel: EpgChannel) {
        // Both checks run at attach time: a global disable, or a stop issued since start, means
        // nothing plays.
        if (!enabled || pendingMedia == null) {
            return
        }
        startPlayback(activity, view, channel)
    }

    fun startPlayback(activity: Activity, view: View, channel: EpgChannel) {
        // Tearing down the old host view first keeps a single session and a single video frame
        // alive.
        tearDown(hostView)
        hostView = view
        activityRef = WeakReference(activity)
        pendingParams = channel
        val frame = FrameLayout(activity)
        // The frame goes in at index 0, behind the view's other children, which is the slot
        // tearDown checks.
        attachView(view as ViewGroup, frame)
        val previewSession = PlaybackSession(activity, frame, MediaSessionType.PIP.toString(), MediaSessionType.PIP, null)
        // Previews always play muted; the software decoder is forced once hardwareDecodingEnabled
        // has been cleared.
        previewSession.configuration.muted = true
        if (!hardwareDecodingEnabled) {
            previewSession.configuration.preferredDecoder = PlaybackConfiguration.PreferredDecoder.SOFTWARE
        }
        session = previewSession
        mediaData = channel
        // A fresh subscription for each preview, so tearDown unsubscribes only this preview's
        // subscription.
        playbackSubscription = BooleanSubscription()
        val uri = AppConfig.buildPlaybackUrl(MediaConstants.MEDIA_TYPE.LIVE, channel.channelId, -1L, false)
        previewSession.mediaController.transportControls.playFromUri(Uri.parse(uri), Bundle())
    }

    fun attachView(group: ViewGroup) {
        // Only records the host view; unlike the private overload it adds no frame and starts
        // nothing.
        hostView = group
    }

    private fun attachView(group: ViewGroup, frame: FrameLayout) {
        group.addView(frame, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun stop(view: View?) {
        pendingMedia = null
        tearDown(view)
    }

    fun detach(view: View?) = stop(view)

    /** Ends the preview session and takes its video view out of [view]. */
    fun tearDown(view: View?) {
        // With no session there is nothing to end, so the view is left as it is too.
        val previewSession = session ?: return
        stateCallback?.let { previewSession.mediaController.unregisterCallback(it) }
        callback?.let { previewSession.mediaController.unregisterCallback(it) }
        stateCallback = null
        callback = null
        previewSession.mediaController.transportControls.stop()
        previewSession.mediaSession.release()
        previewSession.released = true
        session = null
        mediaData = null
        playbackSubscription?.unsubscribe()
        (view as? ViewGroup)?.let { group ->
            if (group.childCount > 0 && group.getChildAt(0) is FrameLayout) {
                // Only a FrameLayout in the first slot is removed, the slot attachView fills; any
                // other first child stays.
                group.removeViewAt(0)
            }
        }
    }

    /** Dialogs the preview opens; dismissing one clears [activeDialog]. */
    class PlaybackCallback(@JvmField val outer: PlaybackController)

    companion object {
        const val DEFAULT_FLAG = 0

        /** Whether previews may play at all. */
        @JvmField
        var enabled = true

        /** Cleared after a hardware decoder failure, so later previews decode in software. */
        @JvmField
        var hardwareDecodingEnabled = true
    }
}
