/*
 * Runs the series recording options screen. onViewCreated sets up the presenter with the recording
 * actions and the model, then loads the model off the main thread. On success it puts a
 * DalnoVikFragment summary into the container, and on error it hands over to
 * ChannelLoadErrorHandler. The presenter calls back through SeriesOptionsNavigator: showChannels
 * and showTimeOptions open dialogs, and the extra-time choice rebuilds the summary. seriesModel
 * and callback must be set before the view is created.
 */
package com.symerex.client.connect.tv.settings.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dalnovik.DalnoVikFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.recording.IndexCallback
import com.symerex.client.connect.core.recording.PostRollSettingsModel
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsPresenter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsNavigator
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * The series recording options of the TV: once the series' options have loaded it shows their
 * summary (episodes, channels, extra time); the channels and the extra time open as dialogs, OK
 * records or updates the series and Cancel leaves.
 */
class RecordingSettingsFragment : BaseMenuFragment(), SeriesOptionsNavigator {
    /**
     * Read in onViewCreated; unset, it throws UninitializedPropertyAccessException.
     */
    lateinit var seriesModel: DalnoVikModel
    @JvmField
    var callback: RecordingCallback? = null

    /** Runs once a series recording has been scheduled. */
    var onScheduled: Action0? = null
    /**
     * Made with the fragment; each summary and channel dialog is handed this same presenter.
     */
    val presenter = DalnoVikOptionsPresenter()
    var views: RecordingSettingsViews? = null
    var focusHolder: FocusHolder? = null
    /**
     * Kept so onDestroyView can cut off a load still in flight.
     */
    var loadSubscription: Subscription? = null
    /**
     * Assigned in onViewCreated, so it cannot be read before the view exists.
     */
    lateinit var recordingActionHandler: TVRemoteRecordingActionHandler

    val model: DalnoVikModel
        get() = seriesModel

    val fragmentHost
        get() = contentHost

    /**
     * Fixed name this screen reports to the menu base class.
     */
    override fun getScreenName(): String = "Series Recording Actions"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tv_recording_settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views = RecordingSettingsViews(view)
        // menuHost and contentHost must be set by now; the !! throws NullPointerException
        // otherwise.
        recordingActionHandler = TVRemoteRecordingActionHandler(requireContext(), menuHost!!, contentHost!!)
        // Set up before the load starts, so the summary built on success gets a presenter that is
        // already wired. The handler's delegate must be a TvRecordingActions.
        presenter.setup(recordingActionHandler.delegate as TvRecordingActions, seriesModel, this, callback)
        (contentHost as TvMainFragment).showLoading()
        // Loads on the io scheduler and delivers on the main thread, because showSummary changes
        // views and fragments. The loading indicator shown just before is hidden in showSummary.
        loadSubscription = seriesModel.loadData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showSummary() }, ChannelLoadErrorHandler(this))
    }

    override fun onDestroyView() {
        // Keeps a late result from calling showSummary after the view is gone.
        loadSubscription?.unsubscribe()
        loadSubscription = null
        super.onDestroyView()
    }

    /**
     * Also called after an extra-time choice. Each call replaces the container's child with a new
     * summary, so the summary always shows the current model.
     */
    override fun showSummary() {
        (contentHost as TvMainFragment).hideLoading()
        val summary = DalnoVikFragment()
        summary.dalnoVikModel = seriesModel
        summary.dalnoVikOptionsPresenter = presenter
        // commitAllowingStateLoss lets the replace go through even when the load finishes after
        // the state was saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.series_recording_options_container, summary)
            .commitAllowingStateLoss()
    }

    override fun showChannels() {
        val dialog = ChannelListFragment()
        dialog.dalnoVikModel = seriesModel
        dialog.actionPresenter = presenter
        dialog.host = contentHost
        val fm = (menuHost as TvUiNavigator).fragmentManager
        // The tag is the back stack size plus one; with 2 entries the dialog is tagged "3".
        dialog.show(fm, (fm.backStackEntryCount + 1).toString())
    }

    override fun showTimeOptions() {
        val options = seriesModel.options
        // With no existing options the old value counts as 0; the new value is read from
        // newOptions.
        val settings = PostRollSettingsModel(options.existingOptions?.recordingOption ?: 0, options.newOptions.recordingOption)
        ExtraTimeFragment.showExtraTimeDialog(seriesModel.contentData, settings, menuHost!!, contentHost!!, object : IndexCallback {
            override fun onSelected(index: Int) {
                // The chosen index goes into the new options only; showSummary then redraws from
                // the model.
                options.newOptions.recordingOption = index
                showSummary()
            }
        })
    }

    /**
     * Pops this screen through the navigator; menuHost must be a TvUiNavigator.
     */
    override fun close() {
        (menuHost as TvUiNavigator).doPop(true)
    }

    /** The views of the screen. */
    class RecordingSettingsViews(val root: View) {
        /**
         * findViewById returns null when the layout lacks the id, which is why both fields are
         * nullable.
         */
        val focusView: View? = root.findViewById(R.id.series_recording_options_container)
        val noChannelsView: View? = root.findViewById(R.id.no_channels_text)
    }

    /** The option that takes the focus back once the screen is shown again. */
    class FocusHolder(val view: View?)
}
