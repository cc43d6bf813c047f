package app.tv.catchup

import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import app.catchup.CatchupFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.live.presenters.ProgramTileView
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.util.TimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class CatchupTilePresenterTest {

    @After fun close() = closeTvShells()

    /**
     * Catch-up on TV: the remote's catch-up action opens the guide in catch-up mode; its first row is the first
     * catch-up channel, whose tiles are that channel's programs, the aired ones among them, each titled with its
     * program. An aired program's tile opens that program's info, with its Play.
     */
    @Test fun catchupTilesShowTheAiredProgramsAndOpenTheirInfo() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.keyHandler.actions!!.openCatchUp()
        val guide = awaitIdling("the guide in catch-up mode") { tv.uiController.uiFragment as? LiveTvGuideFragment }
        val catchup = awaitIdling("the catch-up screen") {
            guide.childFragmentManager.findFragmentById(R.id.catchup_fragment_container) as? CatchupFragment
        }
        val row = awaitIdling("the first row's tiles") {
            catchup.view?.let { viewsOf(it).filterIsInstance<HorizontalGridView>().firstOrNull() }?.takeIf { it.childCount > 0 }
        }
        val tiles = viewsOf(row).filterIsInstance<ProgramTileView>().associateWith { tile ->
            ((row.getChildViewHolder(tile) as ItemBridgeAdapter.ViewHolder).item as ContentData).program
        }
        tiles.forEach { (tile, program) -> assertEquals(program.name, tile.findViewById<TextView>(R.id.seriesTitleText).text.toString()) }
        assertTrue(tiles.values.all { it.channel_id == "ch-101" })
        val (tile, aired) = tiles.entries.first { it.value.end_time <= TimeUtils.nowSeconds() }

        tile.requestFocus()
        tile.performClick()
        val info = awaitIdling("the program's info") { catchup.previewModule.takeIf { it.isInfoVisible } }
        assertEquals(aired.id, info.contentData.program.id)
        assertTrue(viewsOf(info.infoView.view).any { it.id == R.id.info_module_btnplay && it.isShown })
    }
}
