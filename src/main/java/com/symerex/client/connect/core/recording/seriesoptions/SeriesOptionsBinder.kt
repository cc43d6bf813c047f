/*
 * Binds the channel selection screen of the series options: a channel list backed by the model's
 * channel selection, with OK and cancel buttons. Each change in the list calls updateOkButton. OK
 * copies the selected ids into the new options and moves to the summary. When an existing
 * recording would be left with no channels, OK first asks for confirmation. bind must run before
 * the other methods, since they read its lateinit fields.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import alert.AlertBase
import com.symerex.client.connect.core.ui.AnimatedButton
import app.di.DependencyComponent
import alert.SimpleAlert
import transitions.TransitionTable

/**
 * Binder for channel selection for series recording.
 */
internal class SeriesOptionsBinder(view: ViewGroup) {
    val context = view.context
    val views = ViewRefs(view)

    lateinit var model: DalnoVikOptions
    lateinit var channelSelectionModel: TransitionTable
    lateinit var presenter: DalnoVikOptionsPresenter

    fun bind(model: DalnoVikOptions, presenter: DalnoVikOptionsPresenter) {
        this.model = model
        channelSelectionModel = model.channelSelection
        this.presenter = presenter

        val layoutManager = LinearLayoutManager(context)
        views.channelList.layoutManager = LinearLayoutManager(context)
        views.channelList.setHasFixedSize(true)
        views.channelList.addItemDecoration(DividerItemDecoration(context, layoutManager.orientation))
        views.channelList.adapter = ChannelSelectionAdapter(
                channelSelectionModel, (AppManager.dependencies as DependencyComponent).stringProvider,
                { updateOkButton() })
        views.okButton.setOnClickListener { confirmSelection(this) }
        views.cancelButton.setOnClickListener { presenter.finishWithResult(Activity.RESULT_CANCELED, false) }
        updateOkButton()
    }

    fun updateOkButton() {
        // Editing keeps OK enabled with nothing selected, so a recording can be cleared from every
        // channel; a new recording needs at least one channel.
        val isEnabled = channelSelectionModel.hasSelection() || model.existingOptions != null
        views.okButton.isEnabled = isEnabled
        views.okButton.isFocusable = isEnabled
    }

    private fun confirmSelection(binder: SeriesOptionsBinder) {
        val presenter = binder.presenter
        val channelSelectionModel = binder.channelSelectionModel
        val model = binder.model
        val existing = model.existingOptions

        // An existing recording with no channels left needs confirmation first
        if (existing != null && !channelSelectionModel.hasSelection()) {
            presenter.actionPresenter.let {
                SimpleAlert.SimpleAlertBuilder().apply {
                    titleId = R.string.stop_recording_on_all_channels_alert_text
                    setButtonTexts(R.string.yes, -1, R.string.no)
                    centered = true
                    // UpdateChannelSelectionAction runs only when the listener receives -1; any
                    // other value leaves the selection as it was.
                    buttonListener = AlertBase.ButtonListener { if (it == -1) UpdateChannelSelectionAction(presenter)() }
                }.show()
            }
        } else {
            model.channelSelection = channelSelectionModel
            // Refilled in place, so the list ends with exactly the selected ids in the order
            // selectedIds gives.
            model.newOptions.channelIds.clear()
            model.newOptions.channelIds.addAll(channelSelectionModel.selectedIds.toList())

            presenter.navigator.showSummary()
        }
    }

    /**
     * Looks up the three views once; the casts throw if the layout lacks one of these ids or uses
     * another view type.
     */
    class ViewRefs(view: ViewGroup) {
        val channelList = view.findViewById<View>(R.id.chan_list_view) as RecyclerView
        val okButton = view.findViewById<View>(R.id.button_ok) as AnimatedButton
        val cancelButton = view.findViewById<View>(R.id.button_cancel) as AnimatedButton
    }
}
