/*
 * Turns content and channel requests into Rx Completables. Each one resolves a playback URI,
 * dispatches the request, then runs startup tasks unless an emergency alert holds the player, with
 * completion and errors handed to callback objects. startRequest, loadContent and
 * resumePreviousChannel subscribe to these chains and keep the result in the shared companion
 * subscription. startPlayback and loadChannelInfo return unsubscribed chains for the caller.
 * Content comes from ChannelSelector or, on resume, from the previous channel id saved in the
 * active profile's local data, and the short methods in the middle only forward to these entry
 * points.
 */
package com.symerex.client.connect.tv.playback

import android.net.Uri
import app.callbacks.ListenerAdapter
import app.callbacks.StringJoiner
import app.di.DependencyComponent
import app.details.episodes.ShowAction
import app.details.info.ErrorHandler
import app.eas.alert.Disposable
import app.error.NetworkErrorAlert
import mediasession.PlaybackSession
import app.helpers.ConfigDecryptor
import app.player.PlaybackTiming
import app.tv.playback.PlaybackRequest
import app.playback.MediaSessionManager
import app.playback.PlaybackAccess
import rx.android.schedulers.AndroidSchedulers
import app.startup.StartupTasks
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DispatchAction
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.DataSourceAction
import com.symerex.client.connect.core.datasources.DataSourceMapper
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.LifecycleAction
import com.symerex.client.connect.core.location.ActionDispatcher
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.playback.PlaybackTaskDispatcher
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import rx.Subscription
import rx.schedulers.Schedulers
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays

/**
 * Drives channel loading and playback for the TV player. The helpers hold at most one active subscription,
 * and every entry point cancels the previous one before starting a new one.
 */
class PlaybackHelper(@JvmField val screenController: ContentHost, @JvmField val menuPresenter: MenuHost) {
    companion object {
        /** Shared, as each caller makes a helper of its own: a new request cancels one still loading (its late answer would override it). */
        var subscription: Subscription? = null
    }
    @JvmField
    var callback: ListenerAdapter? = null
    /**
     * Null until a build call gets past the uri and already-playing checks; it is set before the
     * dispatch action runs.
     */
    @JvmField
    var content: ContentData? = null
    /**
     * Backing value of playbackTiming; both names read and write the same field.
     */
    @JvmField
    var playbackRequest: PlaybackTiming? = null

    /**
     * Returns an unsubscribed chain and leaves the shared subscription alone. Null data gives an
     * immediate error. With autoChannel the data's channel details load first, and playback is
     * built only after they complete. An error from either step is replaced by the Completable
     * that DataSourceAction builds from this helper and the original data.
     */
    fun startPlayback(data: ContentData?, autoChannel: Boolean): rx.Completable {
        if (data != null) {
            val request = PlaybackTiming(data)
            val playback = if (autoChannel) {
                val channel = data.epgChannel
                ChannelSelector.loadChannelDetails(ArrayList(Arrays.asList(channel)))
                    .flatMapCompletable { buildPlaybackObservable(request) }
            } else {
                buildPlaybackObservable(request)
            }
            return playback
                .onErrorResumeNext(DataSourceAction(3, this, data) as rx.functions.Func1<Throwable, rx.Completable>)
        } else
            return rx.Completable.error(RuntimeException("No initial channel found"))
    }

    /**
     * Searches upward from channel on the io scheduler, then maps the found result to a
     * Completable on the main thread through DataSourceMapper; the caller subscribes.
     */
    fun loadChannelInfo(channel: EpgChannel): rx.Completable {
        return ChannelSelector.findAdjacentChannel(
            channel,
            Schedulers.io(),
            TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP
        )
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable(DataSourceMapper(this, 12) as rx.functions.Func1<Any?, rx.Completable>)
    }

    fun resumePreviousChannel() {
        subscription?.unsubscribe()
        subscription = null
        val currentPlayer = MediaSessionManager.getInstance().currentPlayer
        // If the current player shows a channel, the profile's saved previous channel is tried;
        // otherwise the next content from ChannelSelector is used. Either way ContentLoadFunction
        // gets it without loading channel details.
        val loadContent = if (currentPlayer != null && "channel" == currentPlayer.content.refTypeName) {
            var channel: EpgChannel? = null
            var previousId = ""
            val activeProfile = (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
            if (activeProfile != null) {
                // Look up the previous channel stored locally for the active profile
                val preferences = PreferencesManager.getInstance()
                // Runs before profilesAdapter is read in the parse below.
                preferences.initProfilesAdapter()
                val json = preferences.preferences.getString("local_profile_data", "")
                // A null string, or an IOException while parsing, falls back to a fresh
                // LocalProfiles at the next step.
                val storedProfiles: LocalProfiles? = if (json != null) {
                    try {
                        PreferencesManager.profilesAdapter.fromJson(json)
                    } catch (e: IOException) {
                        null
                    }
                } else {
                    null
                }
                val localProfiles = storedProfiles ?: LocalProfiles()
                val profileId = activeProfile.profile_id
                // Takes the first stored profile with the active profile's id; with no match,
                // previousId keeps its default.
                val profileData = localProfiles.local_profiles.firstOrNull { it.profile_id == profileId }?.copy()
                val profileCopy = profileData?.copy()
                if (profileCopy != null) {
                    previousId = profileCopy.previous_channel_id
                }
            }
            // A stored id is looked up in the EPG, and the channel is kept only if it is found and
            // ChannelSelector reports it playable. A channel that is found but not playable still
            // ends up as a null emission.
            if (!previousId.isEmpty()) {
                EventLogger.getInstance().logDebug("h", "previousChannelID is not empty id {}", previousId)
                channel = AppManager.sessionHelper.epgService.getChannel(previousId)
                val channelPlayable = ChannelSelector.isChannelPlayable(channel)
                EventLogger.getInstance().logDebug("h", "channel Playable = {}", channelPlayable)
                if (channel == null || !channelPlayable) {
                    channel = null
                }
            }
            // A missing channel is emitted as null rather than as an error, so ContentLoadFunction
            // still runs and receives null.
            if (channel != null) rx.Single.just(ContentDataFactory.fromChannel(channel)) else rx.Single.just<ContentData?>(null)
        } else {
            ChannelSelector.observeContent()
        }
        // The first observeOn puts ContentLoadFunction on the main thread and the second puts the
        // subscriber callbacks there, since the Completable it returns may finish on another
        // thread.
        subscription = loadContent
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable(ContentLoadFunction(this, false))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LifecycleAction(5), ErrorHandler(11))
    }

    /**
     * Same chain as the fallback in resumePreviousChannel, but the caller picks whether channel
     * details load. A failure also opens the retryable alert from showError before
     * ErrorHandler(10) sees it.
     */
    fun loadContent(loadChannelDetails: Boolean) {
        subscription?.unsubscribe()
        subscription = null

        subscription = ChannelSelector.observeContent()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable(ContentLoadFunction(this, loadChannelDetails))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e -> showError("Failed to load content", e) }
            .subscribe(LifecycleAction(4), ErrorHandler(10))
    }

    // The helper under the forms other screens call it with.
    @JvmField
    val host: ContentHost = screenController

    var playbackTiming: PlaybackTiming?
        get() = playbackRequest
        set(value) {
            playbackRequest = value
        }

    @JvmField
    var startPosition: Long = -1L

    fun playContent(data: ContentData?) = play(data)

    fun playDefault(loadChannelDetails: Boolean) = loadContent(loadChannelDetails)

    fun playFallbackChannel(loadChannelDetails: Boolean) = loadContent(loadChannelDetails)

    fun execute(loadChannelDetails: Boolean) = loadContent(loadChannelDetails)

    fun play(request: PlaybackTiming) = startRequest(request)

    /**
     * Copies the start position and auto-start flag from the request into a new PlaybackTiming,
     * then goes through the shared startRequest path.
     */
    fun start(request: PlaybackRequest) {
        val timing = PlaybackTiming(request.content)
        timing.startPosition = request.startPosition
        timing.autoPlay = request.autoStart
        startRequest(timing)
    }

    fun startPlayback(request: PlaybackRequest) = start(request)

    /** The playback of [request] as a Completable (a channel's start once its content ref resolved). */
    fun startPlayback(request: PlaybackTiming?): rx.Completable = buildPlaybackObservable(request)

    /** Ends the running request and what plays. */
    fun stop(loadChannelDetails: Boolean) {
        // Cancelled first, so a load still in progress can no longer start playback after the
        // fragment stops it.
        subscription?.unsubscribe()
        subscription = null
        (screenController as TvMainFragment).playbackFragment.stopPlayback()
    }

    fun showError(message: String, throwable: Throwable?) {
        EventLogger.getInstance().logDebug("NET003DEBUG", "PlaybackHelper showError")

        // Retrying reloads through loadContent(false), which again cancels any running
        // subscription; the alert is shown on the navigator's activity.
        val alertBuilder = NetworkErrorAlert.ErrorAlertBuilder(StringJoiner.join("PlaybackHelper error: ", message))
        alertBuilder.setRetryCallback { loadContent(false) }
        alertBuilder.showWithActivity((menuPresenter as TvUiNavigator).activity)
    }

    fun play(data: ContentData?) {
        // Null data returns without cancelling the running subscription, unlike startRequest.
        if (data == null)
            return
        startRequest(PlaybackTiming(data))
    }

    @JvmOverloads
    fun startRequest(request: PlaybackTiming?, forceReload: Boolean = false) {
        // Cancels first even when the app is in the background, so a call made then leaves nothing
        // running and starts nothing.
        subscription?.unsubscribe()
        subscription = null

        if (AppManager.appLifecycle.state === AppLifecycle.State.BACKGROUND) {
            return
        }

        // Completion goes to ActionDispatcher(4); errors are only logged.
        subscription = buildPlaybackObservable(request, forceReload)
            .subscribe(ActionDispatcher(4)) { e -> EventLogger.getInstance().logError("n0", "playback failed: {}", e) }
    }

    fun buildPlaybackObservable(request: PlaybackTiming?, forceReload: Boolean = false): rx.Completable {
        val uri: Uri
        try {
            // Only IllegalArgumentException becomes an error Completable. A null request throws
            // NullPointerException here, synchronously, before any chain exists.
            uri = PlaybackAccess.createPlaybackUri(request!!)
        } catch (e: IllegalArgumentException) {
            EventLogger.getInstance().logError("n0", "exception in getting uri to startPlayback: {}", e)
            return rx.Completable.error(e)
        }

        val session: PlaybackSession? = MediaSessionManager.getInstance().currentSession
        // The requested uri is already playing (a forced reload starts it again)
        if (!forceReload && session != null && session.isPlaybackInProgress(uri)) {
            // Only hides the loading screen, on the main thread; no dispatch or startup tasks run.
            return rx.Completable.fromAction { (screenController as TvMainFragment).hideLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
        }

        // The content being started, as the loading screen and the player's callbacks read it.
        content = request!!.content
        // fromAction defers DispatchAction until subscription, so building the chain alone starts
        // nothing.
        val playback = rx.Completable.fromAction(DispatchAction(5, this, request))

        val activity = (menuPresenter as TvUiNavigator).activity

        // Startup tasks start only after the dispatch completes, and the alert check is made when
        // the chain is built, not at subscription. On completion ShowAction receives the uri on
        // the main thread; errors go to PlaybackTaskDispatcher with the activity.
        return playback.concatWith(
            if (Disposable.isDisposed)
                rx.Completable.complete() else
                ConfigDecryptor.toObservable(
                    StartupTasks().buildStartupTasks(activity, request!!, true)
                )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnCompleted(ShowAction(8, this, uri))
            .doOnError(PlaybackTaskDispatcher(4, this, activity))
    }
}

/** Set while an emergency alert plays: the alert holds the player, so no startup tasks run. */
private val Disposable.Companion.isDisposed: Boolean
    get() = alertActive
