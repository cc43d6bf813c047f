package com.symerex.client.connect.tv.live

import android.widget.TextView
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class LiveTvGuideFragmentTest {

    @After fun close() = closeTvShells()

    /**
     * Guide on the TV menu: the guide screen lists the lineup's channels by number, and each row fills with that
     * channel's programs of the window shown (in place of the "to be announced" slots it starts with).
     */
    @Test fun guideRowsShowTheLineupsChannelsWithTheirPrograms() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Guide")
        val guide = awaitIdling("the guide") { tv.uiController.uiFragment as? LiveTvGuideFragment }
        val epg = guide.childFragmentManager.fragments.filterIsInstance<EpgFragment>().single()
        val rows = awaitIdling("the programs") {
            viewsOf(epg.requireView()).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }
                .dropWhile { it != "101" }.takeIf { "Morning Report" in it && "County Line" in it }
        }
        val byChannel = rows.fold(listOf<MutableList<String>>()) { acc, text ->
            if (text.all(Char::isDigit)) acc + listOf(mutableListOf(text)) else acc.also { it.last() += text } }
            .associate { it.first() to it.drop(1) }
        assertEquals(listOf("101", "103", "104", "106"), byChannel.keys.toList())
        assertTrue(byChannel.getValue("101").contains("Morning Report") && byChannel.getValue("106").contains("County Line"))
    }
}
