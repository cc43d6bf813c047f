/*
 * Lists the recorded or scheduled episodes of one series and offers series-wide recording actions
 * from the options menu. onCreateView reads refId and isScheduled from the arguments.
 * onViewCreated builds the adapter, the presenter and the action handler. initViews, reached
 * through navigateTo, creates the model that the presenter loads from. The presenter gets this
 * fragment as its view, so the view callbacks below fill the list, show errors and toggle menu
 * items, while rows report taps back through onItemUpdated.
 */
package com.symerex.client.connect.mobile.recordings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alert.ErrorAlert
import app.helpers.AppLogger
import app.helpers.CommonUtils
import app.di.DependencyComponent
import app.error2.ErrorLabel
import app.details.modules.ModuleChangeListener
import app.details.modules.PresenterItem
import app.details.modules.SimpleModuleAdapter
import app.config.AppConfig
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ScreenListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.details.seriesepisode.BaseDetailsFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow
import com.symerex.client.rest.RestUtil

class SeriesRecordingsListFragment : BaseDetailsFragment(), RecordingsView, ModuleChangeListener {
    lateinit var model: SeriesEpisodeRecordingsModel
    lateinit var recordingActionHandler: RecordingActionHandler
    lateinit var moduleAdapter: SimpleModuleAdapter<*>
    lateinit var seriesEpisodeCountAndHoursText: TextView
    lateinit var modules: ArrayList<PresenterItem<*, *>>
    lateinit var seriesRecordingsListPresenter: SeriesRecordingsListPresenter
    lateinit var noResultsTextView: TextView
    /**
     * Passed to the action dialogs and handler calls so they can report back, and it is created
     * together with the fragment, before any view exists.
     */
    val refreshAction = RecordingTabSelector(
        this,
        DEFAULT_ACTION
    )
    var isScheduled = false
    /**
     * Written by setRefreshing and read when the menu is built: true hides start_series_recording,
     * and false hides recording_options and cancel_series_recording.
     */
    var isDalnoVik = false

    override fun showRecordings(recordings: List<ContentData>?) {
        setSpinnerVisible(false)
        setActionBarTitle(
            getString(
                if (isScheduled) R.string.series_scheduled_recording_details_title else R.string.series_recording_details_title,
                model.title
            )
        )
        EventLogger.getInstance().contentInfo.updateSeriesData(model.seriesContent)
        AppLogger.logScreen(title)
        // The spinner is hidden and the title is set even for a null list, but only a non-null
        // list replaces the rows.
        if (recordings != null) {
            modules.clear()
            if (recordings.isEmpty()) {
                // For an empty list, the empty-state message is shown with {SERIES_TITLE} replaced
                // by the series title, and the count text is hidden.
                val dictionary =
                    (AppManager.dependencies as DependencyComponent).stringProvider
                noResultsTextView.setText(
                    dictionary.formatString(
                        R.string.recorded_episode_empty_state_message,
                        ImmutableMap.singletonMap(
                            "{SERIES_TITLE}", model.title
                        )
                    )
                )
                noResultsTextView.visibility = View.VISIBLE
                seriesEpisodeCountAndHoursText.visibility = View.GONE
            } else {
                noResultsTextView.visibility = View.GONE
                // Each recording becomes one row whose EpisodeRowBinder has this fragment as its
                // listener, so taps arrive in onItemUpdated.
                for (recording in recordings) {
                    val episode = EpisodeInfoModel(recording)
                    modules.add(
                        PresenterItem(
                            episode,
                            EpisodeRowBinder(isScheduled).apply { listener = this@SeriesRecordingsListFragment })
                    )
                }
            }
            // Called after clearing and refilling modules, which is the list handed to the adapter
            // in onViewCreated.
            moduleAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the model from refId, then loads that model's recordings.
     */
    override fun navigateTo(contentId: String) {
        initViews()
        refreshRecordings()
    }

    override fun onDataChanged() {}

    override fun setRefreshing(refreshing: Boolean) {
        isDalnoVik = refreshing
        // Makes onCreateOptionsMenu run again so menu visibility follows the new flag.
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * showRecordings logs this value as the analytics screen name.
     */
    override fun getTitle(): String = if (isScheduled) "Series Recording Details/Scheduled" else "Series Recording Details/Recorded"

    override fun showErrorMessage(errorMessage: String) {
        seriesEpisodeCountAndHoursText.visibility = View.VISIBLE
        seriesEpisodeCountAndHoursText.text = errorMessage
        seriesEpisodeCountAndHoursText.contentDescription = errorMessage
    }

    override fun onItemUpdated(index: Int, metadata: Any?) {
        // Index 2 opens the recording actions sheet for the tapped item, index 5 starts playback
        // of it, and any other index is ignored.
        when (index) {
            2 -> {
                val item = metadata as ContentData
                val dialog = RecordingActionsDialog()
                dialog.setParams(item, recordingActionHandler, refreshAction)
                dialog.show(
                    requireActivity().supportFragmentManager,
                    "actions_bottom_dialog_fragment"
                )
            }

            5 -> MobilePlaybackFlow.resolvePlayback(activity, metadata as ContentData, null, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val args = arguments
        if (args != null) {
            // A missing ref_id falls back to an empty string.
            refId = args.getString("ref_id") ?: ""
            args.getString("ref_type")
        }
        if (args != null) {
            // Without the flag, the screen shows recorded episodes.
            isScheduled = args.getBoolean("is_scheduled_recording", false)
        }

        initialized = true
        return inflater.inflate(
            R.layout.series_recordings_list_layout,
            container,
            false
        )
    }

    override fun onDestroyView() {
        // The presenter is assigned in onViewCreated, so this relies on that having run.
        seriesRecordingsListPresenter.onDestroy()
        super.onDestroyView()
    }

    /**
     * Creates a fresh model for refId each time it runs and hands it to the presenter. It touches
     * noResultsTextView and the presenter, so it must run after onViewCreated.
     */
    override fun initViews() {
        noResultsTextView.visibility = View.GONE
        val dependencies =
            AppManager.dependencies as DependencyComponent
        model = SeriesEpisodeRecordingsModel(
            refId,
            dependencies.onDemandServiceProvider.get(),
            dependencies.secondaryGuideApiProvider.get(),
            dependencies.recordingManager,
            dependencies.stringProvider
        )
        seriesRecordingsListPresenter.model = model
    }

    /**
     * The lateinit views, the presenter and the handler are all assigned before
     * super.onViewCreated is called, so code reached from the base call finds them set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setActionBarTitle("")
        recyclerView = view.findViewById<View>(R.id.details_recycler_view) as RecyclerView
        spinner = view.findViewById<View>(R.id.details_spinner) as ProgressBar
        spinner.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(
            activity
        )
        modules = ArrayList()
        moduleAdapter = SimpleModuleAdapter(modules, activity)
        recyclerView.adapter = moduleAdapter
        noResultsTextView = view.findViewById<View>(R.id.recording_no_result) as TextView
        seriesEpisodeCountAndHoursText =
            view.findViewById<View>(R.id.series_episode_count_and_hours) as TextView
        // The presenter is told whether to load scheduled or recorded episodes and reports back to
        // this fragment.
        seriesRecordingsListPresenter = SeriesRecordingsListPresenter(isScheduled, this)
        recordingActionHandler = RecordingActionHandler(requireActivity(), this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showFailure(t: Throwable?) {
        // With a throwable, a diagnostic code, if one exists, becomes an ErrorLabel for "NET"
        // whose text is attached to the alert. Without a throwable, a generic data error alert is
        // shown.
        if (t != null) {
            val errorCode: String? =
                RestUtil.diagnosticCode(t)?.let {
                    val label = ErrorLabel("NET")
                    label.index = it.toInt()
                    label.applyError(t)
                    label.label()
                }
            ErrorAlert.ErrorAlertBuilder(t).apply { setCode(errorCode) }.show()
        } else {
            ErrorAlert.ErrorAlertBuilder(ErrorType.DATA_ERROR).show()
        }
    }

    override fun onResume() {
        // Update the logging info
        EventLogger.getInstance().contentInfo.updateContentData(model.seriesContent)
        super.onResume()
        refreshRecordings()
    }

    override fun onPause() {
        // Clear the logging info
        EventLogger.getInstance().contentInfo.updateContentData(null)
        super.onPause()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.menu_recording_options, menu)
        if (isDalnoVik) {
            menu.findItem(R.id.start_series_recording).isVisible = false
        } else {
            menu.findItem(R.id.recording_options).isVisible = false
            menu.findItem(R.id.cancel_series_recording).isVisible = false
        }
        // Delete-all is switched on only in the recorded view with at least one row. A scheduled
        // list with 3 rows, for example, keeps the visibility set by the menu resource.
        val numItems = if (recyclerView.adapter != null) recyclerView.adapter!!.itemCount else 0
        if (!isScheduled && numItems > 0) {
            menu.findItem(R.id.delete_all_recordings).isVisible = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        val id = item.itemId
        if (id == android.R.id.home) {
            // Up relaunches the manage recordings screen by URL with CLEAR_TOP instead of popping
            // the back stack.
            CommonUtils.launchActivityWithFlags(
                requireActivity(),
                AppConfig.getBaseUrl() + getString(R.string.path_manage_recordings),
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            handled = true
        } else if (id == R.id.start_series_recording || id == R.id.recording_options) {
            // If the series content has not loaded yet, nothing is recorded, but the screen view
            // is still logged.
            model.seriesContent?.let { recordingActionHandler.handleRecordAction(it, refreshAction) }

            // Log analytics screen
            (activity as ScreenListener?)!!.logScreenView("Series Recording Actions")
            handled = true
        } else if (id == R.id.cancel_series_recording) {
            val seriesContent = model.seriesContent
            if (seriesContent != null) {
                recordingActionHandler.deleteChannelRecordingsForSeries(
                    seriesContent,
                    false,
                    refreshAction
                )
            }
            handled = true
        } else if (id == R.id.delete_all_recordings) {
            // RecordingRefreshCallback with action 1 finishes the activity only if the deletion
            // succeeds.
            recordingActionHandler.confirmDeleteSeries(
                model,
                RecordingRefreshCallback(
                    this,
                    1
                )
            )
            handled = true
        } else {

            // Log analytics screen
            val screenName = if (isScheduled) {
                String.format(
                    "Series Recording Actions/Scheduled/%s",
                    model.title
                )
            } else String.format(
                "Series Recording Actions/Recorded/%s",
                model.title
            )
            (activity as ScreenListener?)!!.logScreenView(screenName)
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    /** Refresh the recordings of the series once its model exists  */
    fun refreshRecordings() {
        if (this::model.isInitialized)
            seriesRecordingsListPresenter.refreshRecordingsForSeriesAndLoadRecordedEpisodes()
    }

    companion object {
        private const val DEFAULT_ACTION = 0
    }
}
