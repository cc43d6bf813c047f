/*
 * Base screen that shows content sections as Leanback rows inside a child FullViewFragment and
 * routes clicks either to navigation or to an inline info panel. onCreate builds rowsAdapter, the
 * subclass's ModuleRepository and the view model; onCreateView makes moduleActionHandler;
 * onViewCreated attaches or reuses the child fragment, binds the adapter and listeners and starts
 * loadModules when nothing is loaded. loadModules streams sections and adds exactly one row per
 * section with tiles, so modules stays in the same order as the rows and a row index also indexes
 * modules. Clicks and key presses then read this shared state to choose a target screen.
 */
package com.symerex.client.connect.tv.modules

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import app.di.DependencyComponent
import app.content.StringFlagHolder
import app.handlers.ResultDispatcher
import app.navigation.SubNavigationFragment
import app.repository.ModuleRepository
import presenters.LeanbackPresenters
import app.tiles2.NamedTileList
import app.tv.episodes.ContentClickListener
import app.tv.ui.ActionButtonPresenter
import app.tv.ui.FilterRowAdapter
import app.tv.ui.FullBleedModulePresenter
import app.tv.ui.InlinePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.presenters.ContentActionListener
import com.symerex.client.connect.core.ui.GridScrollHelper
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.recordings.BrowseRecordingsBaseFragment
import com.symerex.client.connect.tv.recordings.RecordedMoviesFragment
import com.symerex.client.connect.tv.recordings.RecordedSeriesFragment
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.util.StringUtils
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

abstract class ModuleContainerFragment : BaseMenuFragment(), OnItemViewClickedListener,
    OnItemViewSelectedListener, ContentActionListener, ContentClickListener {
    /**
     * Section of the last clicked item; reset to null at the start of every click.
     */
    var selectedSection: NamedTileList? = null
    /**
     * Index of the last clicked item within its row, read back by isContentAtSelection.
     */
    private var contentPosition: Int = 0
    /**
     * Row index of the last clicked item, which is also the index of its section in modules.
     */
    var sectionPosition: Int = 0
    var browseFragment: FullViewFragment? = null
    lateinit var rowsAdapter: ArrayObjectAdapter
    protected lateinit var moduleRepository: ModuleRepository
    private lateinit var moduleRowFactory: CarouselRowFactory
    var loadSubscription: Subscription? = null

    private lateinit var itemClickListener: OnItemViewClickedListener
    private lateinit var itemSelectedListener: OnItemViewSelectedListener

    private lateinit var noResultsView: View

    lateinit var moduleActionHandler: InlineInfoModule

    private val gridFocusHelper = GridScrollHelper()

    private lateinit var recordingKeyInterceptor: RecordingKeyInterceptor

    /**
     * Read from the "network" argument; passed to SeeAllFragment and to the inline panel's flag
     * holder.
     */
    protected var networkId: String? = null
    protected var networkTitle: String? = null

    private lateinit var viewModel: ModuleBaseViewModel

    /**
     * One instance is refilled on every click and then handed to fillWith on the EventLogger's
     * referrer info.
     */
    protected val referrerInfo = ReferrerInfo()

    // Store the loaded modules outside of the adapter since they are only sorted when bound to it
    protected val modules = ArrayList<NamedTileList>()
    /**
     * Every section received in the current load, including those without tiles, which never reach
     * modules or the rows.
     */
    private val loadedSections = ArrayList<NamedTileList>()

    /**
     * Only action-button content with action id 2 and a non-null card opens a sub-navigation
     * screen; any other action is ignored.
     */
    override fun onContentClicked(action: Action, data: ContentData) {
        val card = data.actionButton
        if (ContentData.Type.ACTION_BUTTON === data.type && action.id == 2L && card != null) {
            EventLogger.getInstance().logDebug("d", "Sub-navigation Selected - " + card.text)

            val subNavFrament: BaseMenuFragment = SubNavigationFragment(card)
            (menuHost as TvUiNavigator).pushUIFragment(subNavFrament, true)
        }
    }

    /**
     * Unlike resetInlineState, this only schedules the hide and leaves focus where it is.
     */
    fun hideInfoIfVisible() {
        if (moduleActionHandler.isInfoVisible) {
            moduleActionHandler.scheduleHide()
        }
    }

    /**
     * Back always hides the loader but is consumed only when it closes a visible info panel;
     * otherwise it goes to the base class. Page up and page down close the panel, jump to the
     * first or last row and are always consumed; both need browseFragment, which onViewCreated
     * sets.
     */
    override fun onKeyDown(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            showLoading(false)
            if (moduleActionHandler.isInfoVisible) {
                resetInlineState()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            resetInlineState()
            val modulesList = browseFragment!!.rowsSupportFragment.verticalGridView
            gridFocusHelper.scrollToFirstItem(modulesList)
            return true
        } else if (event.keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            resetInlineState()
            val modulesList = browseFragment!!.rowsSupportFragment.verticalGridView
            gridFocusHelper.scrollToLastItem(modulesList)
            return true
        }

        return super.onKeyDown(event)
    }

    /**
     * Records the selected content in contentData; inline rows become clickable again after
     * onItemClicked disabled them, and selecting the item the info panel already shows runs the
     * click path. Non-content selections close the panel only once the handler exists, since it is
     * created in onCreateView.
     */
    override fun onItemSelected(rowHolder: Presenter.ViewHolder?, item: Any?, itemVH: RowPresenter.ViewHolder?, row: Row?) {
        val selectedRow = row
        if (item is ContentData) {
            contentData = item
            if (itemVH is InlinePresenter.InlineViewHolder) {
                rowHolder!!.view.isClickable = true
                moduleActionHandler.onFocusChanged()
            }

            if (moduleActionHandler.isCurrentItem(item)) {
                // kick off the click behavior
                onItemClicked(rowHolder, item, itemVH, selectedRow)
            }
        } else if (this::moduleActionHandler.isInitialized) {
            moduleActionHandler.hideInfo()
        }

        // Reapplied on every selection, so the strategy follows whatever module is first after a
        // reload.
        applyFullBleedScrollStrategy()
    }

    override fun onRefreshReceived() {
        loadModules()
    }

    override fun getScreenName(): String? = moduleRepository.screenName

    open fun createBrowseFragment(): FullViewFragment {
        return FullViewFragment()
    }

    @SuppressLint("RestrictedApi")
    fun applyFullBleedScrollStrategy() {
        // Only when the first module is full_bleed does the grid switch to FOCUS_SCROLL_ITEM,
        // scrolling just enough to show the focused row instead of holding it at the aligned
        // position; nothing here switches it back.
        if (StringUtils.isNotEmpty(modules) && "full_bleed" == modules[0].templateId) {
            browseFragment!!.rowsSupportFragment?.verticalGridView?.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM)
        }
    }

    override fun onContentAction(data: ContentData, displayName: String?) {
        // Does nothing once the fragment has no menu host. The network id comes from
        // NetworkLogoBinder unless the content is itself a network, in which case its own id wins;
        // it goes into the arguments only when not empty.
        val host = menuHost
        if (host != null) {
            val args = Bundle()
            var newNetworkId = NetworkLogoBinder.resolveNetworkName(data, displayName)
            if (data.type === ContentData.Type.NETWORK) {
                newNetworkId = data.id
            }

            if (StringUtils.isNotEmpty(newNetworkId)) {
                args.putString("network", newNetworkId)
            }

            (host as TvUiNavigator).pushContent(data, args)
        }
    }

    /**
     * Gets the adapter responsible for the row.
     *
     * @param position The position of the row in the browse adapter.
     *
     * @return The [ArrayObjectAdapter] for the row; `null` if this
     * row does not have one.
     */
    fun getRowAdapter(position: Int): ArrayObjectAdapter? {
        // Example: with three rows, position 3 returns null, as does a position holding a
        // non-ListRow item or a ListRow whose adapter is of another type.
        if (this.rowsAdapter != null && this.rowsAdapter.size() > position && this.rowsAdapter.get(
                position
            ) is ListRow
        ) {
            val row = this.rowsAdapter.get(position) as ListRow
            if (row.adapter is ArrayObjectAdapter) {
                return row.adapter as ArrayObjectAdapter
            }
        }

        return null
    }

    fun resetInlineState() {
        // Focus is moved to the anchor before the panel is hidden; with no panel shown nothing
        // changes.
        if (moduleActionHandler.isInfoVisible) {
            moduleActionHandler.focusAnchor()
            moduleActionHandler.hideInfo()
        }
    }

    fun loadModules() {
        // Any earlier load is cancelled first so two streams never add rows to the same adapter.
        if (null != loadSubscription) {
            loadSubscription!!.unsubscribe()
            loadSubscription = null
        }

        showLoading(true)

        // Old rows stay on screen until the first new section or completion arrives, so a refresh
        // does not blank the screen while loading.
        loadSubscription = moduleRepository.loadSections()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<NamedTileList?>() {
                private var receivedFirst = false
                private var offsetApplied = false

                override fun onCompleted() {
                    // A load that produced no section still clears the previous results here, so
                    // handleLoadResult sees an empty modules list and shows the empty state.
                    if (!receivedFirst) {
                        loadedSections.clear()
                        modules.clear()
                        rowsAdapter.clear()
                    }

                    handleLoadResult(this@ModuleContainerFragment, null)
                    showLoading(false)

                    // The loaded sections go to the view model, and recordingActions gets a new
                    // value for the ResultDispatcher observer registered in onCreate.
                    viewModel.modules = (modules)
                    viewModel.recordingActions.postValue("")
                }

                override fun onError(e: Throwable) {
                    // Nothing is cleared on error: if it comes before the first section, modules
                    // still holds the previous load and handleLoadResult does nothing.
                    showLoading(false)
                    handleLoadResult(this@ModuleContainerFragment, e)
                }

                override fun onNext(section: NamedTileList?) {
                    // The first section of a load replaces everything from the previous one and
                    // hides the loader.
                    if (!receivedFirst) {
                        loadedSections.clear()
                        modules.clear()
                        rowsAdapter.clear()
                        showLoading(false)
                    }

                    // Each section must be non-null; sections without tiles are kept only in
                    // loadedSections.
                    loadedSections.add(section!!)

                    if (section.hasTiles) {
                        val addedFullBleed = addFullBleedSectionIfNeeded(section)
                        val addedButtons = addButtonRowIfNeeded(section)

                        // Exactly one row is added per section with tiles, since a full_bleed
                        // section never matches the button template, so rowsAdapter and modules
                        // stay index-aligned; onItemClicked depends on this.
                        if (!addedFullBleed && !addedButtons) {
                            rowsAdapter.add(moduleRowFactory.createGroupRow(section, recordingKeyInterceptor))
                        }

                        modules.add(section)

                        // The alignment is set only by the first section with tiles: 0 for
                        // full_bleed, the action button row offset for button_horizontal,
                        // unchanged for other templates; offsetApplied then blocks later sections.
                        val templateId = section.templateId
                        // reset the offset to 0 so we see the start of the carousel
                        if (!offsetApplied && "full_bleed" == templateId) {
                            browseFragment!!.rowsSupportFragment?.setAlignment(0)
                        }

                        if (!offsetApplied && "button_horizontal" == templateId) {
                            // if the first module is a button row, add some space to the top
                            val fragment = browseFragment!!
                            fragment.rowsSupportFragment?.setAlignment(
                                fragment.context!!.resources
                                    .getDimensionPixelSize(R.dimen.action_button_row_content_offset)
                            )
                        }

                        offsetApplied = true
                    }

                    // remove noResults view and request focus
                    if (!receivedFirst) {
                        // Runs once per load: the no-results view is hidden and, if this fragment
                        // is visible and the child has a view, focus moves into the rows.
                        noResultsView.visibility = View.GONE
                        if (this@ModuleContainerFragment.isVisible && null != browseFragment!!.getView()) {
                            (browseFragment!!.getView() as View).requestFocus()
                        }
                    }

                    receivedFirst = true
                }
            })
    }

    public override fun onItemClicked(rowHolder: Presenter.ViewHolder?,
                                      item: Any?,
                                      itemViewHolder: RowPresenter.ViewHolder?,
                                      selectedRow: Row?) {
        // Cleared first, so a click on non-content, or after the host is gone, leaves no section
        // selected.
        selectedSection = null

        // don't process if ModuleContainer fragment gets replaced by another fragment
        if (item is ContentData && this.menuHost != null) {
            val data = item
            val listRow = selectedRow as ListRow

            // Example: clicking the third item of the second row gives contentPosition 2 and
            // sectionPosition 1, so the referrer row position is "2" and the list item position
            // "3", both one-based.
            contentPosition = LeanbackPresenters.indexOf(data, listRow)
            sectionPosition = rowsAdapter.indexOf(selectedRow)
            // Null only if the row index lies beyond modules; the referrer lines below require a
            // section.
            selectedSection =
                if (sectionPosition < modules.size) modules[sectionPosition] else null

            // provide referrer info in events
            referrerInfo.ReferrerCategory = (ContentInfo.ReferrerCategoryType.IN_APP.getValue())
            referrerInfo.ReferrerSourceTitle = (selectedSection!!.name)
            referrerInfo.ReferrerSourceQuery = (selectedSection!!.description)
            referrerInfo.ReferrerRowPosition = ((rowsAdapter.indexOf(listRow) + 1).toString())
            referrerInfo.ReferrerSourceTemplateId = (selectedSection!!.templateId)

            //add one as you can never have zero items in a list
            referrerInfo.ReferrerSourceListItemPosition =
                ((LeanbackPresenters.indexOf(data, listRow) + 1).toString())
            EventLogger.getInstance().referrerInfo.fillWith(referrerInfo)

            // Check for See More button
            if ("See More" == data.id) { // hack for recordings
                // Recently recorded movies and series open their recordings pages with details
                // turned off; any other section opens SeeAllFragment with the whole section,
                // source "home" and the screen's network id.
                val sectionId = selectedSection!!.sectionId
                if (sectionId == "recently_recorded_movies") {
                    val page: BrowseRecordingsBaseFragment = RecordedMoviesFragment()
                    page.detailsEnabled = false
                    (this.menuHost as TvUiNavigator).pushUIFragment(
                        page,
                        true
                    )
                } else if (sectionId == "recently_recorded_series") {
                    val page: BrowseRecordingsBaseFragment = RecordedSeriesFragment()
                    page.detailsEnabled = false
                    (this.menuHost as TvUiNavigator).pushUIFragment(
                        page,
                        true
                    )
                } else { // Redirect from Module Fragment
                    val page = SeeAllFragment()
                    page.source = "home"
                    page.moduleData = selectedSection!!
                    page.networkId = networkId
                    (this.menuHost as TvUiNavigator).pushUIFragment(
                        page,
                        true
                    )
                }
            } else if ((itemViewHolder is InlinePresenter.InlineViewHolder)) {
                // Ignore clicks on horizontal scroll item presenter
                val inlineItemViewHolder = itemViewHolder as InlinePresenter.InlineViewHolder

                // The row stops being clickable while the click is handled, and onItemSelected
                // turns it back on. Networks and services then open their screens, action buttons
                // open sub-navigation, and any other content opens the inline info panel; clicks
                // on rows that are neither inline nor See More do nothing here.
                rowHolder!!.view.isClickable = false

                // If item is network, go there
                if (ContentData.Type.NETWORK === data.type) {
                    openNetworkScreen(data)
                    // If item is service, launch live tv
                } else if (ContentData.Type.SERVICE === data.type) {
                    openServiceScreen(data.service)
                } else if (ContentData.Type.ACTION_BUTTON === data.type) {
                    val cards: List<*> = ArrayList<Any?>()
                    val card = data.actionButton
                    if (ContentData.Type.ACTION_BUTTON === data.type && card != null) {
                        EventLogger.getInstance().logDebug(
                            "d",
                            "Sub-navigation Selected - " + card.text
                        )

                        val subNavFrament: BaseMenuFragment = SubNavigationFragment(card)
                        (this.menuHost as TvUiNavigator).pushUIFragment(
                            subNavFrament,
                            true
                        )
                    }
                } else {
                    val summaryContainer =
                        inlineItemViewHolder.inlineContainer // Create storage for use by stateless listeners
                    val flagHolder = StringFlagHolder(networkId ?: "")
                    moduleActionHandler.scheduleShow(
                        summaryContainer,
                        data,
                        rowHolder.view,
                        flagHolder
                    )
                }
            }
        }
    }

    fun addButtonRowIfNeeded(section: NamedTileList): Boolean {
        // Handles only button_horizontal sections with tiles: each tile becomes an action button
        // in one FilterRowAdapter row. An empty button section returns false and so gets an
        // ordinary group row.
        if ("button_horizontal" == section.templateId) {
            val buttons = section.tiles
            if (StringUtils.isNotEmpty(buttons)) {
                val carouselAdaper = ArrayObjectAdapter(ActionButtonPresenter(this))
                val numRows = (buttons as List<ContentData>).size
                for (i in 0..<numRows) {
                    carouselAdaper.add(buttons[i])
                }
                rowsAdapter.add(FilterRowAdapter(carouselAdaper))
                return true
            }
        }

        return false
    }

    fun addFullBleedSectionIfNeeded(section: NamedTileList): Boolean {
        // Every full_bleed section is added as a single FullBleedItem holding all its tiles; on
        // the Network Page screen it is also marked visible first.
        if ("full_bleed" == section.templateId) {
            if ("Network Page" == getScreenName()) { //indicate to the presenter to ignore network type (keep it local)
                section.visible = true
            }

            rowsAdapter.add(FullBleedModulePresenter.FullBleedItem(section))
            return true
        }

        return false
    }

    open fun readNetworkArguments() {
        // Called in onCreate before createModuleRepository, so a subclass repository can already
        // use networkId and networkTitle; without arguments both keep their current values.
        if (arguments != null) {
            networkId = requireArguments().getString("network")
            networkTitle = requireArguments().getString("network_title")
        }
    }

    /**
     * Create the [ModuleRepository] implementation to be used by the [ModuleContainerFragment].
     *
     * @return The [ModuleRepository] for the screen.
     */
    abstract fun createModuleRepository(): ModuleRepository

    fun isContentAtSelection(adapter: ArrayObjectAdapter?): Boolean {
        // Checks the item at the last clicked position in the given adapter: false for a null
        // adapter, an out-of-range position or non-content, otherwise whether the info panel shows
        // that item.
        if (adapter != null && adapter.size() > contentPosition && contentPosition > -1 && (adapter.get(
                contentPosition
            ) is ContentData)
        ) {
            val dataAtPosition = adapter.get(contentPosition) as ContentData
            return moduleActionHandler.isCurrentItem(dataAtPosition)
        }

        return false
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // Arguments are read before the repository is created, and rowsAdapter exists before
        // onViewCreated hands it to the child fragment.
        readNetworkArguments()

        itemClickListener = this
        itemSelectedListener = this

        //Create a rows adapter with a Presenter Selector
        val rowPresenterSelector = HomeRowPresenterSelector(
            context, this
        )
        LeanbackPresenters.checkNotNull(rowPresenterSelector)
        rowsAdapter = ArrayObjectAdapter(rowPresenterSelector)

        moduleRepository = createModuleRepository()
        moduleRowFactory = CarouselRowFactory(0)

        recordingKeyInterceptor = RecordingKeyInterceptor(contentHost, menuHost)

        viewModel = ViewModelProvider(this).get(ModuleBaseViewModel::class.java)
        // Observed with the fragment rather than its view as lifecycle owner, so the observer
        // stays until onDestroy.
        viewModel.recordingActions.observe(this, ResultDispatcher(this, 2))
    }

    public override fun onCreateView(inflater: LayoutInflater,
                                     viewGroup: ViewGroup?,
                                     icicle: Bundle?): View {
        val root = inflater.inflate(R.layout.module_container_layout, viewGroup, false)

        this.noResultsView = root.findViewById(R.id.no_results)

        // Created once per fragment instance and kept when the view is recreated.
        if (!this::moduleActionHandler.isInitialized) {
            this.moduleActionHandler =
                PresenterFactory.createPresenter(menuHost, contentHost, ContentCallbacks(this))
        }

        // Return root view
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a load that is still running so its callbacks no longer touch the adapter or the
        // views.
        if (null != loadSubscription) {
            loadSubscription!!.unsubscribe()
            loadSubscription = null
        }
    }

    override fun onStart() {
        super.onStart()
        val fragment = browseFragment
        // Hidden only when the selected position is past 1.
        if (fragment != null && fragment.getSelectedPosition() > 1) {
            // Example: selected position 2 hides the title, while 0 or 1 leave it as it was;
            // nothing here makes it visible again.
            fragment.titleView.visibility =
                View.INVISIBLE
        }
    }

    @SuppressLint("CommitTransaction")
    public override fun onViewCreated(view: View, icicle: Bundle?) {
        super.onViewCreated(view, icicle)

        val fm = getChildFragmentManager()
        // Non-null when the child fragment manager already holds a fragment tagged
        // "ModulesFragment", for example after recreation.
        val loadingSpinner = fm.findFragmentByTag("ModulesFragment")

        // A restored child fragment is taken back and wired like a new one.
        val fragment = loadingSpinner as FullViewFragment? ?: createBrowseFragment()
        browseFragment = fragment

        fragment.setOnItemViewClickedListener(itemClickListener)
        fragment.setOnItemViewSelectedListener(itemSelectedListener)
        fragment.setAdapter(rowsAdapter)
        fragment.setTitle(moduleRepository.title)

        // Load the ModulesFragment into the container using a fragment transaction
        if (loadingSpinner == null) {
            // Only a new fragment is added; a restored one is already in the container.
            val transaction = fm.beginTransaction()
            transaction.replace(R.id.module_fragment_container, fragment,
                "ModulesFragment")
            transaction.commitAllowingStateLoss()
        }

        // Sections already loaded by this instance are kept when only the view is recreated, so no
        // reload runs.
        if (StringUtils.isEmpty(modules)) {
            loadModules()
        }
    }

    companion object {
        @JvmField
        val defaultPosition: Int = 0

        /**
         * Called from onCompleted with null and from onError with the throwable; when it acts, it
         * clears any rows and shows both the no-results view and the empty-content message through
         * the session notifier.
         */
        @JvmStatic
        fun handleLoadResult(
            moduleFragment: ModuleContainerFragment,
            ex: Throwable?
        ) {
            // Acts only when no section was loaded, and the error is logged only in that case.
            if (StringUtils.isEmpty(moduleFragment.modules)) {
                moduleFragment.rowsAdapter.clear()
                moduleFragment.noResultsView.visibility = View.VISIBLE

                AppManager.sessionHelper.getNotifier()
                    .show(
                        1000L,
                        (AppManager.dependencies as DependencyComponent).stringProvider.getString(
                            R.string.empty_content_state_message
                        )
                    )
                if (null != ex) {
                    EventLogger.getInstance().logError(
                        "d",
                        "Error occurs on onAllSectionsLoaded() : {}",
                        ex
                    )
                }
            }
        }
    }
}
