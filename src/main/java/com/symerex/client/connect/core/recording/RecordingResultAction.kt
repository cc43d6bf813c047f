/*
 * An Action1 with three cases chosen by type, and each case casts the untyped fields differently.
 * Type 0 sends a recording error to the handler with dispatch and cancel actions built with mode
 * 1. Type 1 handles an error for a series episode model: it hides progress, presents the error
 * with a BadgeActionRunner, and reports result code 4 with false. Other types start playback of
 * the emitted ContentData on a TvMainFragment, using the settings from the PlaybackRequest.
 */
package com.symerex.client.connect.core.recording

import app.callbacks.ListenerAdapter
import android.util.TimingLogger
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.presenters.BadgeActionRunner
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.playback.PlaybackHelper
import app.tv.playback.PlaybackLauncher
import app.tv.playback.PlaybackRequest as PlayRequest
import app.player.PlaybackTiming

/**
 * In the playback branch, actionHandler holds the content host, aContentData holds the playback
 * request and callback holds the menu host. In the other branches they hold the handler, the data
 * or model, and the callback.
 */
class RecordingResultAction(val type: Int, val actionHandler: Any?,
                            val aContentData: Any?,
                            val callback: Any?)
    : rx.functions.Action1<Any> {
    override fun call(throwable: Any) {
        if (type == 0) {
            val result = throwable as Throwable
            val contentData = aContentData as ContentData
            val recordingCallback = callback as RecordingCallback
            (actionHandler as RecordingActionHandler).handleRecordingError(result, RecordingDispatchAction(actionHandler, contentData, recordingCallback, 1), RecordingCancelAction(actionHandler, recordingCallback, 1))
        } else if (type == 1) {
            val error = throwable as Throwable
            val viewModel = aContentData as SeriesEpisodeRecordingsModel
            val callback2 = callback as RecordingCallback
            // This bare cast smart-casts actionHandler for the lines below, and it throws if the
            // value is another type.
            actionHandler as RecordingActionHandler
            actionHandler.presenter!!.hideProgress()
            val strings = actionHandler.presenter!!.strings
            // The runner of type 3 is handed to RecordingErrorPresenter as its action, and no
            // second action is given.
            val action = BadgeActionRunner(3, actionHandler, viewModel, callback2)
            RecordingErrorPresenter(error, action, null, strings).handleError()
            callback2.onResult(4, false)
        } else {
            val data = throwable as ContentData
            val search = aContentData as PlayRequest
            val helper = callback as MenuHost
            val host = actionHandler as ContentHost
            val req = PlaybackLauncher.pendingRequest
            val activity = host as TvMainFragment
            activity.hideLoading()
            EventLogger.getInstance().logDebug("d", "Attempting to play ${search.content.title}")
            val playbackHelper = PlaybackHelper(activity, helper)
            playbackHelper.callback = ListenerAdapter(helper, 24)
            val request = PlaybackTiming(data)
            // Start-over playback always begins at position 0 and is marked resumable and not
            // seeked. The loaded flag is set when catch-up or start-over is available, and
            // finished copies data.isLive.
            if (search.isStartOver) {
                request.loaded = data.isCatchupAvailable || data.isStartoverAvailable
                request.startPosition = 0L
                request.finished = data.isLive
                request.seeked = false
                request.resumable = true
            } else {
                request.live = search.isLive
                // For example, a live item that is also a recording gets finished false, while a
                // live item that is not a recording gets true.
                request.finished = data.isLive && !data.isRecording
                request.timingLogger = TimingLogger("PlaybackStartTime", "Content profiling")
                // Unless a resume was requested, playback starts from the beginning; otherwise the
                // start position stays at whatever PlaybackTiming chose for the data.
                if (!search.resumeRequested) {
                    request.startPosition = 0L
                }
            }
            playbackHelper.startRequest(request)
        }
    }
}
