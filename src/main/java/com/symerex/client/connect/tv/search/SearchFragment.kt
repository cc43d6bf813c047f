/*
 * Runs a TV search screen by hosting a Leanback SearchSupportFragment as a child fragment and
 * feeding it a sparse adapter of result rows. Each non-empty, changed query goes to SearchModel,
 * which calls back into onSearchResults or onSearchError; these place one ListRow per section at
 * that section's fixed rowPosition. An empty query cancels the running search and shows the recent
 * searches kept by RecentSearchController. The setup order matters: onCreate builds the adapter,
 * model and controllers, onActivityCreated attaches or reuses the child fragment, and onStart
 * builds searchView, which stays null until then. Back, page up and page down keys are handled
 * here before falling through to the base menu fragment.
 */
package com.symerex.client.connect.tv.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.SparseArrayObjectAdapter

import callbacks.RestoreSelection
import app.tv.ui.CardPresenterOptions
import app.tv.ui.ContentCardPresenter
import app.tv.ui.InlinePresenter
import app.catchup.ItemClickListener
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.search.SearchModel
import com.symerex.client.connect.core.ui.GridScrollHelper
import com.symerex.client.connect.core.util.DeviceType
import javax.inject.Provider
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.tv.modules.PresenterFactory
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.helpers.ConfigDecryptor
import presenters.LeanbackPresenters
import app.tv.remote.TvKeyDispatcher
import app.tv.remote.TvRemoteActions

import java.util.Locale

/**
 * Search screen with a search bar, recent searches while the query is empty, and result rows.
 */
abstract class SearchFragment : BaseMenuFragment(), SearchSupportFragment.SearchResultProvider, SearchModel.SearchListener, RecentSearchController.RecentSearchListener {


	/**
	 * Sparse, so each row sits at the index given by its section type's rowPosition, and row order
	 * does not depend on the order of sections in a response; it is cleared on every new query, on
	 * an empty query and on refresh.
	 */
	lateinit var rowsAdapter: SparseArrayObjectAdapter

	/**
	 * An empty string means recent searches are shown; comparing against it stops the same text
	 * from starting a second request.
	 */
	lateinit var resultsQuery: String // query of the results currently shown

	private lateinit var searchModel: SearchModel

	protected lateinit var searchResultProvider: SearchSubjectHolder

	protected lateinit var recentManager: RecentSearchController

	/**
	 * Read by SearchInlineCallbacks to bind the inline card and by logTileSelection; the index is
	 * 0-based.
	 */
	var selectedRow: ListRow? = null
	var selectedRowIndex = 0
	private var awaitingResults = false // set when a recent search is picked, cleared when its results arrive
	var searchView: SearchScreenController? = null

	private val referrerInfo: ReferrerInfo = ReferrerInfo() // reused for every tile selection

	/** Scrolls the results grid on page up / page down **/
	private val gridScrollHelper = GridScrollHelper()

	protected var searchSupportFragment: SearchSupportFragment? = null
	var inlineModule: InlineInfoModule? = null
	protected lateinit var tvRecordButtonPresenter: RecordingKeyInterceptor


	/**
	 * Submission only records the query as a recent search; the search request itself is started
	 * from onQueryTextChange.
	 */
	override fun onQueryTextSubmit(query: String): Boolean {
		recentManager.submitQuery(query)
		return true //replaces default behavior
	}

	override fun showSuggestions(suggestions: List<String>) {
		searchSupportFragment?.displayCompletions(suggestions)
	}

	/**
	 * Handles three cases. Empty text cancels and shows recents; new text such as "ne" after "n"
	 * clears the rows and searches "ne"; text equal to resultsQuery starts no request. The overlay
	 * is hidden in every case.
	 */
	override fun onQueryTextChange(newQuery: String): Boolean {
		if (StringUtils.isEmpty(newQuery)) {
			//clear old results
			searchView?.loadingSpinner?.visibility = View.INVISIBLE
			showRecentSearches()
			searchModel.searchSubscription?.unsubscribe() //cancel the running request
			resultsQuery = ""
		}
		else if (newQuery != resultsQuery) {
			// Rows are cleared before resultsQuery changes, so old rows never sit under the new
			// query.
			clearResults()
			resultsQuery = newQuery
			// Open, so subclasses can add work before the search; by default it only fetches
			// suggestions for resultsQuery.
			startSearch()
			searchModel.search(resultsQuery)
		}
		searchView?.hideOverlay()
		return true
	}

	/**
	 * The recent container is only made visible when the recent list has entries; with an empty
	 * list its visibility is left unchanged.
	 */
	open fun showRecentSearches() {
		searchView?.noResultsText?.visibility = View.INVISIBLE
		rowsAdapter.clear()

		if (recentManager.listAdapter.count > 0)
			searchView?.recentSearchContainer?.visibility = View.VISIBLE
	}

	/**
	 * Re-enters the controller's current query with submit set, which also goes through
	 * onQueryTextSubmit; a null or empty query does nothing.
	 */
	fun restoreLastTarget() {
		val focusTarget = recentManager.currentQuery //last focus target
		if (StringUtils.isNotEmpty(focusTarget)) {
			searchView?.requestSearchFocus()
			searchSupportFragment?.setSearchQuery(focusTarget, true)
		}
	}

	/**
	 * The column from LeanbackPresenters.indexOf stays 0-based in ItemPosition, while the referrer
	 * positions are shifted to 1-based. For row index 2 and column 0 this gives ItemPosition "0",
	 * ReferrerRowPosition "3" and ReferrerSourceListItemPosition "1".
	 */
	fun logTileSelection(contentData: ContentData, selectedRow: ListRow?, selectedRowIndex: Int) {
		val column = LeanbackPresenters.indexOf(contentData, selectedRow)
		val logger = EventLogger.getInstance()

		logger.navigationInfo.resetNavigationInfo()

		// Set navigation info to selected content row and item.
		val tileType = NavigationInfo.getTileType(contentData)
		val navInfo = logger.navigationInfo
		navInfo.TileType = tileType
		navInfo.TileName = contentData.title
		navInfo.ItemPosition = column.toString()

		logger.contentInfo.fillTileSelectedContentInfo(contentData)

		val category = ContentInfo.ReferrerCategoryType.IN_APP.value
		val referrerInfo = referrerInfo
		referrerInfo.ReferrerCategory = category
		// The source title is only written when the row has a header item.
		selectedRow?.headerItem?.let {
			referrerInfo.ReferrerSourceTitle = it.name
		}
		referrerInfo.ReferrerRowPosition = (selectedRowIndex + 1).toString()
		referrerInfo.ReferrerSourceListItemPosition = (column + 1).toString() // Positions are 1-based.

		// The shared referrerInfo is copied into the logger's own referrer info.
		EventLogger.getInstance().referrerInfo.fillWith(referrerInfo)
	}

	open fun startSearch() {
		searchModel.fetchSuggestions(resultsQuery)
	}

	fun clearResults() {
		searchView?.recentSearchContainer?.visibility = View.INVISIBLE
		searchView?.noResultsText?.visibility = View.INVISIBLE
		rowsAdapter.clear()
	}

	/**
	 * resultsQuery must be set before onStart reads it. The inline module gets a Provider rather
	 * than the rows fragment, because searchSupportFragment only exists after onActivityCreated
	 * and is read each time the provider is asked.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		resultsQuery = ""

		val presenter = InlinePresenter()

		LeanbackPresenters.checkNotNull(presenter)
		rowsAdapter = SparseArrayObjectAdapter(presenter)

		val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
		searchModel = SearchModel(this, profileManager, ConfigDecryptor())
		searchResultProvider = SearchSubjectHolder()
		recentManager = RecentSearchController(this)

		tvRecordButtonPresenter = RecordingKeyInterceptor(contentHost, menuHost)

		inlineModule = PresenterFactory.createPresenter(menuHost, contentHost, SearchInlineCallbacks(this, Provider<RowsSupportFragment?> { searchSupportFragment?.rowsSupportFragment }))

		keyDispatcher = TvKeyDispatcher().also { it.actions = RowSelectionListener(menuHost, contentHost) }
	}

	/**
	 * The non-null assertion on contentHost throws if no content host is available at
	 * construction.
	 */
	inner class RowSelectionListener(menuHost: MenuHost?, contentHost: ContentHost?) : TvRemoteActions(contentHost!!, menuHost) {

		override fun appendDigit(number: Int) {
			val searchView = searchView
			// A digit replaces the whole query without submitting; for example, pressing 7 sets
			// the query to "7" and moves focus into the edit text. If the edit text already has
			// focus, nothing is done here.
			if (searchView != null && !searchView.searchEditText.isFocused) {
				// type the digit into the search bar
				searchSupportFragment?.setSearchQuery(number.toString(), false)
				searchView.searchEditText.requestFocus()
			}
		}
	}



	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.tv_search_fragment, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		val fragmentManager = childFragmentManager
		// If the child fragment is already attached, as after recreation, it is reused and only
		// the add is skipped so a second copy is never added.
		val existingFragment = fragmentManager.findFragmentByTag(CHILD_SEARCH_FRAGMENT) as? SearchSupportFragment

		// A reused or new child fragment gets the provider, listeners and title, because this
		// fragment instance is new after recreation.
		val searchSupportFragment = (existingFragment ?: createLeanbackFragment()).also { this.searchSupportFragment = it }

		// Attach the result provider and let the fragment reload it on its handler.
		val resultProvider = searchResultProvider.wrapProvider(this)
		searchSupportFragment.setSearchResultProvider(resultProvider)

		val clickListener = ItemClickListener(this, 2)
		searchSupportFragment.setOnItemViewClickedListener(clickListener)
		searchSupportFragment.setOnItemViewSelectedListener(ContentSelectionListener(this))

		// Set text in empty search bar.
		val placeholderText = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.searchbar_default_copy)
		searchSupportFragment.setTitle(placeholderText)

		if (existingFragment != null) return
		val transaction = fragmentManager.beginTransaction()
		transaction.replace(R.id.leanback_search_fragment_container, searchSupportFragment, CHILD_SEARCH_FRAGMENT)
		transaction.commit()
	}

	// open so subclasses can supply their own search fragment
	open fun createLeanbackFragment(): SearchSupportFragment = SearchSupportFragment()

	/**
	 * A new SearchScreenController is built on every start, so views from an earlier start are not
	 * reused; with no root view nothing is set up.
	 */
	override fun onStart() {
		super.onStart()
		val rootView = view ?: return
		searchView = createSearchView(rootView, recentManager).apply {
			loadingSpinner.visibility = View.INVISIBLE
			clearRecentButton.setOnClickListener { recentManager.searchManager.clearRecentSearches() }
		}

		// The grid is only hidden from accessibility when the session's voice-over reports
		// accessibility as active.
		if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
			//hide the results grid from accessibility services
			searchSupportFragment?.rowsSupportFragment?.verticalGridView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
		}

		if (resultsQuery.isEmpty())
			showRecentSearches()
	}

	// open so subclasses can supply their own screen controller
	open fun createSearchView(view: View, controller: RecentSearchController): SearchScreenController = SearchScreenController(view, controller)

	/**
	 * Releases the debounced query subscription and drops the subject before the fragment is
	 * destroyed.
	 */
	override fun onDestroy() {
		searchResultProvider.run {
			queryDebouncer?.unsubscribe()
			queryDebouncer = null
			querySubject = null
		}
		super.onDestroy()
	}

	/**
	 * Runs the last query again; with an empty query it only clears the rows.
	 */
	override fun refreshSearchOnResume() {
		clearResults()
		if (StringUtils.isNotEmpty(resultsQuery)) searchModel.search(resultsQuery)
	}


	/**
	 * Cancelling here stops a running search when the screen is no longer visible.
	 */
	override fun onStop() {
		searchModel.searchSubscription?.unsubscribe()

		//keep the search bar from taking focus
		searchView?.searchBar?.isFocusable = false
		searchView?.searchEditText?.isFocusable = false
		super.onStop()
	}

	override fun showSearchView() {
		searchView?.loadingSpinner?.visibility = View.VISIBLE
	}

	/**
	 * The flag is set after the query is submitted, so the next result set with items posts
	 * RestoreSelection once and clears the flag.
	 */
	override fun onRecentSearchSelected(query: String) {
		searchView?.recentSearchContainer?.visibility = View.INVISIBLE
		recentManager.submitQuery(query)
		searchSupportFragment?.setSearchQuery(query, true)
		awaitingResults = true
	}

	override fun getResultsAdapter(): ObjectAdapter = rowsAdapter

	/**
	 * The isAdded check returns before any view or adapter is touched.
	 */
	override fun onSearchResults(sections: List<SearchModel.SearchSection>) {
		EventLogger.getInstance().logDebug("b", "Search completed")
		//the fragment may have been detached while the request was running
		if (!isAdded) return

		searchView?.loadingSpinner?.visibility = View.INVISIBLE

		var totalLength = 0
		for (section in sections) {
			val recordButtonPresenter = tvRecordButtonPresenter
			// Throws if a section has no type.
			val searchType = section.type!!
			var sectionAdapter: ArrayObjectAdapter? = null
			// Sections with no items get no row but still add zero to totalLength.
			if (!StringUtils.isEmptyCollection(section.items)) {
				// card layout chosen by search type
				val cardType = when (searchType.ordinal) {
					0 -> 5
					1, 2 -> 2
					3, 4 -> 1
					else -> 0
				}
				val options = CardPresenterOptions(cardType)
				options.recordingHandler = recordButtonPresenter
				if (searchType == SearchModel.SearchType.UPCOMING) {
					options.showUpcoming = true
				}
				val adapter = ArrayObjectAdapter(ContentCardPresenter(options))
				val items = section.items
				// The minOf bound keeps subList in range when a section has fewer than
				// MAX_SEARCH_ITEMS items. With a limit of 20, a section of 35 items shows 20.
				adapter.addAll(0, items.subList(0, minOf(MAX_SEARCH_ITEMS, items.size)))
				if (adapter.size() > 0) {
					sectionAdapter = adapter
				}
			}

			if (sectionAdapter != null) {
				val title = (AppManager.dependencies as DependencyComponent).stringProvider.getString(searchType.titleRes)
						.uppercase(Locale.getDefault())
				val header = HeaderItem(0, title)
				header.contentDescription = title
				rowsAdapter.set(searchType.rowPosition, ListRow(header, sectionAdapter))
			}

			// The uncapped item count is added, so the 35-item section above adds 35.
			totalLength += section.items.size
		}
		// No results are shown only when every section is empty; a single item in any section
		// hides the no-results text.
		if (totalLength > 0) {
			searchView?.noResultsText?.visibility = View.INVISIBLE
			if (awaitingResults) {
				awaitingResults = false
				searchView?.run { resultsFrame.postDelayed(RestoreSelection(this), 25) }
			}
		} else {
			searchView?.showNoResults(resultsQuery)
		}
	}

	/**
	 * Errors are shown as a no-results state for the current query, and only while the fragment is
	 * attached.
	 */
	override fun onSearchError(throwable: Throwable) {
		if (isAdded) {
			searchView?.loadingSpinner?.visibility = View.INVISIBLE
			searchView?.showNoResults(resultsQuery)
		}
	}
	/**
	 * Returning true consumes the key.
	 */
	override fun onSearchKeyEvent(keyEvent: KeyEvent): Boolean {
		//a visible info overlay takes the key and is hidden
		if (searchView?.infoOverlay?.visibility == View.VISIBLE) {
			searchView?.hideOverlay()
			return true
		}
		return false
	}

	/**
	 * On back, the no-results step is skipped on Fire TV or when no-results is not showing.
	 * Otherwise it clears the flag and consumes the key, and the inline info panel is left as it
	 * is. Page keys stop the inline player and then scroll; the searchSupportFragment assertion
	 * throws before onActivityCreated. Keys not consumed go to the base class.
	 */
	override fun onKeyDown(keyEvent: KeyEvent): Boolean {

		var consumed = false
		when {
			keyEvent.keyCode == KeyEvent.KEYCODE_BACK -> {
				// back first clears the no-results state
				consumed = if (searchView != null) {
					if (AppManager.getDeviceType() == DeviceType.FIRE_TV || !searchView!!.hasNoResults) {
						false
					} else {
						searchView!!.hasNoResults = false
						true
					}
				} else false

				if (!consumed && inlineModule?.isInfoVisible() == true) {
					stopInlinePlayer()
					consumed = true
				}
			}
			keyEvent.keyCode == KeyEvent.KEYCODE_PAGE_UP -> {
				stopInlinePlayer()
				gridScrollHelper.scrollToFirstItem(searchSupportFragment!!.rowsSupportFragment.verticalGridView)
				consumed = true
			}
			keyEvent.keyCode == KeyEvent.KEYCODE_PAGE_DOWN -> {
				stopInlinePlayer()
				gridScrollHelper.scrollToLastItem(searchSupportFragment!!.rowsSupportFragment.verticalGridView)
				consumed = true
			}
		}

		return if (consumed) true else super.onKeyDown(keyEvent)
	}

	/**
	 * Does nothing when there is no inline module or its info panel is hidden.
	 */
	fun stopInlinePlayer() {
		inlineModule?.let {
			if (it.isInfoVisible()) {
				// Return focus to the anchor before hiding the info panel.
				it.focusAnchor()
				it.hideInfo()
			}
		}
	}




	companion object {
		/**
		 * Read once, when the companion object is first used, from the client config key
		 * "max_search_items".
		 */
		@JvmField
		val MAX_SEARCH_ITEMS: Int = CoreServices.getClientConfig().getInt("max_search_items")

		/**
		 * The tag lets onActivityCreated find a child fragment that was already attached.
		 */
		private const val CHILD_SEARCH_FRAGMENT = "ChildSearchFragment"

	}
}
