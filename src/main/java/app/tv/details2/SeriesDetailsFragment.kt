/*
 * Shows a TV details screen for a series or an episode as a vertical list of rows. The rows live
 * in a sparse adapter with fixed slots: 0 the details card, 1 the seasons row, 2 the season's
 * playable episodes, 3 upcoming episodes, 4 related content and 5 a footer placeholder. The
 * controller is created in onCreate and gets this fragment as its view in onCreateView, and
 * loadData asks it for episodes. It then calls the show methods back, each writing or clearing its
 * own slot, and showSeason refills the episode slots that showEpisodeDetails empties.
 */
package app.tv.details2

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.SparseArrayObjectAdapter
import app.details.episodes.SeriesPresenter as SeriesDetailsController
import app.details.episodes.EpisodeListView as SeriesDetailsView
import app.details.episodes.SeriesModel
import app.di.DependencyComponent
import app.error.NetworkErrorAlert
import app.error2.ErrorLabel
import app.helpers.AirDateCalculator
import app.tiles2.SeasonSummary
import app.tv.details.DetailsFragment
import presenters.LeanbackPresenters
import app.tv.episodes.EpisodeActionListener
import app.tv.episodes.EpisodeCardPresenter
import app.tv.episodes.EpisodeInfoModulePresenter
import app.tv.episodes.RowItemEventListener
import app.tv.episodes.SeasonPresenter
import app.tv.episodes.SeriesInlineInfoPresenter
import app.tv.ui.CardPresenterOptions
import app.tv.ui.ContentCardPresenter
import app.tv.ui.InlinePresenter
import app.tv.ui.NullPresenter
import app.tv.ui.PlaceholderItem
import app.tv.ui.PlaceholderPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.models.SeriesDataSource
import com.symerex.client.connect.core.models.SeriesEpisodes
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.modules.PresenterFactory
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import java.util.Objects

/**
 * Serves as the controller's view and as the listener that season and episode cards call back
 * into.
 */
class SeriesDetailsFragment : DetailsFragment(), SeriesDetailsView, SeasonPresenter.SeasonCallbacks, RowItemEventListener, EpisodeActionListener {

    /**
     * Marks the featured and upcoming episode rows, so the presenter selector can give them
     * posterPresenter while the seasons row stays a plain ListRow.
     */
    inner class EpisodeRow(adapter: ArrayObjectAdapter) : ListRow(adapter)

    /**
     * Created in onCreate with detailsModel as its request, and disposed in onDestroy.
     */
    lateinit var detailsController: SeriesDetailsController
    /**
     * Built in onCreateView with this fragment as all three of its listeners; it presents each
     * card of the seasons row.
     */
    lateinit var seriesPresenter: SeasonPresenter
    /**
     * Must be set in onCreateView before createRowPresenter runs, because that method registers it
     * for EpisodeRow and reading it earlier throws.
     */
    private lateinit var posterPresenter: InlinePresenter
    /**
     * Presents the episode cards in slots 2 and 3; it is given recordingHelper, which onCreate has
     * already set.
     */
    lateinit var episodePresenter: EpisodeCardPresenter
    /**
     * Assigned in createDetailsAdapter; keys 0 to 5 are the fixed slots, and size() counts only
     * the slots that currently hold an item.
     */
    private lateinit var rowsAdapter: SparseArrayObjectAdapter

    /**
     * Built in onCreate from the fragment's reference fields and the DMA id; getTitle,
     * onBackPressed and resolveContent read it.
     */
    private lateinit var detailsModel: SeriesModel

    /**
     * Null whenever slot 2 is empty; onRowSelected rebinds its cards only when it is set.
     */
    private var featuredRow: EpisodeRow? = null
    private var upcomingRow: EpisodeRow? = null
    /**
     * The seasons row in slot 1; handleKeyDown checks its item count and showSeason rebinds its
     * cards.
     */
    private var fullEpisodesRow: ListRow? = null

    /**
     * One shared footer item, written to slot 5 by both show-info callbacks.
     */
    private val footerItem = PlaceholderItem()

    /**
     * Current season selected
     */
    var selectedSeasonTitle: String? = null

    /**
     * Set by loadData and cleared by the first applyContentData call with content, so the
     * content-info logging runs once per load.
     */
    private var dataRequested = false

    private val dictionary = (AppManager.dependencies as DependencyComponent).stringProvider

    /**
     * Positions count filled slots only. With a single season, Down from the details card at
     * position 0 jumps to position 2, and Up from 2 returns to 0 while the info module is hidden,
     * so position 1 is skipped both ways. Down on the second-to-last position is swallowed because
     * the last one is the footer: with 6 filled slots, Down at position 4 is consumed. Every other
     * key goes to super, and false is returned whatever super reports.
     */
    override fun handleKeyDown(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (fullEpisodesRow != null) {
                val adapter = fullEpisodesRow!!.adapter
                if (adapter.size() == 1) {
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && detailsRowFragment.selectedPosition == 0) {
                        // go directly to full episodes
                        detailsRowFragment.setSelectedPosition(2, true)
                        return true
                    }
                    // fall through
                    if (!detailsModule.isInfoVisible() && event.keyCode == KeyEvent.KEYCODE_DPAD_UP && detailsRowFragment.selectedPosition == 2) {
                        // go directly back to content details
                        detailsRowFragment.setSelectedPosition(0, true)
                        return true
                    }
                }
            }
        }
        val numItems = rowsAdapter.size()
        return if (detailsRowFragment.selectedPosition == numItems - 2 && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // dont allow scroll past placeholder item
            true
        } else {
            super.handleKeyDown(event)
            false
        }
    }

    /**
     * When the details card at position 0 is selected, the current episode is reselected through
     * the controller. The info module is then asked to schedule its hide if it is showing.
     */
    override fun onBackPressed() {
        // reselect the current episode when the details row is selected
        if (detailsRowFragment.selectedPosition == 0) {
            val data = detailsModel.episodeInfo?.content
            if (data != null) {
                detailsController.onEpisodeSelected(data)
            }
        }

        // close the details module if it is showing
        if (detailsModule.isInfoVisible()) {
            detailsModule.scheduleHide()
        }
    }

    /**
     * Back first closes a visible info module and moves focus to its anchor, consuming the key;
     * otherwise the base class handles it.
     */
    override fun onKeyDown(event: KeyEvent): Boolean {
        // first check to see if we are backing out of details view
        if (event.keyCode == KeyEvent.KEYCODE_BACK && detailsModule.isInfoVisible()) {
            // we are backing out of the details module
            detailsModule.hideInfo()
            detailsModule.focusAnchor()
            return true
        }

        return super.onKeyDown(event)
    }

    override fun refreshData() {
        // Empties every slot before reloading, so old rows do not stay while the controller's
        // callbacks refill them.
        rowsAdapter.clear()
        loadData()
    }

    override fun showContent(data: ContentData) {
        // nothing here
    }

    override fun showEpisodeInfo(model: EpisodeInfoModel) {
        // hide our "loading" fragment shower
        if (contentHost != null) {
            (contentHost as TvMainFragment).hideLoading()
        }
        // Slot 0 takes the episode card and slot 5 the footer; the episode content then becomes
        // the current content.
        rowsAdapter.set(0, model)
        rowsAdapter.set(5, footerItem)

        applyContentData(model.content)
    }

    override fun showSeasonInfo(item: DalnoVikItem) {
        // hide our "loading" fragment shower
        if (contentHost != null) {
            (contentHost as TvMainFragment).hideLoading()
        }
        // Same as showEpisodeInfo but with a series or season item, so slot 0 holds whichever of
        // the two arrived last.
        rowsAdapter.set(0, item)
        rowsAdapter.set(5, footerItem)

        applyContentData(item.content)
    }

    /**
     * With neither playable nor upcoming episodes, slot 1 is left as it was. Otherwise each season
     * is added, with a blank name renamed to the full-episodes title, or a single full-episodes
     * summary is used when there are no seasons. Slots 2 and 3 are cleared in every case and wait
     * for showSeason.
     */
    override fun showEpisodeDetails(dataSource: SeriesDataSource, episodes: SeriesEpisodes) {
        val seasons = dataSource.getSeasons()
        val hasEpisodesToShow = StringUtils.isNotEmpty(episodes.playableEpisodes) || StringUtils.isNotEmpty(episodes.upcomingEpisodes)
        // the seasons row is only shown when there are episodes
        if (hasEpisodesToShow) {
            val adapter = ArrayObjectAdapter(seriesPresenter)
            if (StringUtils.isNotEmpty(seasons)) {
                for (season in seasons) {
                    // check for full season placeholder
                    if (season.name.isEmpty()) {
                        season.name = dictionary.getString(R.string.full_episodes_title)
                    }
                    adapter.add(season)
                }
            } else { // no seasons
                adapter.add(SeasonSummary(dictionary.getString(R.string.full_episodes_title)))
            }

            val row = ListRow(adapter)
            fullEpisodesRow = row
            rowsAdapter.set(1, row)

            // default to the first season when none is selected
            if (StringUtils.hasItems(seasons) && StringUtils.isEmpty(selectedSeasonTitle)) {
                // For seasons named S1 and S2 with nothing chosen, S1 becomes selected; an already
                // chosen title is kept. A renamed blank first season yields the full-episodes
                // title.
                selectedSeasonTitle = seasons[0].name
            }
        }

        // hide the featured and upcoming rows
        rowsAdapter.clear(2)
        rowsAdapter.clear(3)
    }

    /**
     * Stores the chosen title and rebinds every card of the seasons row. It then rebuilds slot 2
     * from playable and slot 3 from upcoming episodes; an empty list clears the slot and nulls the
     * matching field.
     */
    override fun showSeason(episodes: SeriesEpisodes, title: String) {
        selectedSeasonTitle = title

        // refresh the items of the seasons row
        if (fullEpisodesRow != null) {
            (fullEpisodesRow!!.adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, fullEpisodesRow!!.adapter.size())
        }

        if (StringUtils.isNotEmpty(episodes.playableEpisodes)) {
            val adapter = ArrayObjectAdapter(episodePresenter)
            adapter.addAll(0, episodes.playableEpisodes)
            featuredRow = EpisodeRow(adapter)
            rowsAdapter.set(2, featuredRow)
        } else {
            // no featured episodes to show
            featuredRow = null
            rowsAdapter.clear(2)
        }

        // check for upcoming episodes
        val upcoming: List<ContentData>? = episodes.upcomingEpisodes
        if (StringUtils.isNotEmpty(upcoming)) {
            val adapter = ArrayObjectAdapter(episodePresenter)
            adapter.addAll(0, upcoming)
            upcomingRow = EpisodeRow(adapter)

            // header
            val dep = AppManager.dependencies as DependencyComponent
            val sp = dep.getStringProvider()
            val headerText = sp.getString(R.string.upcoming_episodes_title)
            val header = HeaderItem(0, headerText)
            // The accessibility description is the header text joined with the localized heading
            // label.
            header.contentDescription = StringUtils.concat(headerText, sp.getString(R.string.accessibility_heading))
            upcomingRow!!.headerItem = header
            rowsAdapter.set(3, upcomingRow)
        } else {
            // no upcoming episodes, remove the row
            rowsAdapter.clear(3)
            upcomingRow = null
        }
    }

    /**
     * Related content goes to slot 4, built by AirDateCalculator with a content card presenter
     * that has its own recording key interceptor; an empty list clears the slot.
     */
    override fun showContents(contents: List<ContentData>) {
        if (StringUtils.hasItems(contents)) {
            val options = CardPresenterOptions(2)
            options.recordingHandler = RecordingKeyInterceptor(contentHost, menuHost)
            val presenter = ContentCardPresenter(options)
            val imgRow = AirDateCalculator.createContentRow(contents, presenter)
            rowsAdapter.set(4, imgRow)
        } else {
            rowsAdapter.clear(4)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Links the controller to this view and builds the presenters before the rows adapter is
        // created. posterPresenter and the inline presenter in createRowPresenter both use
        // poster_row_margin spacing.
        detailsController.view = this

        // 1 get series view ready
        seriesPresenter = SeasonPresenter(dictionary)
        seriesPresenter.seasonCallbacks = this
        seriesPresenter.itemEventListener = this
        seriesPresenter.episodeActionListener = this

        // 2 get episodes ready
        episodePresenter = EpisodeCardPresenter(recordingHelper)
        episodePresenter.rowItemEventListener = this

        // 3 featured row is a special poster
        posterPresenter = InlinePresenter()

        val listSpacing = resources.getDimensionPixelSize(R.dimen.poster_row_margin)
        posterPresenter.horizontalSpacing = listSpacing

        return inflater.inflate(R.layout.tv_simple_details_fragment, container, false)
    }

    /**
     * Chooses by whether the model holds episode info; both titles are fixed English strings, not
     * taken from the dictionary.
     */
    override fun getTitle(): String {
        // set details title based on episode info (series) or series info (seasons)
        return if (detailsModel.episodeInfo != null) {
            "Episode Details"
        } else {
            "Series Details"
        }
    }

    override fun createDetailsAdapter(): ObjectAdapter {
        // createRowPresenter returns an ClassPresenterSelector selector, so the cast holds; the adapter is kept for
        // the fixed-slot updates.
        rowsAdapter = SparseArrayObjectAdapter(Objects.requireNonNull(createRowPresenter()) as ClassPresenterSelector)
        return rowsAdapter
    }

    /**
     * Maps item classes to presenters: the two info types for slot 0, EpisodeRow to
     * posterPresenter, other ListRows to a ListRowPresenter with no focus zoom and no dimmer, and
     * the footer to PlaceholderPresenter. The selector tries an item's exact class before its
     * superclasses, so EpisodeRow is not caught by the ListRow entry.
     */
    override fun createRowPresenter(): PresenterSelector {
        val presenterSelector = ClassPresenterSelector()
        val presenter = SeriesInlineInfoPresenter((menuHost as TvUiNavigator).activity, recordingHelper,
                listener, false)
        presenterSelector.addClassPresenter(DalnoVikItem::class.java, presenter)

        val infoPresenter = EpisodeInfoModulePresenter((menuHost as TvUiNavigator).activity, recordingHelper,
                listener, false)
        presenterSelector.addClassPresenter(EpisodeInfoModel::class.java, infoPresenter)

        presenterSelector.addClassPresenter(EpisodeRow::class.java, posterPresenter)

        // Any other ListRow row, such as the seasons row, uses the plain row presenter; EpisodeRow is
        // registered separately above.
        presenterSelector.addClassPresenter(ListRow::class.java, ListRowPresenter(0, false))

        val inline = InlinePresenter()
        // context!! throws if the fragment is not attached when the selector is built.
        val spacing = context!!.resources.getDimensionPixelSize(R.dimen.poster_row_margin)
        inline.horizontalSpacing = spacing
        presenterSelector.addClassPresenter(NullPresenter::class.java, inline)
        presenterSelector.addClassPresenter(PlaceholderItem::class.java, PlaceholderPresenter())

        return presenterSelector
    }

    /**
     * Runs before onCreateView, so detailsController and recordingHelper already exist when the
     * presenters are built there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        detailsController = SeriesDetailsController()
        val dmaId = (AppManager.dependencies as DependencyComponent).epgDmaManager.getDmaId()
        detailsModel = SeriesModel(refId, refType, sharedId, network, dmaId)
        detailsController.request = detailsModel
        recordingHelper = RecordingKeyInterceptor(contentHost, menuHost)
    }

    /**
     * Gives the details module the rows fragment, plus the handling for row selection and tile
     * clicks.
     */
    override fun createModuleFactory(): PresenterFactory.BaseCallbacks {
        return object : PresenterFactory.BaseCallbacks() {
            override fun get(): RowsSupportFragment {
                // need to provide the details fragment
                return detailsRowFragment
            }

            /**
             * Rebinds the cards of whichever episode rows exist, then binds the selected item into
             * the details module.
             */
            override fun onRowSelected() {
                if (featuredRow != null) {
                    (featuredRow!!.adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, featuredRow!!.adapter.size())
                }
                if (upcomingRow != null) {
                    (upcomingRow!!.adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, upcomingRow!!.adapter.size())
                }
                detailsModule.bindCard(selectedItem)
            }

            /**
             * Opens the chosen item's screen, passing its network name when one is found, then
             * fills the navigation and content info for the tile event.
             */
            override fun onContentSelected(item: ContentData) {
                // pass the network name on to the next screen
                val args = Bundle()
                val networkName = NetworkLogoBinder.getNetworkName(item, network)
                if (networkName != null) {
                    args.putString("network", networkName)
                }
                val ui = (menuHost as TvUiNavigator).createUIFragment(item, args)
                (menuHost as TvUiNavigator).replaceUIFragment(ui)

                // track the selected tile
                val pos: Int = LeanbackPresenters.indexOf(item, selectedItem)
                EventLogger.getInstance().navigationInfo.resetNavigationInfo()
                EventLogger.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(item)
                EventLogger.getInstance().navigationInfo.TileName = item.title
                EventLogger.getInstance().navigationInfo.ItemPosition = pos.toString()

                EventLogger.getInstance().contentInfo.fillTileSelectedContentInfo(item)
                // Related-content tiles also get a recommendation update, while the referrer
                // fields below are set the same for every tile.
                if (item.sourceType == ContentDataSource.Type.RELATED_CONTENT) {
                    EventLogger.getInstance().contentInfo.update(item, "Recommendation Tile")
                }
                EventLogger.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.RELATED_CONTENT.value
                EventLogger.getInstance().contentInfo.ReferrerModuleID = "No Module (Related Content)"
            }
        }
    }

    override fun onDestroy() {
        // The controller is disposed before the base class tears down.
        detailsController.dispose()
        super.onDestroy()
    }

    override fun showError(error: Throwable) {
        // A diagnostic code from RestUtil becomes a NET label; without one the code stays empty.
        val code = RestUtil.diagnosticCode(error)
        var errCode = ""
        if (code != null) {
            val label = ErrorLabel("NET")
            label.index = code
            label.applyError(error)
            errCode = label.label()
        }

        with(NetworkErrorAlert.ErrorAlertBuilder(app.callbacks.StringJoiner.concat(" error: ", error))) { setCode(errCode)
                setListener(object : NetworkErrorAlert.RetryListener {
                    // Retry clears every slot and calls the controller directly, without
                    // loadData's network check, loading indicator or dataRequested flag.
                    override fun onRetry() {
                        rowsAdapter.clear()
                        detailsController.loadEpisodes()
                    }

                    // Cancel pops this screen, and does nothing when there is no menu host.
                    override fun onCancel() {
                        if (menuHost != null) {
                            (menuHost as TvUiNavigator).doPop(true)
                        }
                    }
                })
                checkNetwork(context)
                show() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads only when no slot is filled, so a recreated view whose adapter still holds rows
        // keeps them.
        if (rowsAdapter.size() == 0) {
            loadData()
        }
    }

    fun loadData() {
        // Without network the error dialog is shown and no request is made.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            EventLogger.getInstance().logDebug("NET003DEBUG", "DetailsSeriesEpisodeFragment initData() network not available")
            showNetworkErrorDialog("DetailsSeriesEpisodeFragment: no network available")
            return
        }
        // Must be set before loadEpisodes so that the first content callback logs the content
        // info.
        dataRequested = true
        detailsController.loadEpisodes()

        // show loading fragment, asynchronous requests will start
        (contentHost as TvMainFragment).showLoading()
    }

    /**
     * Resolves an episode to its series content when the series is known.
     */
    override fun resolveContent(item: ContentData): ContentData {
        // For an episode whose series content is known, the series content is returned; any other
        // item, or an episode with no series loaded, is returned unchanged.
        if (item.contentType === ContentData.ContentType.EPISODE) {
            val seriesContent = detailsModel.request?.content
            if (seriesContent != null) {
                return seriesContent
            }
        }

        return item
    }

    /**
     * Tracks the current content.
     *
     * @param contents current content (series or episode)
     */
    fun applyContentData(contents: ContentData?) {
        // currentContent follows every call, null included, while contentData keeps only the last
        // non-null value.
        currentContent = contents

        if (contents != null) {
            contentData = contents

            // single inits
            if (dataRequested) {
                // content is loaded
                dataRequested = false

                EventLogger.getInstance().contentInfo.updateContentData(contents)
                if (arguments != null) {
                    val recordingId = requireArguments().getString("recordingid")
                    val recordingType = requireArguments().getString("recordingtype")

                    val contentType = contentType
                    // Recording and series-recording types log the recording id as a recording.
                    // Otherwise a recordingtype argument of catchup logs catchup, and any other
                    // value logs an empty type.
                    if (contentType == ContentData.Type.INDIVIDUAL_RECORDING || contentType == ContentData.Type.SERIES_RECORDING) {
                        EventLogger.getInstance().contentInfo.update(recordingId, false, "recording")
                    } else {
                        if ("catchup" == recordingType) {
                            EventLogger.getInstance().contentInfo.update(recordingId, false, "catchup")
                        } else {
                            EventLogger.getInstance().contentInfo.update(recordingId, false, "")
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val defaultIndex = 0
    }
}
