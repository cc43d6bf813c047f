package com.symerex.client.connect.tv.live

import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgContentView
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.screen.ExitViewedScreenEvent
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import listeners.FilteredLiveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    /**
     * The guide's filters: Left from a row's first program brings up the guide's overlay with its labelled buttons; its
     * Filter button lists the operator's filters, and Kids shows the Kids programs alone (those of Kids Kingdom, 104).
     * Back leaves the filter: the guide shows all its channels again.
     */
    @Test fun kidsFilterNarrowsTheGuideAndBackBringsAllChannels() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Guide")
        val guide = awaitIdling("the guide") { tv.uiController.uiFragment as? LiveTvGuideFragment }
        fun texts(view: View) = viewsOf(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        val epg = guide.childFragmentManager.fragments.filterIsInstance<EpgFragment>().single()
        awaitIdling("the programs") { texts(epg.requireView()).takeIf { "Morning Report" in it && "County Line" in it } }
        val rows = viewsOf(epg.requireView()).filterIsInstance<EpgContentView>().single()
        val first = awaitIdling("the focused program") { rows.findFocus() }
        Thread.sleep(150) // the guide takes a second move only after 100 ms
        first.focusSearch(View.FOCUS_LEFT)

        val overlay = awaitIdling("the guide's overlay") { guide.transitionOverlay?.takeIf { it.isShown } }
        val buttons = viewsOf(overlay).filterIsInstance<Button>().filter { it.isShown }
        assertEquals(listOf("Replay", "Filter"), buttons.map { it.text.toString() })
        buttons.first { it.text == "Filter" }.performClick()
        val filters = awaitIdling("the filters") { overlay.filterOverlayView.filterList.takeIf { it.childCount == 3 } }
        assertEquals(listOf("Movies", "Kids", "News"), texts(filters))
        viewsOf(filters).filterIsInstance<TextView>().first { it.text == "Kids" }.performClick()

        val kids = awaitIdling("the Kids programs") { tv.uiController.uiFragment as? FilteredLiveFragment }
        // Kids Kingdom's two half-hour programs take turns: the one on air now is listed.
        val listed = awaitIdling("the Kids programs") { texts(kids.requireView()).takeIf { "Otter Adventures" in it || "Number Garden" in it } }
        assertTrue(listed.toString(), "Morning Report" !in listed && "County Line" !in listed)

        guide.requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        guide.requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        awaitIdling("the whole guide") { (tv.uiController.uiFragment as? LiveTvGuideFragment)?.let { texts(epg.requireView()) }
            ?.takeIf { "Morning Report" in it && "Otter Adventures" in it && "County Line" in it } }
    }

    /**
     * Guide on the TV menu, with the operator's Reta reporting on: the guide's "Viewed Screen" event carries the screen
     * instance id that leaving the guide's "Exit Viewed Screen" event carries, so the two pair up.
     */
    @Test fun guidesViewedAndExitEventsCarryOneScreenInstanceId() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.backend.store.clientConfig.addProperty("reta_reporting_enabled", true)
        val tv = app.startTvSignedIn()
        val posted = java.util.concurrent.CopyOnWriteArrayList<RetaEvent>()
        val subscription = EventLogger.getInstance().eventSubject.subscribe { posted += it }
        tv.openFromMenu("Guide")
        awaitIdling("the guide's Viewed Screen") { posted.lastOrNull { it is ViewedScreenEvent } }
        (AppManager.dependencies as DependencyComponent).guideTracker().endScreen()
        subscription.unsubscribe()
        val exit = posted.filterIsInstance<ExitViewedScreenEvent>().single().retaEventPayload!!
        assertEquals("\"Guide\"", exit["screen_name"].toString())
        assertNotNull(exit["screen_instance_id"])
        assertEquals(exit["screen_instance_id"], posted.last { it is ViewedScreenEvent }.retaEventPayload!!["screen_instance_id"])
    }
}
