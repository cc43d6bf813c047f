/*
 * Bundles what PlaybackStateCallback2 needs: the listener to notify, the network manager taken
 * from the dependency graph at construction, and the single delayed subscription that is cancelled
 * before another is scheduled.
 */
package com.symerex.client.connect.tv.playback

import android.support.v4.media.session.MediaControllerCompat
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.NetworkManager
import app.di.DependencyComponent
import rx.Subscription

/**
 * Holds the playback listener and the delayed subscription started on playback state changes.
 */
class PlaybackController2(val playbackListener: PlaybackListener) {
    var subscription: Subscription? = null
    var callback: PlaybackStateCallback2? = null
    var mediaController: MediaControllerCompat? = null
    val networkManager: NetworkManager = (AppManager.dependencies as DependencyComponent).networkManager

    /**
     * Does nothing when no subscription is set, and the field keeps its reference afterwards.
     */
    fun cancelSubscription() {
        subscription?.unsubscribe()
    }
}
