/*
 * Shows a movie's details screen on the TV UI. A view model loads the movie from the fragment
 * arguments, and its details and recommendations live data are handed to observers bound to this
 * fragment. createDetailsAdapter builds a sparse row adapter from the presenter selector made by
 * createRowPresenter, and onRefreshReceived later clears that adapter and reloads, so it must
 * exist before a refresh arrives. Selecting a related tile opens a new UI fragment for it through
 * the navigator and records the selection in the event logger. Back first closes an open info
 * panel before normal back handling runs.
 */
package app.movies

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.SparseArrayObjectAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import app.details.MovieDetailViewModel
import app.error.NoNetworkErrorAlert
import app.flags.FeatureFlags2 as FeatureFlags
import app.recordings.ui.FragmentDataObserver as DetailDataObserver
import androidx.leanback.widget.ArrayObjectAdapter
import app.tv.details.DetailsFragment
import app.tv.episodes.MovieInlineInfoPresenter
import app.tv.ui.InlinePresenter
import app.tv.ui.NullPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.ScreenUpdateDispatcher
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.modules.PresenterFactory

open class MovieDetailsFragment : DetailsFragment() {
    /**
     * Set in onCreate, so it is ready before onActivityCreated starts the load.
     */
    lateinit var viewModel: MovieDetailViewModel
    /**
     * Assigned only in createDetailsAdapter; onRefreshReceived reads it, so a refresh before the
     * adapter is built throws for an uninitialized lateinit.
     */
    lateinit var rowsAdapter: SparseArrayObjectAdapter
    var displayedContent: ContentData? = null
    /** The screen's content host, under the name the details observer checks before logging. */
    val contentService get() = contentHost
    /**
     * Makes onActivityCreated start the load and add its observers once per fragment instance;
     * without it, each further pass would reload and register the observers again.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment, and the factory needs the application, which
        // requireActivity supplies once the fragment is attached.
        viewModel = ViewModelProvider(
            this,
            AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(MovieDetailViewModel::class.java)
    }

    override fun getPageName() = "Movie Details"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (firstLoad) {
            (this.mainFragment as TvMainFragment).showLoading()

            viewModel.loadMovieDetails(arguments)
            viewModel.detailLiveData.observe(this, DetailDataObserver(this, 3))
            // Recommendations are hidden when both the override flag and the hide flag are true,
            // or when the client config key is true; for example, override true with hide false
            // keeps them, and override false ignores the hide flag entirely.
            val recommendationOverride = FeatureFlags.requireResource(R.string.pref_hide_recommendation_on_details_screen_overrides_enabled)
            val disableRecommendation = if(recommendationOverride == true) FeatureFlags.requireResource(R.string.pref_hide_recommendation_on_details_screen) == true else false
            if (!disableRecommendation && !CoreServices.getClientConfig().getBoolean("hide_recommendation_on_details_screen")){
                viewModel.recommendationsLiveData.observe(this, ScreenUpdateDispatcher(this, 5))
            }
            firstLoad = false
        }
    }

    override fun createDetailsAdapter(): ObjectAdapter {
        val rowPresenterSelector = createRowPresenter()
        checkNotNull(rowPresenterSelector)
        // The presenter selector from createRowPresenter is cast to ClassPresenterSelector, so an override returning
        // another type fails here.
        rowsAdapter = SparseArrayObjectAdapter(rowPresenterSelector as ClassPresenterSelector)
        return rowsAdapter
    }

    @SuppressLint("RestrictedApi")
    override fun createRowPresenter(): PresenterSelector {
        val rowPresenterMapper = ClassPresenterSelector()

        with(rowPresenterMapper) {
            // Movie info models get MovieInlineInfoPresenter, which takes its activity from the
            // navigator, so the navigator must be a TvUiNavigator.
            addClassPresenter(MovieInfoModel::class.java, MovieInlineInfoPresenter((navigator as TvUiNavigator).activity,
                recordingHelper, listener, false))

            val horizontalMargin: Int = requireContext().resources.getDimensionPixelSize(R.dimen.poster_row_margin)
            // Rows keyed by NullPresenter use an inline presenter spaced by the poster row margin,
            // with a header from the related-row layout.
            val inlinePresenter = InlinePresenter().apply {
                horizontalSpacing = horizontalMargin
                headerPresenter = RowHeaderPresenter(R.layout.tv_related_row_header_layout, true)
            }
            addClassPresenter(NullPresenter::class.java, inlinePresenter)
        }

        return rowPresenterMapper
    }

    override fun createModuleFactory() = object: PresenterFactory.BaseCallbacks() {
        override fun get() = detailsRowFragment

        override fun onContentSelected(contentData: ContentData) {
            val extra = Bundle()
            // The network name goes into the extras only when getNetworkName returns non-null.
            val network = NetworkLogoBinder.getNetworkName(contentData, network)
            network?.let {
                extra.putString("network", it)
            }

            val nextFragment = (navigator as TvUiNavigator).createUIFragment(contentData, extra)
            (navigator as TvUiNavigator).replaceUIFragment(nextFragment)

            // log the selection of related content
            val selectedItem = selectedItem
            // The position is the tile's index in the selected row's ArrayObjectAdapter, or -1
            // when no row is selected, the adapter is another type, or the tile is not in it.
            val itemPosition = (selectedItem?.adapter as? ArrayObjectAdapter)?.indexOf(contentData) ?: -1
            // Navigation info is reset first so fields left from an earlier selection are not
            // logged with this one.
            EventLogger.getInstance().navigationInfo.resetNavigationInfo()
            EventLogger.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(contentData)
            EventLogger.getInstance().navigationInfo.TileName = contentData.title
            EventLogger.getInstance().navigationInfo.ItemPosition = java.lang.String.valueOf(itemPosition)
            EventLogger.getInstance().contentInfo.fillTileSelectedContentInfo(contentData)
            EventLogger.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.RELATED_CONTENT.value
            EventLogger.getInstance().contentInfo.ReferrerModuleID = "No Module (Related Content)"

            // recommendation tiles also update the logged content info
            if (contentData.sourceType === ContentDataSource.Type.PROFILE_RECOMMENDATION) {
                EventLogger.getInstance().contentInfo.update(contentData, "Recommendation Tile")
            }
        }
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        // With the info panel open, Back returns focus to the anchor and hides the panel, and the
        // event is consumed so the screen stays open.
        if(event.keyCode == KeyEvent.KEYCODE_BACK && detailsModule != null && detailsModule.isInfoVisible){
            detailsModule.focusAnchor()
            detailsModule.hideInfo()
            return true
        }
        return super.onKeyEvent(event)
    }

    override fun onRefreshReceived() {
        // The old rows are dropped before the details are requested again from the same arguments.
        rowsAdapter.clear()
        viewModel.loadMovieDetails(arguments)
    }

    /**
     * Content is used exactly as passed in, with no further lookup.
     */
    override fun resolveContent(data: ContentData)= data

    /** Tells of a details load that failed for want of a network; [message] goes to the log. */
    fun showErrorMessage(message: String) {
        EventLogger.getInstance().logError("MovieDetailsFragment", message)
        NoNetworkErrorAlert().apply { setOkOnly() }.show()
    }

    override fun onBrowseResume() {
        // The details observer is added again only when the first row is selected; as a newly
        // added LiveData observer it receives the latest details once the fragment is active.
        if (detailsRowFragment.selectedPosition == INITIAL_INDEX) {
            viewModel.detailLiveData.observe(this, DetailDataObserver(this, 3))
        }

        // An info panel still open on resume is scheduled to hide rather than left up.
        if (detailsModule.isInfoVisible) {
            detailsModule.scheduleHide()
        }
    }

    companion object {
        /**
         * Row index that onBrowseResume treats as the top of the screen.
         */
        const val INITIAL_INDEX = 0
    }
}
