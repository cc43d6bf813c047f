/*
 * Handles the two buttons of the series options summary: the time button opens the time options
 * screen and OK saves the edited options. OK is ignored while an earlier save is still subscribed.
 * It closes without work when nothing changed, and it shows an alert when no channel is selected.
 * Otherwise it builds one Completable. For a new recording, that Completable starts the series on
 * the selected channels. For an existing one, it updates the recording on all channels or merges
 * per-channel updates, starts and cancels. An optional single-program recording runs first, and
 * any error finishes with RESULT_CANCELED.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.app.Activity
import android.view.View
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.DeferredActionTask
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.recording.DalnoVikGroup
import rx.android.schedulers.AndroidSchedulers
import alert.SimpleAlert
import rx.Completable
import rx.schedulers.Schedulers

/** A click listener wrapper to be used by the series recording presenter */
internal class PresenterClickListener(
        private val presenter: DalnoVikOptionsPresenter,
        private val type: Int) : View.OnClickListener {

    /**
     * Any type other than OK_BUTTON opens the time options, not only TIME_OPTIONS.
     */
    companion object {
        const val OK_BUTTON = 0
        const val TIME_OPTIONS = 1
    }

    override fun onClick(v: View?) {
        when (type) {
            OK_BUTTON -> {
                // Goes on when no subscription exists or the last one is unsubscribed, so a second
                // OK press during a save does nothing.
                if (presenter.subscription?.isUnsubscribed != false) {
                    val dalnoVikModel = presenter.model

                    val model = dalnoVikModel.options
                    // Unchanged options need no request, so the screen just closes without calling
                    // the listener.
                    if (model.existingOptions == model.newOptions) {
                        presenter.navigator.close()
                    } else if (!model.channelSelection.hasSelection()) {
                        presenter.actionPresenter.let {
                            SimpleAlert.SimpleAlertBuilder().apply {
                                messageId = R.string.error_record_options_channel_not_active_message
                            }.show()
                        }
                    } else {
                        // Loading is shown before the requests are built and stays until the
                        // subscription's callbacks act.
                        presenter.actionPresenter.showLoading()

                        val dalnoVikModel = presenter.model
                        val dalnoVikOptionsModel = dalnoVikModel.options
                        val recordingManager = presenter.recordingManager
                        val existingModel = dalnoVikOptionsModel.existingOptions
                        // No existing options means the series is not recorded yet, so one start
                        // request covers every selected channel id.
                        val recordingTask = if (existingModel == null) {
                            val seriesModel = presenter.model
                            val modelToPresenter = seriesModel.options
                            val outputModel = modelToPresenter.newOptions
                            val modelSelection = modelToPresenter.channelSelection
                            val opts = DalnoVikGroup(seriesModel.seriesId, outputModel.allowRepeatRecording, outputModel.recordingOption, modelSelection.selectedChannels().map { it.id })
                            recordingManager.internalStartDalnoVik(opts, seriesModel.seriesName)
                        } else { // Editing existing recording
                            val editedModel = presenter.model
                            val modelToPresenter = editedModel.options

                            // An all-channels recording is updated as a whole with the new
                            // settings, keeping its own channel ids and passing true, instead of
                            // the per-channel diff below.
                            if (existingModel.isAllChannels) { // Recording is on all channels
                                val seriesModel = presenter.model
                                val modelToPresenter = seriesModel.options
                                val output = modelToPresenter.newOptions
                                val opts = DalnoVikGroup(seriesModel.seriesId, output.allowRepeatRecording, output.recordingOption, existingModel.channelIds, true)
                                recordingManager.updateDalnoVik(opts, seriesModel.seriesName)
                            } else { // Recording on specific channels
                                val tasks = mutableListOf<Completable>()
                                val outputModel = modelToPresenter.newOptions
                                val previousModel = modelToPresenter.existingOptions

                                // True only when the recording option or the repeat flag differs;
                                // changing channels alone doesn't count.
                                val defaultsChanged = previousModel != null &&
                                        (outputModel.recordingOption != previousModel.recordingOption || previousModel.allowRepeatRecording != outputModel.allowRepeatRecording)

                                // Channels kept from the existing recording are updated only when its settings changed
                                val changedChannels = (if (defaultsChanged) {
                                    // E.g. previous ids [1, 2, 3] and new ids [2, 3, 4] give kept
                                    // ids [2, 3]; ids that findChannel can't resolve are dropped.
                                    outputModel.channelIds.intersect(previousModel?.channelIds ?: emptyList())
                                            .mapNotNull { modelToPresenter.channelSelection.findChannel(it) }
                                } else {
                                    emptyList()
                                }).map { it.id }

                                if (changedChannels.isNotEmpty()) {
                                    val seriesModel = presenter.model
                                    val opts = DalnoVikGroup(seriesModel.seriesId, outputModel.allowRepeatRecording, outputModel.recordingOption, changedChannels)

                                    tasks.add(recordingManager.updateDalnoVik(opts, editedModel.seriesName))
                                }

                                // New ids minus previous ones: in the example above, [4] gets a
                                // fresh start request with the new settings.
                                val addedChannels = outputModel.channelIds.minus(previousModel?.channelIds ?: emptyList())
                                        .mapNotNull { modelToPresenter.channelSelection.findChannel(it) }
                                        .map { it.id }
                                if (addedChannels.isNotEmpty()) {
                                    val seriesModel = presenter.model
                                    val opts = DalnoVikGroup(seriesModel.seriesId, outputModel.allowRepeatRecording, outputModel.recordingOption, addedChannels)

                                    tasks.add(recordingManager.internalStartDalnoVik(opts, editedModel.seriesName))
                                }

                                val seriesModel = presenter.model
                                val currentOptions = seriesModel.options
                                // Previous ids minus new ones, [1] in the example; these are
                                // cancelled on the series with false as the last argument.
                                val removedChannels = (currentOptions.existingOptions
                                        ?.channelIds?.minus(currentOptions.newOptions.channelIds) ?: emptyList())
                                        .mapNotNull { currentOptions.channelSelection.findChannel(it) }
                                        .map { it.id }

                                if (removedChannels.isNotEmpty()) {
                                    val dalnoVikModel = presenter.model
                                    tasks.add(recordingManager.cancelDalnoVikChannels(dalnoVikModel.seriesId, removedChannels, false))
                                }

                                // Runs the update, start and cancel requests together; an empty
                                // list completes at once, e.g. when only unresolvable ids
                                // differed.
                                Completable.merge(tasks)
                            }
                        }

                        val seriesModel = presenter.model
                        // The single program is recorded only when programOnly is set and
                        // contentData is non-null; otherwise a completed Completable keeps the
                        // chain the same shape.
                        val programData = if (seriesModel.programOnly) seriesModel.contentData else null
                        val programOnlyTask = if (programData != null) {
                            recordingManager.startRecording(programData)
                        } else {
                            Completable.complete()
                        }

                        // andThen starts the series request only after the program recording
                        // completes, so a failed program recording skips it and reaches the error
                        // handler. Work runs on the io scheduler and callbacks on the main thread.
                        // The subscription is stored so that later OK presses wait and reset can
                        // drop it.
                        presenter.subscription = programOnlyTask.andThen(recordingTask)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(DeferredActionTask(presenter, 8), { _: Throwable ->
                                    presenter.finishWithResult(Activity.RESULT_CANCELED, false)
                                })
                    }
                }
            }

            else -> presenter.navigator.showTimeOptions()
        }
    }
}
