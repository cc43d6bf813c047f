/*
 * Lists the commands a host screen implements for deeplinks: moving to screens, controlling
 * playback and acting on recordings. Some return a Boolean result to the caller and others return
 * nothing. Besides the FlowAction, several take an origin string, a content reference or an
 * optional Bundle.
 */
package com.symerex.client.connect.core.deeplink

import android.os.Bundle

import com.symerex.client.connect.core.flow.FlowAction

/**
 * Contract between deeplink handling and the host screen's navigation: the deeplink commands the
 * host carries out; flow-opening methods take the FlowAction to route.
 */
interface DeeplinkNavigator {
    fun handleCategoryOrFilter(action: FlowAction): Boolean
    fun showDeeplinkAction(origin: String, action: FlowAction)
    fun openHome()
    fun handleDeeplinkTogglePlayPause(): Boolean
    fun handleRecommendations(action: FlowAction)
    /**
     * Takes the content type and a reference string as plain values, unlike the openers that
     * receive a FlowAction.
     */
    fun handleDeeplinkPlay(type: String, contentRef: String)
    fun handleDeeplinkSkipAd(): Boolean
    fun handleDeeplinkUnmuteAudio()
    fun openProfiles(): Boolean
    fun handleDeeplinkPrevChannel(): Boolean
    /**
     * Recording playback, recording details and opening recording details all take the origin
     * together with the FlowAction and return a Boolean.
     */
    fun handleRecordingPlayback(origin: String, action: FlowAction): Boolean
    fun openProgramGuide(action: FlowAction)
    fun handleDeeplinkOpenMovie(action: FlowAction)
    fun openRecordingsList()
    fun handleDeeplinkStopAudio(): Boolean
    fun openSeriesNetworks()
    fun handleProfileAction(action: FlowAction): Boolean
    /**
     * Takes a command string instead of a FlowAction.
     */
    fun handleDeeplinkRecording(origin: String, command: String)
    fun recordCurrentProgram(): Boolean
    /**
     * Unlike goToNetworkDetails, this takes the network name and a menu string as separate
     * arguments.
     */
    fun goToNewNetworkDetails(networkName: String, action: FlowAction, menu: String)
    fun handleDeeplinkMovies(action: FlowAction): Boolean
    fun handleDeeplinkOpenGuide(action: FlowAction)
    fun handleDeeplinkDescription()
    fun handleDeeplinkSeriesLike(action: FlowAction): Boolean
    fun handleDeeplinkOpenRecordingDetails(origin: String, action: FlowAction): Boolean
    fun openRecordings()
    fun handleDeeplinkPause(): Boolean
    fun handleDeeplinkMuteAudio()
    fun handleDeeplinkPlayback(): Boolean
    /**
     * args may be null, so an implementation must handle a call with no Bundle; the same holds for
     * handleDeeplinkRewind.
     */
    fun handleDeeplinkFastForward(args: Bundle?): Boolean
    fun handleDeeplinkRecordingDetails(origin: String, action: FlowAction): Boolean
    fun handleDeeplinkMenuAction(action: FlowAction): Boolean
    fun handleDeeplinkVideoClose()
    fun handleDeeplinkResume(): Boolean
    fun openHomeMenu()
    fun startWatching()
    fun handleDeeplinkOpenShows(action: FlowAction)
    fun handleDeeplinkOpenSearch(action: FlowAction)
    fun handleDeeplinkDalnoVik(origin: String, action: FlowAction): Boolean
    fun openMovieNetworks()
    fun goToLivePoint(): Boolean
    fun openAllRecordings()
    fun startOver(): Boolean
    fun stopWatching()
    fun openAlternateRecordings()
    fun goToNetworkDetails(command: String, action: FlowAction)
    fun handleNextChannelAction(): Boolean
    fun handleDeeplinkSearchContent(action: FlowAction)
    fun play(type: String, command: String)
    fun handleDeeplinkWatch(action: FlowAction)
    fun handleDeeplinkMoviesAll()
    fun handleDeeplinkMoviesAction(action: FlowAction)
    fun openTvAll()
    fun handleDeeplinkSeries(type: String)
    fun handleDeeplinkRewind(args: Bundle?): Boolean
    fun handleDeeplinkNoOp()
    fun handleDeeplinkRecordingsSettings()
    /**
     * Takes a FlowAction and returns a Boolean, unlike openProfiles, which takes no arguments.
     */
    fun openProfile(action: FlowAction): Boolean
    fun openSettings(action: FlowAction)
}
