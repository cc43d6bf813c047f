/*
 * Shows a menu overlay for the series-recording options held by dalnoVikModel, with
 * actionPresenter handling what the user picks. The calls must run in lifecycle order: onCreate
 * copies the options out of the model, onViewCreated binds those options and the presenter to the
 * inflated view, and each onResume passes the model's content data to the event logger.
 */
package com.symerex.client.connect.tv.settings.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsBinder
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptions
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsPresenter
import com.symerex.client.connect.tv.menu.MenuDialogFragment

/**
 * Overlay listing channels for a series recording; dalnoVikModel and actionPresenter must
 * be set before the fragment is created.
 */
class ChannelListFragment : MenuDialogFragment() {

    lateinit var dalnoVikModel: DalnoVikModel
    /**
     * Set only in onCreate, so onViewCreated can read it because it always runs later.
     */
    lateinit var optionsModel: DalnoVikOptions
    lateinit var actionPresenter: DalnoVikOptionsPresenter

    override fun getScreenName(): String {
        return "Series Recording Actions/Channel List"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the options from the model once in onCreate; onCreate fails if
        // dalnoVikModel was never assigned.
        optionsModel = dalnoVikModel.options
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog attaches the view returned here.
        return inflater.inflate(R.layout.channel_list_overlay_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        // The series data is updated before super.onResume runs, on each resume, not only the
        // first.
        val contentInfo = EventLogger.getInstance().contentInfo
        contentInfo.updateSeriesData(dalnoVikModel.contentData)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root is cast to ViewGroup, so the inflated layout's root must be a ViewGroup.
        SeriesOptionsBinder(view as ViewGroup).bind(optionsModel, actionPresenter)
    }

}
