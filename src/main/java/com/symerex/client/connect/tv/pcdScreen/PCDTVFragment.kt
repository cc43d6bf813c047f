/*
 * Loads a screen's carousel modules from a repository stream and turns each one into a leanback
 * row, where filter rows re-query the stream when a filter is picked. onCreate builds the
 * repository from the fragment arguments, and onViewCreated attaches or reuses a child rows
 * fragment that shares rowsAdapter, then calls loadCarousels. The stream feeds ModuleDataConsumer
 * on the main thread, which appends rows and records each module in moduleDataList in the same
 * order. Filter clicks rewrite screenParamsMap, clear the rows and reload, and content clicks fill
 * referrer info before opening a see-all browse screen, inline info or a network or service
 * screen. The lateinit fields set in onCreate, onCreateView and onViewCreated must exist before
 * any key, selection or click callback runs.
 */
package com.symerex.client.connect.tv.pcdScreen

import app.di.DependencyComponent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.arvigwifi.tv.platform.R
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.log.event.screen.ExitViewedScreenEvent
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import com.symerex.client.connect.core.pcd.PcdCarouselRepository
import com.symerex.client.connect.core.pcd.PCDFilterData as PcdFilterData
import com.symerex.client.connect.core.presenters.ContentActionListener
import com.symerex.client.connect.core.ui.GridScrollHelper
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.tv.TvUiNavigator as TvNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.modules.CarouselRowFactory
import com.symerex.client.connect.tv.modules.PresenterFactory
import com.symerex.client.connect.tv.modules.InlineInfoModule
import app.tv.ui.ButtonFilterPresenter
import app.tv.ui.LoadingRow
import app.tv.ui.PcdRowViewHolder
import app.tv.ui.InlinePresenter
import app.tv.ui.IndexedRow
import app.tv.ui.SpacerRow
import app.tv.ui.PlaceholderRow
import app.tv.ui.PosterFilterPresenter
import app.tv.ui.EmptyRow
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

import app.navigation.SubNavigationFragment
import app.tv.fullbleed.FullBleedPresenter
import presenters.LeanbackPresenters
import app.content.StringFlagHolder
import app.tv.episodes.ContentClickListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import kotlin.jvm.internal.Ref

import com.symerex.client.connect.tv.pcdScreen.FilterRowFactory

/**
 * The fragment responsible for retrieving and presenting dynamic PCD modules to the user.
 */
class PCDTVFragment : BaseMenuFragment(), OnItemViewClickedListener, OnItemViewSelectedListener, ContentClickListener,
        ContentActionListener, PcdCarouselListener {
    /**
     * The single adapter behind the rows fragment; full bleed, filter, carousel and placeholder
     * rows are all appended here and wiped by clearModuleData or the empty state.
     */
    lateinit var rowsAdapter: ArrayObjectAdapter
    /**
     * Shown only when a load ends with no recorded modules, and hidden again by the first emission
     * of the next load.
     */
    private lateinit var noResultsView: View
    /**
     * Either created in onViewCreated or recovered from the child fragment manager by the
     * "PCDFragment" tag.
     */
    lateinit var rowsFragment: PcdRowsFragment
    private lateinit var carouselRowFactory: CarouselRowFactory
    private lateinit var tvRecordButtonPresenter: RecordingKeyInterceptor

    /**
     * Built in onCreateView, so key, selection and click handling assume the view has been
     * created.
     */
    lateinit var inlineInfoHelper: InlineInfoModule

    /**
     * Built once in onCreate from the source menu and content type; every fetch receives the
     * current screenParamsMap.
     */
    private lateinit var carouselModuleModel : PcdCarouselRepository
    /**
     * Holds the [PcdCarouselData] of the selected row
     */
    var currentModule: PcdCarouselData? = null
    /**
     * Both listeners point at this fragment and are handed to the rows fragment in onViewCreated.
     */
    lateinit var itemClickListener: OnItemViewClickedListener
    lateinit var itemSelectedListener: OnItemViewSelectedListener
    private lateinit var mandatoryFilterHolder: MandatoryFilterHolder

    /**
     * The running module stream of the current load, replaced on every loadCarousels and disposed
     * when the stream ends, fails or the fragment is destroyed.
     */
    private var dataSubscription: Disposable? = null
    private lateinit var filterRowFactory: FilterRowFactory

    /**
     * Cancelled and set to null by disposeFilterTasks on each load and in onDestroy.
     */
    var filterDisposable: Disposable? = null
    var carouselDisposable: Disposable? = null

    /**
     * Created only when the navigator has an activity, so every use goes through a null-safe call.
     */
    private var pipPreviewScheduler: PipPreviewController? = null

    /**
     * True after a filter is cleared and false after one is applied; the consumer restores the
     * remembered item focus only when it is true.
     */
    private var filtersChanged = false
    /**
     * Adapter position of the last clicked row, which is also used as an index into
     * moduleDataList.
     */
    var selectedRowIndex = -1

    /**
     * Modules that were accepted for display, in emission order, so that a position here matches
     * the row position in rowsAdapter.
     */
    private val moduleDataList: MutableList<PcdCarouselData> = ArrayList()
    /**
     * Every module the stream emitted, including ones with no content and no filters.
     */
    private val allModuleData: MutableList<PcdCarouselData> = ArrayList()

    // Variables for Screen PageEvent
    private var sourceMenu = ""
    private var sourceContentType = ""
    private var sourceNetwork = ""
    /**
     * Nullable copy of the "network" argument, passed on to the browse fragment and to inline
     * info.
     */
    var network: String? = ""
    // Tracking variable based on Referrer Info Fields
    val referrerInfo = ReferrerInfo()
    private val gridScrollHelper = GridScrollHelper()

    /**
     * Delay in milliseconds before the empty-state message is announced by voice-over.
     */
    private val noResultsTimeout = 1000

    /**
     * Query parameters sent with every fetch, keyed by filter key and kept in insertion order; a
     * non-blank network argument is seeded here in onCreate.
     */
    private val screenParamsMap : LinkedHashMap<String,String> = LinkedHashMap()
    /**
     * Keyed by module id, it holds the chosen filter value of that module's row.
     */
    private val filterParamsMap : MutableMap<String,String> = mutableMapOf()
    /**
     * Keyed by module id; holds the display name of the chosen filter, appended to see-all titles.
     */
    private val filterTitlesMap : MutableMap<String,String> = mutableMapOf()
    /**
     * Ids of modules that produced a filter row; being a set, repeated loads add no duplicates.
     */
    private val selectedFilterKeys : MutableSet<String> = mutableSetOf()

    /**
     * Maps a module that refreshes on recents changes to its position in moduleDataList; cleared
     * at the start of every load and used as the row index for refreshCarousel.
     */
    val firstRowIndexByModule = HashMap<PcdCarouselData, Int>()
    /**
     * Same as the recents map, for modules that refresh when recordings change.
     */
    val secondRowIndexByModule = HashMap<PcdCarouselData, Int>()
    /**
     * Current time as a string, set in onCreate; it tags the screen in the event context and in
     * the exit event.
     */
    private var activityInstanceId: String = ""
    /**
     * Row position and item position remembered from a filter click so focus can return there
     * after the reload.
     */
    private var pendingRowIndex: Int = -1
    private var pendingItemIndex: Int = -1

    /**
     * Handles loading the arguments passed to the fragment to display via it's information
     * Handles subscribing to the onItemViewSelectedListener
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "network" argument is read twice: network keeps a possible null, while sourceNetwork
        // falls back to an empty string.
        arguments?.run {
            network = getString("network")
            // get Screen Instance Variables /to selective Set screenParams()
            sourceMenu = getString("source_menu") ?: ""
            sourceContentType = getString("source_content_type") ?: ""
            sourceNetwork = getString("network") ?: ""
        }

        activityInstanceId = TimeUtils.now().toString()

        // Only a non-blank network is seeded into the query params, so an empty value is never
        // sent.
        if (StringUtils.isNotBlank(sourceNetwork)) {
            screenParamsMap["network"] = sourceNetwork
        }

        // Each cast assumes AppManager.dependencies is a DependencyComponent; if it is not, the
        // cast throws here.
        carouselModuleModel = PcdCarouselRepository(sourceMenu,
            sourceContentType,(AppManager.dependencies as DependencyComponent).clientConfig,(AppManager.dependencies as DependencyComponent).stringProvider,
            (AppManager.dependencies as DependencyComponent).guideApi
        )

        itemClickListener = this
        itemSelectedListener = this

        // The selector picks a presenter per row object, which lets one adapter hold every row
        // type.
        val leanbackPresenterSelector = CarouselPresenterSelector(requireContext(), this)
        LeanbackPresenters.checkNotNull(leanbackPresenterSelector)
        rowsAdapter = ArrayObjectAdapter(leanbackPresenterSelector)
        tvRecordButtonPresenter = RecordingKeyInterceptor(
            contentHost,
            menuHost
        )
        carouselRowFactory = CarouselRowFactory(1)
        filterRowFactory = FilterRowFactory(0)
        // Takes the repository's screen params at creation time.
        mandatoryFilterHolder = MandatoryFilterHolder(carouselModuleModel.getScreenParams())
        (menuHost as TvNavigator).activity?.let { pipPreviewScheduler = PipPreviewController(it) }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.module_container_layout, container, false)
        noResultsView = view.findViewById(R.id.no_results)

        // RowsInlineCallbacks wraps this fragment, so inline info events come back to it.
        inlineInfoHelper = PresenterFactory.createPresenter(
            menuHost,
            contentHost,
            RowsInlineCallbacks(this)
        )

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blanks the filters and instance id in the shared event context so they do not outlive
        // this screen, then posts the exit event with the same instance id that onViewCreated
        // published.
        EventLogger.getInstance().eventContext.filters = ""
        EventLogger.getInstance().eventContext.screenInstanceId = ""

        EventLogger.getInstance().postEvent(
            ExitViewedScreenEvent(
                getScreenName(),
                activityInstanceId
            )
        )

        // Disposing last stops any pending emission from reaching rowsAdapter after the fragment
        // is gone.
        disposeModuleSubscription()
        disposeFilterTasks()
    }

    override fun onResume() {
        super.onResume()
        // Publishes the repository's config string again each time the screen resumes.
        EventLogger.getInstance().eventContext.filters = carouselModuleModel.toConfigString()
    }

    override fun onStart() {
        super.onStart()
        // The title is hidden as soon as more than one row exists.
        if (rowsFragment.getRowCount() > 1) {
            rowsFragment.titleView.visibility = View.INVISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels any pending preview when the screen stops.
        pipPreviewScheduler?.cancel()
    }

    /**
     * Sets up the rows fragment and kicks off loading of carousels.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventLogger.getInstance().eventContext.filters  = carouselModuleModel.toConfigString()
        EventLogger.getInstance().eventContext.screenInstanceId  = activityInstanceId
        // After recreation the child fragment manager restores the rows fragment under this tag,
        // so looking it up first avoids adding a second copy.
        val removeFragment = childFragmentManager.findFragmentByTag("PCDFragment")
        // For network screens ("NETWORK" lowercased equals "network"), the title comes from the
        // "network_title" argument, then the localized config title, then empty, and is written
        // back as "screen_title" into the same arguments bundle the new rows fragment receives;
        // other screens use only the localized config title or empty.
        val screenTitle = if (sourceContentType == "NETWORK".lowercase(Locale.ROOT)) (arguments?.getString("network_title")
                ?: carouselModuleModel.readScreenConfig()?.getScreenTitle()?.let { carouselModuleModel.dictionary.getLocalizedString(it) }
                    ?: "").also { arguments?.putString(
                "screen_title",
                it
            ) } else carouselModuleModel.readScreenConfig()?.getScreenTitle()?.let { carouselModuleModel.dictionary.getLocalizedString(it) } ?: ""
        if (removeFragment == null) {
            // Network screens get the title-view subtype, which the property can hold because it
            // is typed as PcdRowsFragment.
            rowsFragment = if (sourceContentType == "NETWORK".lowercase(Locale.ROOT)) PCDNetworkTitleViewFragment() else PcdRowsFragment()
            rowsFragment.apply {
                arguments = this@PCDTVFragment.arguments
                onItemViewClickedListener = itemClickListener
                setOnItemViewSelectedListener(itemSelectedListener)
                adapter = rowsAdapter
                title = screenTitle
                contentOffset = R.dimen.browse_all_and_filter_content_offset
            }
            childFragmentManager.beginTransaction().run {
                add(R.id.module_fragment_container , rowsFragment, "PCDFragment")
                commit()
            }
        } else {
            // A restored fragment keeps its own arguments; only the listeners, adapter and title
            // are rebound because they belong to this fragment instance.
            rowsFragment = removeFragment as PcdRowsFragment
            rowsFragment.apply {
                onItemViewClickedListener = itemClickListener
                setOnItemViewSelectedListener(itemSelectedListener)
                adapter = rowsAdapter
                title = screenTitle
                contentOffset = R.dimen.browse_all_and_filter_content_offset
            }
        }
        // Loads only when nothing is held yet, so a recreated view over a retained fragment keeps
        // its existing modules.
        if (moduleDataList.isEmpty()) {
            if (StringUtils.isNotBlank(sourceMenu) || StringUtils.isNotBlank(sourceContentType)) {
                loadCarousels()
            } else {
                // With no menu and no content type, the empty path runs at once, showing the
                // no-results view and logging this throwable.
                showEmptyOrError(Throwable("PCDTVFragment loaded without a source"))
            }
        }
    }

    /**
     * Removes the module's filter from the params that are set into rest calls to the server
     * Clears the PCD data
     * Reloads the rows
     */
    override fun onCarouselSelectedRow(i : PcdCarouselData) {
        // A module flagged removeOtherFilter wipes every param, including the seeded network.
        if(i.removeOtherFilter) {
            screenParamsMap.clear()
            filterParamsMap.clear()
            filterTitlesMap.clear()
        }
        // The row's first filter entry supplies the param key for the whole row, so the module
        // needs at least one filter entry.
        screenParamsMap.remove(i.filterDataList.first().filterKey)
        filterParamsMap.remove(i.id)
        filterTitlesMap.remove(i.id)
        // Set to true so the rebuilt filter row puts focus back on the item the user clicked.
        filtersChanged=true
        // Old rows are cleared and the loading state is shown before the new fetch starts.
        clearModuleData()
        setEmptyOrErrorState(true)
        loadCarousels()
    }

    /**
     * Applies the selected filter to the params and reloads the rows
     */
    override fun onCarouselSelected(i : PcdCarouselData, filterData: PcdFilterData) {
        if(i.removeOtherFilter) {
            screenParamsMap.clear()
            filterParamsMap.clear()
            filterTitlesMap.clear()
        }
        // One entry per filter key, so picking another value in the same row overwrites the
        // previous one.
        screenParamsMap[filterData.filterKey] = filterData.filterValue
        filterParamsMap[i.id] = filterData.filterValue
        filterTitlesMap[i.id] = filterData.displayName
        // Set to false so the rebuilt row takes its selection from getSelectedIndex instead of the
        // remembered item.
        filtersChanged=false
        clearModuleData()
        setEmptyOrErrorState(true)
        loadCarousels()
    }

    /**
     * Used for catching content selection from carousel
     */
    override fun onContentClicked(action: Action, content: ContentData) {
        if (ContentData.Type.ACTION_BUTTON == content.type) {
            // onItemClicked wraps action-button content in Action(2L), which is how that path
            // reaches this branch.
            if (action.id ==2L && content.actionButton != null) {
                val data = content.actionButton!!
                EventLogger.getInstance().logDebug("PCDTVFragment", "Sub-navigation Selected - "+data.text)
                (menuHost as TvNavigator).pushUIFragment(SubNavigationFragment(data), true)
            }
        }
    }

    /**
     * Handles user backtracking behavior
     */
    override fun onKeyDown(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always leaves the loading state; it is consumed only when it closes visible
            // inline info, and otherwise goes to the base class.
            setEmptyOrErrorState(false)
            if (inlineInfoHelper.isInfoVisible()) {
                dismissInlineInfo()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            // Page up and page down close inline info and jump the vertical grid to its first or
            // last row.
            dismissInlineInfo()
            gridScrollHelper.scrollToFirstItem(rowsFragment.rowsSupportFragment.verticalGridView)
            return true
        } else if (event.keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            dismissInlineInfo()
            gridScrollHelper.scrollToLastItem(rowsFragment.rowsSupportFragment.verticalGridView)
            return true
        }
        return super.onKeyDown(event)
    }

    /**
     * Receives each module of one load on the main thread. didNotifyData marks that the first
     * emission has arrived, and hasValidData marks that some module has been accepted; both are
     * fresh for each load.
     */
    private class ModuleDataConsumer(
            private val didNotifyData: Ref.BooleanRef,
            private val fragment: PCDTVFragment,
            private val hasValidData: Ref.BooleanRef
    ) : Consumer<PcdCarouselData> {

        override fun accept(moduleData: PcdCarouselData) {
            // Rows of the previous load stay on screen until the first new module arrives, and are
            // cleared only then.
            if (!didNotifyData.element) {
                fragment.clearModuleData()
                fragment.setEmptyOrErrorState(false)
            }
            val item = moduleData
            fragment.allModuleData.add(item)
            // A module with neither content nor filters gets no row and no moduleDataList entry.
            if (item.contentDataList.isNotEmpty() || item.filterDataList.isNotEmpty()) {
                var isFullBleedAdded = false
                val isFullBleed = "full_bleed" == item.template
                if (isFullBleed) {
                    // Full bleed modules on the "Network Page" screen are flagged as network child
                    // pages before their row is built.
                    if ("Network Page" == fragment.getScreenName()) {
                        item.isNetworkChildPage = true
                    }
                    fragment.rowsAdapter.add(FullBleedPresenter.FullBleedItem(item))
                    isFullBleedAdded = true
                }
                var isAdded = false
                if (item.isFilter && item.filterDataList.isNotEmpty()) {
                    var focusIndex =
                            -1
                    // Focus is restored only after a cleared filter. The row size at this point is
                    // the position this row is about to take; for example, with pendingRowIndex 2
                    // and two rows already added, size is 2 and the row focuses pendingItemIndex.
                    if (fragment.pendingItemIndex != -1 && fragment.filtersChanged) {
                        val isRowMatch = fragment.pendingRowIndex == fragment.rowsAdapter.size()
                        focusIndex = if (isRowMatch) fragment.pendingItemIndex else -1
                    }
                    val filterRow: IndexedRow? = fragment.filterRowFactory.run {
                        // The template picks the presenter and row type; any other template yields
                        // null, no row is added, and the module is not recorded.
                        if ("filter_small_poster_horizontal" == item.template) {
                            val filterAdapter = ArrayObjectAdapter(PosterFilterPresenter(fragment))
                            for (filter in item.filterDataList) {
                                filterAdapter.add(filter)
                            }
                            EmptyRow(filterAdapter).apply {
                                selectedIndex =
                                    if (focusIndex != -1) focusIndex else getSelectedIndex(item)
                            }
                        } else if ("filter_button_horizontal" == item.template) {
                            val filterAdapter = ArrayObjectAdapter(ButtonFilterPresenter(fragment))
                            for (filter in item.filterDataList) {
                                filterAdapter.add(filter)
                            }
                            LoadingRow(filterAdapter).apply {
                                selectedIndex =
                                    if (focusIndex != -1) focusIndex else getSelectedIndex(
                                        item
                                    )
                            }
                        } else null
                    }
                    if (filterRow != null) {
                        fragment.rowsAdapter.add(filterRow)
                        fragment.selectedFilterKeys.add(item.id)
                        isAdded = true
                    }
                } else {
                    // A full bleed module already has its row, and a filter module without entries
                    // adds none, yet both are still marked as added and recorded below.
                    if (!isFullBleedAdded && !item.isFilter) {
                        fragment.rowsAdapter.add(
                                fragment.carouselRowFactory.createRow(item, fragment.tvRecordButtonPresenter)
                        )
                    }
                    isAdded = true
                }

                // onItemClicked and refreshCarousel treat the moduleDataList position as the
                // adapter row position, so each recorded module is expected to add exactly one
                // row.
                if (isAdded) {
                    fragment.moduleDataList.add(item)
                    val currentIndex = fragment.moduleDataList.size - 1
                    if (item.refreshIfRecentsChange) {
                        fragment.firstRowIndexByModule[item] = currentIndex
                    }
                    if (item.refreshIfRecordingsChange) {
                        fragment.secondRowIndexByModule[item] = currentIndex
                    }
                    // Only the first accepted module sets the content offset; a full bleed module
                    // in that spot also moves the selection to row 0.
                    if (!hasValidData.element) {
                        val isFullBleed = "full_bleed" == item.template
                        if (isFullBleed) {
                            fragment.rowsFragment.rowsSupportFragment?.setSelectedPosition(0)
                        }
                        fragment.rowsFragment.applyContentOffset(isFullBleed,item.showTitle)
                    }
                    hasValidData.element = true
                }
            }
            if (!didNotifyData.element) {
                // The no-results view is hidden once per load, on the first emission.
                fragment.noResultsView.visibility = View.GONE
            }
            didNotifyData.element = true
        }
    }

    /**
     * Iterates through the observable/maybes to collect rows of PCD data
     */
    fun loadCarousels() {
        // The previous stream is disposed first so it cannot append rows to the new load. The
        // refresh index maps are cleared because positions are rebuilt, and the loading state is
        // shown.
        disposeModuleSubscription()
        firstRowIndexByModule.clear()
        secondRowIndexByModule.clear()
        disposeFilterTasks()
        setEmptyOrErrorState(true)
        loadCarouselsSource()
    }

    private fun loadCarouselsSource() {
        val didNotifyData = Ref.BooleanRef()
        val hasValidData = Ref.BooleanRef()
        // Fetches with the current params; results are moved to the main thread because the
        // consumer touches the adapter and views.
        val source = carouselModuleModel.fetchCarousels(screenParamsMap)
        dataSubscription = source.observeOn(AndroidSchedulers.mainThread()).subscribe(
            ModuleDataConsumer(didNotifyData, this, hasValidData),
            Consumer<Throwable> { error ->
                setEmptyOrErrorState(false)
                showEmptyOrError(error)
                EventLogger.getInstance().logError("PCDTVFragment", "Error occurred while loading PCD data {}", error.message)
                disposeModuleSubscription()
            },
            {
                // Nothing was emitted: show the empty state
                if (!didNotifyData.element) {
                    setEmptyOrErrorState(false)
                    showEmptyOrError(null)
                }
                disposeModuleSubscription()
            }
        )
    }

    fun showEmptyOrError(e: Throwable?) {
        // If modules exist but every one is a filter, a placeholder row with the empty-for-filter
        // message is added under the filter rows.
        val empty = StringUtils.isEmpty(moduleDataList)
        if (!empty) {
            val moduleItem = moduleDataList.filter { !it.isFilter }.firstOrNull()
            if(moduleItem == null) {
                val emptyRowAdapter = ArrayObjectAdapter(NoCarouselTextPresenter())
                emptyRowAdapter.add((AppManager.dependencies as DependencyComponent).stringProvider
                        .getString(com.arvigwifi.tv.platform.R.string.pcd_empty_carousal_response_for_filter))
                rowsAdapter.add(PlaceholderRow(emptyRowAdapter))
            }
        } else {
            // The server returned an empty set of modules/carousels
            rowsAdapter.clear()
            // The no-results view is shown and the empty message is announced after
            // noResultsTimeout, 1000 ms.
            noResultsView.visibility = View.VISIBLE
            AppManager.sessionHelper.voiceOver.announceDelayed(noResultsTimeout.toLong(), (AppManager.dependencies as DependencyComponent).stringProvider.getString(com.arvigwifi.tv.platform.R.string.empty_content_state_message))
            e?.let {
                EventLogger.getInstance().logError("PCDTVFragment", "Error occurred while loading PCD carousels : {}", it as Any)
            }
        }

        // After a filter reload that produced modules, the row of the last filter click is
        // selected again.
        if (pendingRowIndex != -1 && !StringUtils.isEmpty(moduleDataList)) {
            rowsFragment.setSelectedPosition(pendingRowIndex, true)
        }
    }

    fun disposeFilterTasks() {
        // Each task is disposed only if it is still live, then set to null so a second call does
        // nothing.
        if (filterDisposable != null && !filterDisposable!!.isDisposed) {
            filterDisposable!!.dispose()
            filterDisposable = null
        }
        if (carouselDisposable != null && !carouselDisposable!!.isDisposed) {
            carouselDisposable!!.dispose()
            carouselDisposable = null
        }
    }

    fun disposeModuleSubscription() {
        // Safe to call repeatedly; the stream's own completion and error handlers call it too.
        if (dataSubscription != null && !dataSubscription!!.isDisposed) {
            dataSubscription!!.dispose()
            dataSubscription = null
        }
    }

    /**
     * Clears the loaded modules and the rows
     */
    fun clearModuleData() {
        // Clears the stored modules and the rows, but not the refresh index maps, which
        // loadCarousels clears.
        allModuleData.clear()
        moduleDataList.clear()
        rowsAdapter.clear()
    }

    /** Reloads carousels when recents or recordings change (the module load's refresh subscriptions). */
    val carouselRefresher by lazy { CarouselRefresher(screenParamsMap) }

    /**
     * Both refresh callbacks pass the module's recorded index straight to refreshCarousel as an
     * adapter position.
     */
    fun onRecentsRefreshed(module: PcdCarouselData, index: Int) = refreshCarousel(index, module)

    fun onRecordingsRefreshed(module: PcdCarouselData, index: Int) = refreshCarousel(index, module)

    /**
     * Lets outside callers toggle the same loading state the loads use.
     */
    fun setLoading(loading: Boolean) = setEmptyOrErrorState(loading)

    /**
     * Replaces the row at the given index with a freshly built carousel row
     */
    fun refreshCarousel(index: Int, module: PcdCarouselData) {
        // A module with empty content leaves its row as it is. Full bleed and filter modules are
        // never replaced because their rows are not carousel rows.
        if (module.contentDataList.isNotEmpty()) {
            if ("full_bleed" != module.template && !module.isFilter) {
                rowsAdapter.replace(index, carouselRowFactory.createRow(module, tvRecordButtonPresenter))
            }
            EventLogger.getInstance().logInfo("PCDTVFragment", "Carousel Refresh Complete")
        }
    }

    /**
     * Trigger full bleed focus from within the rows fragment if there is a full bleed carousel
     */
    @SuppressLint("RestrictedApi")
    fun applyFullBleedFocus() {
        // Only the first module is checked; when it is full bleed, the vertical grid switches to
        // the item focus-scroll strategy.
        if (StringUtils.isNotEmpty(moduleDataList)) {
            if ("full_bleed" == moduleDataList[0].template) {
                rowsFragment.rowsSupportFragment.verticalGridView?.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM)
            }
        }
    }

    /**
     * Hides the inline info if it's being displayed
     */
    fun dismissInlineInfo() {
        if (inlineInfoHelper.isInfoVisible()) {
            // The focus change is reported before the info is hidden.
            inlineInfoHelper.onFocusChanged()
            inlineInfoHelper.hideInfo()
        }
    }

    /**
     * Used for catching the selection of a carousel
     */
    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        val rowReference = row
        // Any selection change cancels a pending preview.
        pipPreviewScheduler?.cancel()
        if (item is ContentData) {
            val content = item
            contentData = content
            if(rowViewHolder is InlinePresenter.InlineViewHolder) {
                // Clicks are enabled again here because onItemClicked disables the item view when
                // it opens inline info.
                itemViewHolder!!.view.isClickable = true
                inlineInfoHelper.onFocusChanged()
                // Previews are scheduled only for items in a SpacerRow.
                if (rowReference is SpacerRow) {
                    pipPreviewScheduler?.selectItem(content, rowViewHolder, itemViewHolder)
                }
            }
            // Moving onto the item that inline info currently tracks runs the click path again for
            // it.
            if (inlineInfoHelper.isCurrentItem(content)) {
                onItemClicked(itemViewHolder, item, rowViewHolder, rowReference)
            }
        } else {
            // Selecting anything that is not content hides inline info.
            inlineInfoHelper.hideInfo()
        }
        applyFullBleedFocus()
    }

    /**
     * Handles clicks on content items and on filter items
     */
    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        currentModule = null
        if (item is ContentData && menuHost != null) {
            val data = item
            // Content rows are expected to be ListRows; the cast fails for any other row type.
            LeanbackPresenters.indexOf(data, row as ListRow)
            selectedRowIndex = rowsAdapter.indexOf(row)
            // The adapter position doubles as the moduleDataList index; a position outside the
            // list gives no module.
            val module = if (selectedRowIndex >= 0 && selectedRowIndex < moduleDataList.size) moduleDataList[selectedRowIndex] else null
            currentModule = module
            module!!
            referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.value
            referrerInfo.ReferrerSourceTitle = currentModule?.title
            referrerInfo.ReferrerSourceQuery = currentModule?.path
            // Both positions are reported 1-based, so row 0 is sent as "1".
            referrerInfo.ReferrerRowPosition = (rowsAdapter.indexOf(row) + 1).toString()
            referrerInfo.ReferrerSourceTemplateId = module.template
            referrerInfo.ReferrerSourceListItemPosition = (LeanbackPresenters.indexOf(data, row) + 1).toString()
            EventLogger.getInstance().referrerInfo.fillWith(referrerInfo)
            if (row is SpacerRow) {
                pipPreviewScheduler?.cancel()
            }
            // The "See More" tile opens a full browse screen for the module.
            if ("See More" == data.id) {
                val seeAllTitle = (AppManager.dependencies as DependencyComponent).stringProvider.getString(com.arvigwifi.tv.platform.R.string.see_all_title)
                val query = module.path
                var sectionTitle = module.title
                // "app:" paths use the bare section title. Otherwise each selected filter title is
                // appended, so "Movies" with the filter title "Comedy" becomes "Movies - Comedy",
                // which replaces {SECTION_TITLE}.
                val screenTitle = if (StringUtils.isNotBlank(query) && query.startsWith("app:")) {
                    seeAllTitle!!.replace("{SECTION_TITLE}", sectionTitle)
                } else {
                    for (key in selectedFilterKeys) {
                        if (StringUtils.isNotBlank(filterTitlesMap[key])) {
                            sectionTitle = sectionTitle + " - " + filterTitlesMap[key]
                        }
                    }
                    seeAllTitle!!.replace("{SECTION_TITLE}", sectionTitle)
                }
                val browseFragment = PcdBrowseFragment(module, screenTitle)
                browseFragment.source = "home"
                val bundle = Bundle()
                // The repository's screen params reach the browse screen as JSON under
                // "mandatory_filter_map".
                bundle.putString("mandatory_filter_map", Gson().toJson(carouselModuleModel.getScreenParams()))
                browseFragment.arguments = bundle
                browseFragment.network = network
                (menuHost as TvNavigator).pushUIFragment(browseFragment, true)
            } else if (rowViewHolder is InlinePresenter.InlineViewHolder) {
                val itemView = itemViewHolder!!.view
                // The item stays unclickable until it is selected again.
                itemView.isClickable = false
                val type = data.type
                if (ContentData.Type.NETWORK == type) {
                    openNetworkScreen(data)
                } else if (ContentData.Type.SERVICE == type) {
                    openServiceScreen(data.service)
                } else if (ContentData.Type.ACTION_BUTTON == type) {
                    // Action buttons go through the same Action(2L) path that onContentClicked
                    // expects.
                    onContentClicked(Action(2L), data)
                } else {
                    // Any other content type shows inline info in the row's inline container.
                    inlineInfoHelper.scheduleShow(rowViewHolder.inlineContainer, data, itemView, StringFlagHolder(network))
                }
            }
        } else if (item is PcdFilterData) {
            // For filter clicks, the row and item positions are remembered for focus restore after
            // the reload.
            selectedRowIndex = rowsAdapter.indexOf(row)
            pendingRowIndex = selectedRowIndex
            pendingItemIndex = if (row is IndexedRow) row.selectedIndex else -1
            val module = if (selectedRowIndex >= 0 && selectedRowIndex < moduleDataList.size) moduleDataList[selectedRowIndex] else null
            if (module != null) {
                val filterViewHolder = itemViewHolder as PcdRowViewHolder
                // A copy of the row's filters is handed to the view holder for rebinding.
                val filters = ArrayList(module.filterDataList)
                val listener = filterViewHolder.listener
                // Picking an unselected filter clears the previous selection and rebinds both
                // items. "SELECT_ALL" then acts like clearing the row's filter, and any other
                // value applies its filter.
                if (!item.isSelected) {
                    val previous = filters.firstOrNull { it.isSelected }
                    previous?.isSelected = false
                    filterViewHolder.bindItems(previous, row, filters)
                    item.isSelected = true
                    filterViewHolder.bindItems(item, row, filters)
                    if (item.filterKey == "SELECT_ALL") {
                        listener.onCarouselSelectedRow(module)
                        return
                    }
                    listener.onCarouselSelected(module, item)
                    return
                }
                // Clicking the already selected filter deselects it and clears that row's filter.
                item.isSelected = false
                filterViewHolder.bindItems(item, row, filters)
                listener.onCarouselSelectedRow(module)
            }
        }
    }

    /** Pushes the content fragment for the given content */
    override fun onContentAction(data: ContentData, action: String?) {
        menuHost?.let { host ->
            val arguments = Bundle()
            // NETWORK content uses its own id as the network name; for other content the binder
            // supplies the name from the content and action.
            var networkName = NetworkLogoBinder.getNetworkName(data, action)
                if (data.type == ContentData.Type.NETWORK) {
                    networkName = data.id
                }
            // The "network" argument is set only when the name is not blank.
            if (StringUtils.isNotBlank(networkName)) {
                arguments.putString("network", networkName)
            }
            (host as TvNavigator).pushContent(data, arguments)
        }
    }

    override fun getScreenName(): String {
        // Returns "Home" until onCreate has created the repository.
        return if (::carouselModuleModel.isInitialized) carouselModuleModel.screenName else "Home"
    }
}
