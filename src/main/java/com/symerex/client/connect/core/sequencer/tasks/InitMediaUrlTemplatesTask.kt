package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.callbacks.RetryCallback
import alert.ErrorAlert
import app.error2.ErrorLabel
import app.playback.PlaybackUrlBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.rest.RestUtil

/**
 * Task that fetches media template urls for later use
 */
class InitMediaUrlTemplatesTask(ctx: Context?, val mediaUrlManager: PlaybackUrlBuilder) : SequencerTask(ctx) {
    /**
     * Fetch url templates and build them to ready content url
     */
    override fun execute() {
        // If the fetch fails but templates were already initialized, the task still completes with
        // the earlier templates; only a first-time failure blocks startup with an alert.
        mediaUrlManager.initialize(AppManager.sessionHelper.restConnector.getCoreServices(), AppManager.appInfo)
                .subscribe({ taskComplete() }, { throwable ->
                    EventLogger.getInstance().logError("Startup Sequence", "Error while fetching url templates " + throwable.message)

                    //If url templates were fetched before, proceed with them
                    if (mediaUrlManager.initialized) {
                        taskComplete()
                    } else {
                        //Build the alert label from the NET diagnostic code, if there is one
                        val errorCode = RestUtil.diagnosticCode(throwable)
                        // Stays null when the error carries no diagnostic code, so the alert is
                        // shown without a NET label.
                        var errorLabel: String? = null
                        if (errorCode != null) {
                            // The diagnostic code is parsed with toInt, so a non-numeric code
                            // throws here inside the error handler.
                            errorLabel = ErrorLabel("NET").apply { code = errorCode.toInt() }.applyError(throwable).label()
                        }
                        val errorAlert = ErrorAlert.ErrorAlertBuilder(throwable)
                        errorAlert.setCode(errorLabel)
                        // Retry re-runs this task through RetryCallback; the 15 selects the
                        // callback's behaviour and is passed through unchanged.
                        errorAlert.actionCallback = RetryCallback(this, 15)
                        errorAlert.show()
                    }
                })
    }

    /**
     * Check if the media session is current to make sure the URLS are generated with correct session
     *
     * @return True if the session is current
     */
    override fun isCompleted(): Boolean {
        // Completion tracks whether the session is current, not whether templates loaded, so a
        // session change makes this task pending again.
        return mediaUrlManager.isSessionCurrent
    }
}
