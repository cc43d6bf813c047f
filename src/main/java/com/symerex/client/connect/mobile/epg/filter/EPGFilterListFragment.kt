/*
 * Lists programs matching the selected live filter as sections, each a time-window label followed
 * by its programs. A ProgramWindowLoader created in onCreateView publishes TimeWindow objects on
 * windowSubject. onResume subscribes on the main thread, appends each non-empty window to the
 * items list that backs the ModuleAdapter, and starts the first batch once. Scrolling to the end
 * asks for further batches. Completion decides the empty placeholder, errors raise a network alert
 * with retry, and clicks either start live playback or open details.
 */
package com.symerex.client.connect.mobile.epg.filter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.location.DispatchRunnable
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import db.ContentConsumer
import db.ContentDelegate
import db.LoadMoreScrollListener
import db.SectionDelegate
import app.details.modules.ModuleAdapter
import app.details.modules.PresenterRegistry
import app.epg.loader.ProgramWindowLoader
import app.epg.loader.TimeWindow
import app.error.NetworkErrorAlert
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import app.config.AppConfig
import rx.schedulers.Schedulers

/**
 * {@code EPGFilterListFragment} is Fragment class for showing Filtered EPG programs.
 */
class EPGFilterListFragment : Fragment(), ProgramWindowLoader.LoaderCallbacks {
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: ModuleAdapter

    private var filterPresenter: ProgramWindowLoader? = null

    private lateinit var filterNoDataView: TextView

    /**
     * Passed directly to ModuleAdapter, so each mutation must be followed by a matching notify
     * call. String labels render through SectionDelegate and ContentData entries through
     * ContentDelegate.
     */
    private val items = ArrayList<Any>()

    /**
     * Ensures only the first successful resume triggers loadNextBatch. Later resumes re-subscribe
     * without reloading, so items already listed are kept.
     */
    private var initialLoadStarted = false

    lateinit var progressBar: ProgressBar

    /**
     * Loader callbacks are posted here so progress-bar changes run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var subscription: Subscription? = null

    /**
     * Evaluated at construction; the cast throws if dependencies is not a DependencyComponent.
     */
    private val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

    private val filterManager = LiveFilterManager.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val epgDmaManager = (AppManager.dependencies as DependencyComponent).epgDmaManager
        // The loader gets this fragment as its LoaderCallbacks and the shared EpgDmaManager for
        // lineup context.
        filterPresenter = ProgramWindowLoader(filterManager, this, epgDmaManager)

        return LayoutInflater.from(container?.context).inflate(R.layout.fragment_epg_filter_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the load-more listener and the window subscription so no window is appended after
        // destroy.
        recyclerView.clearOnScrollListeners()
        subscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()

        var foundErrors = false

        val isNetworkAvailable = NetworkUtil.isNetworkAvailable(this.context)
        // Without a network the method returns before subscribing, so nothing loads until a later
        // resume finds the network available.
        if (!isNetworkAvailable) {
            EventLogger.getInstance().logDebug("NET003DEBUG", "EPGFilterListFragment onResume() network not available")
            EventLogger.getInstance().logDebug("NET003DEBUG", "showNetworkErrorDialog")

            val errorAlertBuilder = NetworkErrorAlert.ErrorAlertBuilder("No network available")
            errorAlertBuilder.checkNetwork(this.context)
            errorAlertBuilder.show()

            foundErrors = true
        }

        // skip data fetch if errors exist
        if (foundErrors) {
            return
        }

        // Cancelling the previous subscription keeps repeated resumes from appending each window
        // twice.
        subscription?.unsubscribe()
        // Windows produced faster than the main thread handles them are buffered. Observing on the
        // main thread keeps every change to items on the UI thread.
        subscription = filterPresenter!!.windowSubject.onBackpressureBuffer().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any?> {
                    override fun onCompleted() {
                        // The only place the empty state is checked, so a stream that never
                        // completes leaves the placeholder hidden.
                        updateEmptyState()     // show empty placeholder
                    }
                    override fun onError(e: Throwable) {
                        EventLogger.getInstance().logError(TAG, "Error loading Data. $e")
                        EventLogger.getInstance().logDebug("NET003DEBUG", "error thrown during EPGFilterListFragment data fetch: {}, network available: {}", e, NetworkUtil.isNetworkAvailable(this@EPGFilterListFragment.context))

                        val errorAlertBuilder = NetworkErrorAlert.ErrorAlertBuilder("EPGFilterListFragment data load error: $e")
                        // The retry callback is built around this fragment.
                        errorAlertBuilder.setRetryCallback(DispatchRunnable(this@EPGFilterListFragment, 6))
                        errorAlertBuilder.checkNetwork(context)
                        errorAlertBuilder.show()
                    }
                    override fun onNext(window: Any?) {
                        window?.let {
                            // The cast throws ClassCastException for any emitted object that is
                            // not a TimeWindow.
                            val timeWindow = window as TimeWindow
                            if (timeWindow.programs.isNotEmpty()) {
                                // With 5 items listed and a window of 3 programs, the label lands
                                // at index 5 and the programs at 6 to 8, so
                                // notifyItemRangeInserted(5, 4) is called. Empty windows are
                                // skipped, so no header appears without programs.
                                val pos = items.size
                                items.add(timeWindow.label)
                                items.addAll(timeWindow.programs)
                                adapter.notifyItemRangeInserted(pos, timeWindow.programs.size + 1)
                            }
                        }
                    }
                })

        if (!initialLoadStarted) {
            initialLoadStarted = true
            // The first batch is requested only after the subscription exists.
            filterPresenter?.loadNextBatch()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.epg_filter_recycler_view)
        progressBar = view.findViewById(R.id.epg_filter_spinner)
        filterNoDataView = view.findViewById(R.id.epg_filter_no_data)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)

        val registry = PresenterRegistry()
        val listenerDelegate = ContentDelegate(ContentClickListener())
        val presenters = registry.presenters
        // Presenters are keyed by item class: ContentData goes to ContentDelegate with the click
        // listener, and String labels go to SectionDelegate.
        presenters.put(ContentData::class.java, listenerDelegate)
        presenters.put(String::class.java, SectionDelegate())

        adapter = ModuleAdapter(items, requireActivity(), registry)
        recyclerView.setAdapter(adapter)
        // LoadMoreScrollListener calls onReachedToEndOfList, which requests the loader's next
        // batch.
        recyclerView.addOnScrollListener(LoadMoreScrollListener(::onReachedToEndOfList))

    }

    // Loads the next batch once the list is scrolled to its end.
    private fun onReachedToEndOfList() {
        filterPresenter?.loadNextBatch()
    }

    override fun onLoadStarted() {
        // progressBar is assigned in onViewCreated, so these posts must not run before the view
        // exists.
        mainHandler.post { progressBar.setVisibility(View.VISIBLE) }
    }

    override fun onLoadFinished() {
        mainHandler.post { progressBar.setVisibility(View.GONE) }
    }

    internal fun updateEmptyState() {
        // An empty list hides both the spinner and the list, and shows a message with {CATEGORY}
        // replaced by the filter's display name, or by an empty string when no filter is selected.
        if (items.isEmpty()) {
            progressBar.setVisibility(View.GONE)
            recyclerView.setVisibility(View.GONE)
            filterNoDataView.setVisibility(View.VISIBLE)

            val epgFilterReference = filterManager.selectedFilter

            filterNoDataView.text = stringProvider.getFormattedString(R.string.no_filtered_program_message, ImmutableMap.singletonMap("{CATEGORY}", if (epgFilterReference != null) epgFilterReference.display_name else ""))
        } else {
            filterNoDataView.setVisibility(View.GONE)
            recyclerView.setVisibility(View.VISIBLE)
        }
    }


    /**
     * Click Implementation for List Item Clicks.
     */
    inner class ContentClickListener : ContentConsumer {
        override fun accept(data: ContentData) {
            // The !! throws if the session has no EPG service.
            val channel = AppManager.sessionHelper.epgService!!.getChannel(data.getChannelId())
            // A live program on a resolved channel starts channel playback. Anything else opens
            // details, including live programs whose channel is unknown.
            if (data.isLiveProgram && StringUtils.allNotNull(channel)) {
                MobilePlaybackFlow.resolvePlayback(requireActivity(), ContentDataFactory.fromChannel(channel!!), null, true)
            } else {
                AppConfig.showDetails(activity, data, null)
            }
        }
    }

    companion object {
        private val TAG = EPGFilterListFragment::class.simpleName
    }

}
