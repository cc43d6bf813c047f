/*
 * Mobile implementation of the screen hooks of RecordingActionsBase. Progress, error and empty
 * states go to the RecordingView given at construction until release() drops it; after that every
 * screen call does nothing. Record choices appear in a platform AlertDialog, confirmations use the
 * base class's alert builder, and option flows and pickers are handed to the view through
 * bindAdapter.
 */
package com.symerex.client.connect.mobile.recordings

import alert.AlertBase
import android.app.Activity
import android.app.AlertDialog
import app.config.AppConfig
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.recording.PostRollSettingsModel
import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingDispatchAction
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingResultCallback2
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.RecordingView
import com.symerex.client.connect.core.ui.TrackedDialogFragment
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.ui.DalnoVikOptionsFlowFragment

/**
 * The mobile side of the recording actions: progress and dialogs go to the screen's
 * [RecordingView], series recordings open their list screen.
 */
class RecordingActionsPresenter(val activity: Activity, recordingView: RecordingView) : RecordingActionsBase(activity) {
    /**
     * Nullable so release() can drop the screen; every use goes through a safe call.
     */
    private var view: RecordingView? = recordingView

    override fun onShow() {
        view?.showProgress()
    }

    override fun onHide() {
        view?.hideProgress()
    }

    override fun onReload() {
        // A reload is reported to the screen as its error state.
        view?.showError()
    }

    /**
     * Input is blocked by switching the screen to its empty state.
     */
    override fun blockInput() {
        view?.showEmpty()
    }

    override fun release() {
        view = null
    }

    /**
     * A series with recorded episodes opens its recorded list, any other its scheduled list.
     */
    override fun showRecordingDetail(data: ContentData, target: RecordingCallback?) {
        complete(target)
        // A series with no completed recordings opens the scheduled list. For series s1 with none
        // recorded, the path is path_series_recordings/series/s1 with
        // isScheduledRecording=true&isDeepLink=false.
        val scheduled = RecordingUtils.getCompletedSeriesRecordings(data.seriesId).isEmpty()
        CommonUtils.launchActivity(activity, AppConfig.buildPath(activity.getString(R.string.path_series_recordings) + "/series/" + data.seriesId,
            "isScheduledRecording=$scheduled&isDeepLink=false"))
    }

    /**
     * The airings of the item to record from, one picked records; an item without any has nothing
     * to offer.
     */
    override fun showRecordingOptions(data: ContentData, target: RecordingCallback?) {
        val children = data.getChildren()
        val recordingView = view
        // When there is nothing to pick, or the screen is already released, target is completed at
        // once and no dialog appears.
        if (children.isNullOrEmpty() || recordingView == null) {
            complete(target)
            return
        }
        // Items are the children's titles, so which indexes children directly. A pick is recorded
        // through a new RecordingActionHandler on the same view, and only backing out completes
        // target here.
        AlertDialog.Builder(activity)
            .setTitle(stringProvider.getString(R.string.record_options_text))
            .setItems(children.map { it.title }.toTypedArray()) { _, which ->
                RecordingActionHandler(activity, recordingView).handleRecordAction(children[which], target)
            }
            .setOnCancelListener { complete(target) }
            .show()
    }

    override fun showDalnoVik(model: DalnoVikModel, target: RecordingCallback?) {
        // The flow gets the model, the waiting callback and this presenter to call back into, then
        // is shown through the view.
        val flow = DalnoVikOptionsFlowFragment()
        flow.dalnoVikModel = model
        flow.recordingModel = target
        flow.actionPresenter = this
        view?.bindAdapter(flow)
    }

    /**
     * Asks before a recording that needs more storage than the remaining time.
     */
    override fun showTimeAvailableAlert(onConfirm: RecordingDispatchAction?, target: RecordingCallback?) {
        // A negative remaining time is shown as 0.
        val timeAvailable = maxOf(RecordingManager.getRecordingUsageSummary().time_available, 0L)
        val builder = createAlertBuilder(target)
        builder.titleId = R.string.are_you_sure_alert_title
        builder.message = stringProvider.formatString(R.string.time_available_alert_message,
            ImmutableMap.pairMap("{TIME_AVAILABLE}", timeAvailable.toString(),
                "{CARRIER_PHONE_NUMBER}", stringProvider.getString(R.string.carrier_phone_number)))
        builder.setButtonTexts(R.string.rec_alert_continue, -1, R.string.rec_alert_cancel)
        // A which of -1 is the positive (continue) button. Cancel, or continue without onConfirm,
        // completes target instead.
        builder.buttonListener = AlertBase.ButtonListener { which ->
            if (which == -1 && onConfirm != null) onConfirm.call() else complete(target)
        }
        builder.show()
    }

    /**
     * An extendable recording is confirmed first; the extra time is then picked.
     */
    override fun handleExtend(data: ContentData, extendable: Boolean, postRollSettings: PostRollSettingsModel,
                              callback: RecordingResultCallback2) {
        // A recording that cannot be extended skips the question and goes straight to the picker.
        if (!extendable) {
            showExtraTime(postRollSettings, callback)
            return
        }
        // There is no target to complete here: pressing no just closes the alert, and callback is
        // not called.
        val builder = createAlertBuilder(null)
        builder.titleId = R.string.extend_confirmation_title
        builder.messageId = R.string.extend_confirmation_message
        builder.setButtonTexts(R.string.yes, -1, R.string.no)
        builder.buttonListener = AlertBase.ButtonListener { which ->
            if (which == -1) showExtraTime(postRollSettings, callback)
        }
        builder.show()
    }

    override fun unsupportedAction(target: TrackedDialogFragment) {
        // The unsupported-action fragment is shown through the view, like the other flows.
        view?.bindAdapter(target)
    }

    private fun showExtraTime(postRollSettings: PostRollSettingsModel, callback: RecordingResultCallback2) {
        // The picker reports the chosen post-roll to callback; after release nothing is shown.
        val picker = PostRollDurationDialogFragment()
        picker.model = postRollSettings
        picker.onPostRollSelected = callback
        view?.bindAdapter(picker)
    }
}
