/*
 * Sends one observed value to one of four fragment updates, picked by the kind given at
 * construction. Each branch casts both the fragment and the value to the types it expects, so a
 * mismatched pairing throws at the first cast. Kind 0 rebuilds the scheduled-recordings list into
 * three named tile rows or an empty state. Kind 1 reloads the featured modules whose ids arrive,
 * unless a reload is still running. Kind 2 may raise an alert on a quota downgrade, and any other
 * kind applies a movie-details result to the details screen.
 */
package app.recordings.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.recording.QuotaChangeModel
import com.symerex.client.connect.core.recording.QuotaChangeType
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.mobile.tablet.FeaturedObserver
import com.symerex.client.connect.tv.DialogDismissListener
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.util.StringUtils
import app.details.MovieDetailViewModel
import app.error.NetworkErrorAlert
import app.movies.MovieDetailsFragment
import app.movies.RecordingDialogListener
import alert.AlertBuilder
import alert.SimpleAlert
import app.tiles2.NamedTileList

/** The scheduled individual episodes, under the name this screen gives them. */
private val ManageRecordingsViewModel.ScheduledData.episodes get() = individualEpisodes
/** Whether the featured screen's data is loaded, under the name the refresh gives it. */
private var FeaturedFragment.loading: Boolean
    get() = dataLoaded
    set(value) { dataLoaded = value }
/** Loads the given modules again. */
private fun com.symerex.client.connect.core.modules.models.TilesModuleBase.loadContent(ids: Array<String>) = loadModules(*ids)
/** The alert's dismiss listener, under the name the quota alert gives it. */
private var AlertBuilder.listener: android.content.DialogInterface.OnDismissListener?
    get() = dismissListener
    set(value) { dismissListener = value }

/**
 * Fragment data model observers. These update fragment data when
 * view model data changes.
 */
class FragmentDataObserver(byFragment: Fragment, byKind: Int) :
        Observer<Any?> {
    /**
     * Kinds 0, 1 and 2 are named, and any other integer falls through to the movie-details branch.
     */
    val kind: Int = byKind
    val fragment: Fragment = byFragment

    override fun onChanged(valueObj: Any?) {
        when (kind) {
            KIND_SCHEDULED -> {
                // Both casts throw if an observer of kind 0 is built for another fragment or is
                // fed another value type.
                val scheduled = fragment as ScheduledFragment
                val data: ManageRecordingsViewModel.ScheduledData =
                        valueObj as ManageRecordingsViewModel.ScheduledData
                scheduled.log("ScheduledDataUpdated: $data")
                // When the holder is null, the whole update is skipped, including the empty-state
                // check; only the log line above runs.
                scheduled.holder?.run {
                    // Clearing and notifying first ensures that the empty-state path, which adds
                    // no rows, leaves no old rows behind.
                    items.clear()
                    adapter?.notifyDataSetChanged()

                    // show an empty state if needed
                    if (data.movies.isEmpty() && data.series.isEmpty() &&
                            data.episodes.isEmpty()) {
                        // This runs only when all three lists are empty; if any one list has
                        // items, control goes to the other path, which adds all three rows
                        // whichever of them are empty.
                        showEmptyState()
                    } else {
                        // An earlier update may have shown the empty view, so it is hidden before
                        // rows are added.
                        emptyView.visibility =View.GONE
                        items.clear()
                        scheduled.log("Show Scheduled Series")
                        // Rows go in a fixed order: series, then individual episodes, then movies,
                        // each tagged with its action constant. Each row takes its title from one
                        // string resource and then has displayName overwritten from another. The
                        // episodes row uses the same resource for both.
                        addItem(NamedTileList(
                                scheduled.resourceProvider.getString(
                                        R.string.shows),
                                "",
                                "",
                                data.series,
                                "poster_horizontal"
                        ).apply { displayName = scheduled.resourceProvider.getString(
                                R.string.manage_recordings_scheduled_series_title) },
                                ACTION_SCHEDULED_SERIES)
                        scheduled.log("Show Scheduled Individual Episodes")
                        addItem(NamedTileList(
                                scheduled.resourceProvider.getString(
                                        R.string.manage_recordings_scheduled_episodes_title),
                                "",
                                "",
                                data.episodes,
                                "poster_horizontal"
                        ).apply { displayName = scheduled.resourceProvider
                                .getString(R.string.manage_recordings_scheduled_episodes_title) },
                                ACTION_SCHEDULED_INDIVIDUAL)
                        scheduled.log("Show Scheduled Movies")
                        addItem(NamedTileList(
                                scheduled.resourceProvider.getString(
                                        R.string.movies),
                                "",
                                "",
                                data.movies,
                                "poster_horizontal"
                        ).apply { displayName = scheduled.resourceProvider.getString(
                                R.string.manage_recordings_scheduled_movies_title) },
                                ACTION_SCHEDULED_MOVIES)
                        // A single notification after all three adds refreshes the list once for
                        // the whole rebuild.
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            KIND_FEATURED -> {
                val featured = fragment as FeaturedFragment
                // This is an unchecked generic cast, so only the set itself is checked here, not
                // its elements.
                val notifications = valueObj as HashSet<String>
                // Nothing happens unless the recycler view exists and StringUtils.isNotEmpty
                // accepts the set of ids.
                if (featured.recyclerView != null && StringUtils.isNotEmpty(notifications)) {
                    // The layout manager's state is saved before the running-refresh check, so it
                    // is stored even when that check returns early; a null layout manager throws
                    // here.
                    featured.savedLayoutState = featured.recyclerView!!.layoutManager!!.onSaveInstanceState()
                    val idsToRefresh = notifications.toTypedArray()
                    val subscription = featured.refreshSubscription
                    // a refresh is still running
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        // The ids of this notification are dropped here: they are not kept for
                        // after the running refresh.
                        return
                    }
                    // The spinner is shown and dataLoaded is cleared, through the loading
                    // extension, before the new request starts.
                    featured.spinner.visibility = View.VISIBLE
                    featured.loading = false
                    // The subscription is stored so that a later notification can see it is still
                    // running. Results arrive on the Android main thread at a FeaturedObserver,
                    // and LifecycleTaskRunner runs on unsubscribe.
                    featured.refreshSubscription = featured.dataSource
                            .loadContent(idsToRefresh)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnUnsubscribe(LifecycleTaskRunner(featured, 10))
                            .subscribe(FeaturedObserver(featured))
                }
            }
            KIND_QUOTA_CHANGE -> {
                val tvMain = fragment as TvMainFragment
                val quotaChange = valueObj as QuotaChangeModel

                val newQuotaType = quotaChange.newQuotaType
                // This is true only while ManageRecordingsFragment2 is the current screen, and it
                // is also passed to the dismiss listener.
                val showDialog = tvMain.uiController.currentFragment is
                        ManageRecordingsFragment2
                // An alert needs the quota exceeded, a downgrade, and either that screen current
                // or a new quota of ZERO. Example: an exceeded downgrade to ZERO from another
                // screen alerts; an exceeded downgrade to FIXED from another screen shows nothing.
                if (quotaChange.quotaExceeded && quotaChange.quotaChangeType ===
                        QuotaChangeType.DOWNGRADE && (showDialog || newQuotaType ===
                                QuotaType.ZERO)) {
                    val alertId =
                            if (newQuotaType === QuotaType.ZERO)
                                R.string.no_ndvr_subscription_downgrade_detected
                            else
                                R.string.new_ndvr_subscription_downgrade_detected
                    val builder: AlertBuilder = SimpleAlert.SimpleAlertBuilder()
                    builder.message = tvMain.resourceProvider.getString(alertId)
                    builder.centered = true
                    // The listener extension writes the builder's dismissListener.
                    builder.listener = DialogDismissListener(tvMain, showDialog)
                    builder.show()
                }
            }
            else -> {
                // This branch serves every kind other than 0, 1 and 2. A null state is ignored
                // entirely, so hideLoading runs only for a non-null state, whatever its status.
                val movieFrag = fragment as MovieDetailsFragment
                val details = valueObj as MovieDetailViewModel.MovieDetailState?
                if (details != null) {
                    when (details.status) {
                        DataRequestStatus.SUCCESS -> {
                            // A SUCCESS state without content throws here.
                            movieFrag.currentContent = details.content!!
                            // A placeholder shows the no-results view and leaves row 0 and
                            // displayedContent as they were; view!! throws if the fragment has no
                            // view.
                            if (movieFrag.currentContent.isTbaPlaceholder) {
                                movieFrag.view!!.findViewById<View>(
                                        R.id.details_no_results).visibility = View.VISIBLE
                            } else {
                                // Row 0 of the rows adapter is replaced with an info model built
                                // from the content and the fragment's network as configId.
                                val infoBuilder = MovieInfoModel.MovieArgs(movieFrag.currentContent)
                                infoBuilder.configId = movieFrag.network
                                movieFrag.rowsAdapter.set(0,
                                        MovieInfoModel(infoBuilder))
                                movieFrag.displayedContent = movieFrag.currentContent
                            }

                            // Load related content asynchronously
                            movieFrag.viewModel.getRecommendedForYou(
                                    movieFrag.currentContent)
                            // Content data is logged only when a content service is set, and
                            // recording details only when the fragment also has arguments.
                            if (movieFrag.contentService != null) {
                                EventLogger.getInstance().contentInfo.updateContentData(
                                        movieFrag.currentContent)
                                if (movieFrag.arguments != null) {
                                    // This is null when the argument is absent, and it is passed
                                    // on as it is.
                                    val recordingId: String? = movieFrag.arguments!!.
                                            getString("recordingid")
                                    // Resolution order: an INDIVIDUAL_RECORDING content type gives
                                    // "recording"; otherwise a "recordingtype" argument equal to
                                    // "catchup" gives "catchup"; otherwise the type stays empty.
                                    // The type check wins, so a recording with a catchup argument
                                    // still logs "recording".
                                    var recordingType: String = ""
                                    if (movieFrag.contentType ===
                                            ContentData.Type.INDIVIDUAL_RECORDING) {
                                        recordingType = "recording"
                                    } else if ("catchup" == movieFrag.arguments!!.getString("recordingtype")) {
                                        recordingType = "catchup"
                                    }

                                    EventLogger.getInstance().contentInfo.update(
                                            recordingId,
                                            false,
                                            recordingType)
                                }
                            }
                        }
                        DataRequestStatus.NETWORK_ERROR -> {
                            movieFrag.showErrorMessage("b: no network available")
                        }
                        DataRequestStatus.DATA_ERROR -> {
                            // The error text from the state is appended to the message; dialog
                            // callbacks go to a RecordingDialogListener wrapping the fragment, and
                            // the network check uses the fragment's context.
                            val errorAlert = NetworkErrorAlert.ErrorAlertBuilder("b: get details error: " +
                                    details.error)
                            errorAlert.setListener(RecordingDialogListener(movieFrag))
                            errorAlert.checkNetwork(movieFrag.context)
                            errorAlert.show()
                        }
                        else -> {
                        }
                    }
                    (movieFrag.mainFragment as TvMainFragment).hideLoading()
                }
            }
        }
    }

    companion object {
        private const val KIND_SCHEDULED: Int = 0
        private const val KIND_FEATURED: Int = 1
        private const val KIND_QUOTA_CHANGE: Int = 2

        /**
         * Each of the three scheduled rows carries one of these action tags.
         */
        private const val ACTION_SCHEDULED_SERIES: String = "scheduled_series"
        private const val ACTION_SCHEDULED_INDIVIDUAL: String = "scheduled_individual"
        private const val ACTION_SCHEDULED_MOVIES: String = "scheduled_movies"
    }
}
