/*
 * Builds one data-source factory from the button when the fragment is constructed and asks it for
 * a source whenever the browse base needs one; the button's text also names the screen.
 */
package app.navigation

import androidx.media3.exoplayer.hls.KindValuePair
import app.browse.BrowseBaseFragment
import app.search2.TileDataSourceFactory
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import tiles.ActionButtonData

/**
 * TV screen of one sub-navigation button of a module screen: the button's tiles in a browse grid,
 * loaded from the source its URL names.
 */
class SubNavigationFragment(private val card: ActionButtonData) : BrowseBaseFragment() {
    private val gridFactory = TileDataSourceFactory(card)

    /**
     * The button text fills the placeholder, so "Sports" reports as Home/Sub-Navigation
     * Buttons/Sports.
     */
    override fun getTitle(): String = "Home/Sub-Navigation Buttons/%s".format(card.text)

    override fun getSectionTitle(): String = card.text

    override fun getReferrerCategory() = ContentInfo.ReferrerCategoryType.FEATURE_PAGE

    /** Null for a URL that names no known source: the grid then stays empty. */
    override fun createDataSource(): KindValuePair? = gridFactory.createDataSource()
}
