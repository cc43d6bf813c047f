/*
 * Turns a failed recording request into a log entry and a dialog. handleError takes errorCode from
 * a MobiErrorException or an HTTP status and logs a message chosen by that code. It then picks one
 * of two dialogs. Recording-specific errors and HTTP 304 go to showRecordingAlert, which fills
 * alertTitle and alertMessage from the dictionary. Every other throwable goes to showNetworkAlert,
 * which offers primaryAction as a retry. Both dialogs attach a diagnostic label when RestUtil
 * yields a code for the throwable, and handleError is the only path into either dialog.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import app.di.DependencyComponent
import app.error.NetworkErrorAlert
import app.error2.ErrorLabel
import alert.SimpleAlert
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannel as ChannelData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.StringUtils
import functions.Action
import retrofit2.HttpException
import strings.StringProvider

/**
 * <p>Presents an error to the user.</p>
 */
internal class RecordingErrorPresenter(val throwable: Throwable, val primaryAction: Action?,
    val secondaryAction: Action?, dictionary: StringProvider) {
    val tag = javaClass.simpleName
    /**
     * This initializer reads the constructor parameter, because the dictionary property is only
     * assigned later in init. The prefix is resolved once and starts every logged error message.
     */
    val errorPrefix = dictionary.getString(R.string.recording_manager_error_prefix)
    var alertTitle = ""
    var alertMessage = ""
    /**
     * Stays empty for any throwable other than a MobiErrorException or HttpException. The default
     * recording alert formats this value into its message.
     */
    var errorCode = ""
    val dictionary: StringProvider

    init {
        this.dictionary = dictionary
    }

    fun handleError() {
        // Recording errors and HTTP 304 get a recording alert, anything else a network alert
        val showAlert = (throwable is MobiErrorException) || (throwable is RecordingException)
                || (throwable is HttpException && (throwable as HttpException).code() == "304".toInt())
        // Every MobiErrorException is logged with a reason picked by its code, and unlisted codes
        // fall through to the Unknown message. The dialog text is chosen later, in
        // showRecordingAlert.
        if (throwable is MobiErrorException) {
            (throwable as MobiErrorException).errorCode.also { errorCode = it }
            when (errorCode) {
                "REC-117" -> EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "Unlimited nDVR not available." + (throwable as MobiErrorException).errorCode
                )

                "400" -> EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "Invalid action argument : " + (throwable as MobiErrorException).errorCode
                )

                "404" -> EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "Series ID Not Present : " + (throwable as MobiErrorException).errorCode
                )

                "EW0002" -> EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "Jersey Parsing Error : " + (throwable as MobiErrorException).errorCode
                )

                "403" -> EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "No access to create recording: " + (throwable as MobiErrorException).errorCode
                )

                else -> EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "Unknown : " + (throwable as MobiErrorException).errorCode
                )
            }
        } else if (throwable is HttpException) {
            // For example, a 304 response gives errorCode "304" and the Not Found log text. A 500
            // gives the Unknown text and, since it fails the showAlert test, a network dialog.
            errorCode = (throwable as HttpException).code().toString()
            if (errorCode == "304") {
                EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "HTTP Error Recording Not Found : " + errorCode
                )
            } else {
                EventLogger.getInstance().logError(
                    tag,
                    errorPrefix + "HTTP Error - Unknown : " + errorCode
                )
            }
        }
        if (showAlert) {
            showRecordingAlert()
        } else {
            // For throwables that are neither a MobiErrorException nor an HttpException, this
            // debug entry is the only log line written.
            EventLogger.getInstance().logDebug(
                "NET003DEBUG",
                "RecordingActionPresenter.handleError: {}",
                throwable
            )
            showNetworkAlert()
        }
    }

    private fun showRecordingAlert() {
        var label: String? = null
        // Pick the alert text for the error
        if (throwable is MobiErrorException && (throwable as MobiErrorException).errorCode == "REC-117") {
            alertTitle =
                dictionary.getString(R.string.need_dvr_to_record_alert_title)
            alertMessage =
                dictionary.getString(R.string.add_dvr_to_account_alert_message)
        } else if (throwable is RecordingException) {
            // Recording exceptions leave the title blank, and their message depends on mErrorType.
            // Any type other than 0 to 3 leaves the message blank too.
            alertTitle = ""
            alertMessage = ""
            when ((throwable as RecordingException).mErrorType) {
                0,
                1,
                2 -> {

                    val epgMgr = (AppManager.dependencies as DependencyComponent).epgDataLoader

                    // Use channel names for all error messages
                    val successfulSet: MutableList<String> = ArrayList()
                    // Channel ids with no channel in the EPG loader, or with no name, are skipped,
                    // so the name lists can be shorter than the id lists.
                    for (channelId in (throwable as RecordingException).successfulChannelIds) {
                        val channelData: ChannelData? = epgMgr.getChannel(channelId)
                        val channelName: String? = channelData?.channelName
                        channelName?.let { successfulSet.add(it) }
                    }

                    val failedSet: MutableList<String> = ArrayList()
                    for (channelId in (throwable as RecordingException).failedChannelIds) {
                        val channelData: ChannelData? = epgMgr.getChannel(channelId)
                        val channelName: String? = channelData?.channelName
                        channelName?.let { failedSet.add(it) }
                    }

                    // The partial message needs at least one resolved name on each side. For
                    // example, successes [A] and failures [B, C] give the partial text listing "B,
                    // C", while having no resolved successes or no resolved failures gives the
                    // full series error.
                    alertMessage = if (StringUtils.isNotEmpty(
                            successfulSet
                        ) && StringUtils.isNotEmpty(failedSet)
                    ) {
                        // Show the episodes that failed
                        dictionary.getFormattedString(
                            R.string.recording_series_partial_error,
                            StringUtils.join(failedSet, ", ")
                        )
                    } else {
                        // Show the Series full error message
                        dictionary.getFormattedString(
                            R.string.recording_series_full_error,
                            ImmutableMap.singletonMap(
                                "{SERIES_TITLE}",
                                (throwable as RecordingException).seriesName
                            )
                        )
                    }
                }

                3 -> {
                    // Show a primary device recording error message
                    alertMessage = dictionary.getString(R.string.primary_device_id_error)
                }

                else -> {}
            }
        } else { // Handle the default error
            // Reached for MobiErrorException codes other than REC-117 and for HTTP 304, with
            // errorCode holding the value set in handleError.
            alertTitle = dictionary.getString(R.string.rec_error_alert_title)
            alertMessage = dictionary.getFormattedString(R.string.rec_error_alert_message, errorCode)
        }

        // Show label
        RestUtil.diagnosticCode(throwable)?.let {
            with(ErrorLabel("NET")) {
                index = it.toInt()
                applyError(throwable)
                label = this.label()
            }
        }

        SimpleAlert.SimpleAlertBuilder().apply {
            title = alertTitle
            setCode(label)
            // The listener is handed this presenter, so it can reach the throwable and the
            // actions.
            dismissListener = RecordingAlertListener(this@RecordingErrorPresenter)
            message = alertMessage
            isCentered = true
        }.show()
    }

    private fun showNetworkAlert() {
        var label: String? = null
        // Show label
        RestUtil.diagnosticCode(throwable)?.let {
            with(ErrorLabel("NET")) {
                index = it.toInt()
                applyError(throwable)
                label = this.label()
            }
        }

        // The builder receives the throwable's string form as its description, and primaryAction,
        // which may be null, becomes the retry callback.
        val builder = NetworkErrorAlert.ErrorAlertBuilder(
            "Recording Action Presenter error: $throwable"
        )
        builder.setCode(label)
        builder.setRetryCallback(primaryAction)
        builder.show()
    }
}
