/*
 * Binds the summary screen of the series options and fills its texts from the model. bind wires
 * the buttons: OK and time go through PresenterClickListener, and the channels button and header
 * use the navigator. The episodes button flips the repeat flag and redraws the texts at once.
 * refreshTexts builds each summary line together with a spoken variant that starts with its label.
 * bind must run before refreshTexts, which reads the lateinit view and model.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.DalnoVikModel
import app.di.DependencyComponent

/**
 * Binder for the summary view with options preview for series recording.
 */
internal class SeriesOptionsSummaryBinder {
    lateinit var view: SeriesOptionsView
    lateinit var model: DalnoVikModel

    val resources = (AppManager.dependencies as DependencyComponent).stringProvider
    val useTvLayout = AppManager.isTvDevice

    fun bind(view: SeriesOptionsView, model: DalnoVikModel, presenter: DalnoVikOptionsPresenter) {
        this.view = view
        this.model = model

        view.getOkButton().setOnClickListener(PresenterClickListener(presenter, PresenterClickListener.OK_BUTTON))
        view.getHeaderView()?.setOnClickListener { presenter.navigator.close() }
        view.getEpisodesButton().setOnClickListener {
            val newOptions = this.model.options.newOptions
            newOptions.allowRepeatRecording = !newOptions.allowRepeatRecording
            refreshTexts()
        }
        view.getChannelsButton().setOnClickListener { presenter.navigator.showChannels() }
        view.getTimeButton().setOnClickListener(PresenterClickListener(presenter, PresenterClickListener.TIME_OPTIONS))
        if (useTvLayout) {
            // On TV, moving focus down from the time button lands on OK.
            view.getTimeButton().nextFocusDownId = view.getOkButton().id
        }
    }


    fun refreshTexts() {
        val view = this.view
        val model = this.model

        val recordingText = resources.getString(R.string.record_options_text)
        val recordingTitle = model.seriesName + " " + recordingText
        view.setRecordingTitle(recordingTitle)


        val newOrRerunLabel = resources.getString(if (model.options.newOptions.allowRepeatRecording) R.string.new_and_rerun else R.string.new_only)
        val episodesText = "${resources.getString(R.string.recording_option_episodes)} $newOrRerunLabel"
        view.setEpisodesSummary(newOrRerunLabel!!, episodesText)

        val modelList = model.options.channelSelection
        // E.g. three channels with all three selected give the all label; a single channel that is
        // selected shows its name, since the all label needs more than one channel.
        val allSelected = modelList.channels.isNotEmpty() && modelList.selectedChannels().size == modelList.channels.size
        val channelsLabel: String = if (allSelected && modelList.channels.size > 1) {
            resources.getString(R.string.recording_label_all)
        } else if (modelList.hasSelection()) {
            model.options.channelSelection.selectedChannels().map { it.name }.joinToString(", ")
        } else {
            resources.getString(R.string.not_available)
        }

        view.setChannelsSummary(channelsLabel, "${resources.getString(R.string.channel_text)} $channelsLabel")

        val prd = model.options.newOptions.recordingOption
        // Shown divided by 60, so 120 displays as 2; 0 shows the on-time text instead.
        val minLabel = if (prd == 0) {
            resources.getString(R.string.on_time_text)!!
        } else {
            resources.getFormattedString(R.string.recording_option_prd_time, (prd / 60).toString())!!
        }
        view.setTimeSummary(minLabel, "${resources.getString(R.string.stop_text)} $minLabel")
    }
}
