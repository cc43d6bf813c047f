/*
 * Runs the TV app's catch-up screen under Robolectric. The remote's catch-up action opens the
 * guide in catch-up mode, and the tests read the first row's tiles: their titles, their
 * accessibility descriptions and what a tile opens. The shared openFirstCatchUpRow helper waits in
 * turn for the guide, the catch-up fragment inside it and a row with laid-out children, then
 * returns the fragment and the row. Each test sets up a wired network and the catch-up grant
 * before it starts the TV, and closeTvShells closes the TV after each test.
 */
package app.tv.catchup

import android.net.ConnectivityManager
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import app.catchup.CatchupFragment
import app.drm.DrmPlayer
import app.playback.MediaSessionManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.live.presenters.ProgramTileView
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.util.TimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class CatchupTilePresenterTest {

    /**
     * Runs after every test so no TV shell stays open into the next one.
     */
    @After fun close() = closeTvShells()

    /** The remote's catch-up action: the guide in catch-up mode, its catch-up screen and that screen's first row. */
    private fun openFirstCatchUpRow(tv: TvMainFragment): Pair<CatchupFragment, HorizontalGridView> {
        // Calls the key handler's action directly rather than sending a key event.
        tv.keyHandler.actions!!.openCatchUp()
        val guide = awaitIdling("the guide in catch-up mode") { tv.uiController.uiFragment as? LiveTvGuideFragment }
        val catchup = awaitIdling("the catch-up screen") {
            // The catch-up screen sits in a child container of the guide fragment, so it is looked
            // up in the guide's child manager.
            guide.childFragmentManager.findFragmentById(R.id.catchup_fragment_container) as? CatchupFragment
        }
        val row = awaitIdling("the first row's tiles") {
            // The first horizontal grid among the screen's views is the first row, and it is
            // accepted only once it has children.
            catchup.view?.let { viewsOf(it).filterIsInstance<HorizontalGridView>().firstOrNull() }?.takeIf { it.childCount > 0 }
        }
        return catchup to row
    }

    /**
     * Catch-up on TV: the remote's catch-up action opens the guide in catch-up mode; its first row is the first
     * catch-up channel, whose tiles are that channel's programs, the aired ones among them, each titled with its
     * program. An aired program's tile opens that program's info, with its Play, which plays that program's
     * catch-up stream.
     */
    @Test fun catchupTilesShowTheAiredProgramsAndOpenTheirInfo() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // A TV box on the home's wired network.
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        // The viewer's catch-up of the base channels (sold apart from their live service; only a test grants it).
        app.backend.store.grantPurchase("ACC-1001", "off-basic-CATCHUP")
        val tv = app.startTvSignedIn()
        val (catchup, row) = openFirstCatchUpRow(tv)
        // Each tile is paired with its program through the adapter's view holder item.
        val tiles = viewsOf(row).filterIsInstance<ProgramTileView>().associateWith { tile ->
            ((row.getChildViewHolder(tile) as ItemBridgeAdapter.ViewHolder).item as ContentData).program
        }
        tiles.forEach { (tile, program) -> assertEquals(program.name, tile.findViewById<TextView>(R.id.seriesTitleText).text.toString()) }
        // Every tile of the first row belongs to the same channel.
        assertTrue(tiles.values.all { it.channel_id == "ch-101" })
        // A tile counts as aired when its program's end time is at or before the current time in
        // seconds; the test needs at least one such tile.
        val (tile, aired) = tiles.entries.first { it.value.end_time <= TimeUtils.nowSeconds() }

        // Focus comes first, as with a remote, before the click.
        tile.requestFocus()
        tile.performClick()
        val info = awaitIdling("the program's info") { catchup.previewModule.takeIf { it.isInfoVisible } }
        assertEquals(aired.id, info.contentData.program.id)
        // The Play button is the one with that id that is shown among the info view's descendants.
        val play = viewsOf(info.infoView.view).first { it.id == R.id.info_module_btnplay && it.isShown }

        // Play: the player opens that program's catch-up stream (the operator's catch-up template) and plays.
        play.performClick()
        val player = awaitIdling("the catch-up stream playing") {
            (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)
                ?.takeIf { it.getPlayerState() == PlayerState.PLAY && MediaSessionManager.getInstance().currentPlayer?.content?.program?.id == aired.id }
        }
        // The URL is taken from the last open entry in the DRM player's log, with its prefix
        // removed.
        val url = player.getDebugLogs().last { it.startsWith("open ") }.removePrefix("open ")
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/recording/"))
    }

    /**
     * With accessibility on, a catch-up tile's description speaks, after its badges, its series title, its title and
     * its air time (the air time's dash read as "to").
     */
    @Test fun catchupTilesSpeakTheirTitleAndAirTime() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        app.backend.store.grantPurchase("ACC-1001", "off-basic-CATCHUP")
        // Accessibility is turned on before the TV starts, so tiles get their descriptions when
        // they are bound.
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        val tv = app.startTvSignedIn()
        val (_, row) = openFirstCatchUpRow(tv)
        val tile = viewsOf(row).filterIsInstance<ProgramTileView>().first()
        val title = tile.findViewById<TextView>(R.id.seriesTitleText).text.toString()
        // The air time's dash is replaced so the text matches how the description reads it.
        val airTime = tile.findViewById<TextView>(R.id.airTimeText).text.toString().replace("-", " to ")
        // The description may be set after the tile is bound, so the poll waits for it.
        val spoken = awaitIdling("the tile's description") { tile.contentDescription?.toString() }
        // The title must be followed by a comma, and the air time must end the description.
        assertTrue("description [$spoken]", spoken.contains("$title, ") && spoken.endsWith(", $airTime"))
    }
}
