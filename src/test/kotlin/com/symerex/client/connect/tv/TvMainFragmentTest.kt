/*
 * Drives the TV face of the app in Robolectric on a landscape, television-qualified screen. Most
 * tests start a signed-in viewer through helpers on the test app, or start signed out by answering
 * the sign-in prompt. They then steer with focus and synthetic center-key presses the way a remote
 * would. Views are found by walking the current UI fragment's view tree and matching shown text,
 * ids or screen position, and every step waits until the expected view or state appears. Playback
 * tests finish by reading the DRM player's state and its debug log of opened addresses.
 */
package com.symerex.client.connect.tv

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.arvigwifi.tv.platform.R
import alert.AlertBase
import app.drm.DrmPlayer
import app.playback.MediaSessionManager
import app.tv.details2.SeriesDetailsFragment
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.awaitThumbnail
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.search.SearchFragment
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.mediaengine.PlayerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class TvMainFragmentTest {

    /**
     * closeTvShells runs after every test.
     */
    @After fun close() = closeTvShells()

    /**
     * Advances the main looper in 20 ms steps and sleeps 20 ms of real time between checks, so
     * work on other threads can also move. Each round takes at least 20 ms, so idleUntil(5) checks
     * at most about 250 times before its 5000 ms wall-clock deadline, then returns one final check
     * of [condition].
     */
    private fun idleUntil(seconds: Int, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    /** The start with a viewer who doesn't sign in: "Not Now" to the start's sign-in prompt. */
    private fun startLoggedOut(): TvMainFragment {
        AlertBase.reset() // a fresh process has no alert up: an earlier test's may still count as showing in this sandbox
        // The shell is added to shells. The fragment lookup below is a lambda because the main
        // fragment may not be attached yet when the loop starts.
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup().also { shells += it }.get()
        val tv = { shell.supportFragmentManager.findFragmentById(R.id.main_shell_container) as? TvMainFragment }
        var answered = false
        idleUntil(30) {
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            // answered makes sure Not Now is pressed only once. getLatestAlertDialog can still
            // return the answered dialog, and without the flag it would be clicked again.
            if (!answered && prompt != null && prompt.isShowing) {
                answered = true
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            }
            // The loop stops once the main fragment has put a UI fragment in front, which means
            // the start is over. If that never happens within 30 s, tv()!! throws.
            tv()?.uiController?.uiFragment != null
        }
        return tv()!!
    }

    /**
     * Collects buttons depth-first in child order, so the list follows the order of the view tree.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The cast fails if something other than the main menu is in front.
     */
    private fun menuButton(tv: TvMainFragment, text: String): Button {
        val menu = tv.uiController.uiFragment as MainMenuFragment
        // Waits up to 5 s for a button with [text]. If it is still missing afterwards, first
        // throws NoSuchElementException.
        idleUntil(5) { buttons(menu.requireView()).any { it.text == text } }
        return buttons(menu.requireView()).first { it.text == text }
    }

    /**
     * The TV face after the start: the shell hosts TvMainFragment with the main menu, whose ribbon holds the
     * operator's menu items for a signed-out viewer (no settings, a sign-in item); Search on it opens the TV
     * search screen over the menu.
     */
    @Test fun mainMenuOpensAfterTheStart() {
        val tv = startLoggedOut()
        // Getting the Search button first ensures the ribbon is filled before the whole list below
        // is read.
        val search = menuButton(tv, "Search")
        // The signed-out ribbon has a sign-in item and no settings item, and lists its items in
        // this order.
        assertEquals(listOf("Home", "Guide", "Shows", "Movies", "Search", "Signin"),
            buttons(tv.uiController.uiFragment!!.requireView()).map { it.text.toString() })

        search.performClick()
        // Search replaces the menu as the UI fragment, and the test allows up to 5 s for that.
        assertTrue(idleUntil(5) { tv.uiController.uiFragment is SearchFragment })
    }

    /** Not Now to the start's sign-in question gives the signed-out menu, no login form; its Signin item opens the form. */
    @Test fun notNowGivesTheSignedOutMenu() {
        val tv = startLoggedOut()
        val signIn = menuButton(tv, "Signin")
        // No activity has been started yet, so Not Now did not open the login form by itself.
        assertNull(shadowOf(tv.requireActivity()).nextStartedActivity)
        signIn.performClick()
        // Only the Signin item's click starts an activity, and it must be the login form.
        assertEquals(LoginActivity::class.java.name, awaitIdling("the login form") { shadowOf(tv.requireActivity()).nextStartedActivity }.component!!.className)
    }

    /**
     * A signed-in viewer's TV start asks who is watching (the account's profiles as tiles); choosing one leaves the
     * question and gives the menu of a signed-in viewer (recordings, no sign-in item).
     */
    @Test fun signedInStartAsksWhoIsWatchingThenOpensTheMenu() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        // startTvSignedIn leaves profile selection done, so no further profile choice is pending.
        assertFalse((AppManager.dependencies as DependencyComponent).profileManager.isProfileSelectionNeeded())
        val items = listOf("Home", "Guide", "Shows", "Movies", "Dvr", "Search")
        // The signed-in ribbon adds Dvr and drops Signin, and the wait lasts until the texts equal
        // this list exactly, in order.
        awaitIdling("the signed-in menu: " + items) { buttons(tv.uiController.uiFragment!!.requireView()).map { it.text.toString() }.takeIf { it == items } }
    }

    /**
     * Maps shownTextViews' result to its texts as strings.
     */
    private fun shown(view: View) = shownTextViews(view).map { it.text.toString() }

    /** [view] focused, as the viewer moved the focus there, then the remote's center key pressed and let go. */
    private fun TvMainFragment.choose(view: View) {
        // requestFocus must succeed, because otherwise the key events below would go to whatever
        // view already held focus.
        assertTrue(view.requestFocus())
        // Both key events go through the activity, so they travel the normal key dispatch path to
        // the focused view, the way a remote's press and release would.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { requireActivity().dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_DPAD_CENTER)) }
    }

    /**
     * Movies on the TV menu: the films are listed (no empty-state text), and the remote's center key on a film's card
     * opens its details (title, year, rating and length, plot), whose full details open the film's details screen; its
     * Play plays the film (held in Premium Movies) from the operator's VOD template.
     */
    @Test fun filmCardOpensItsDetails() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).run {
            // Granting the account the premium offer makes the film playable. The Ethernet
            // connection is set before the start so the app sees it from the beginning.
            backend.store.grantPurchase("ACC-1001", "off-premium")
            connectTo(ConnectivityManager.TYPE_ETHERNET)
            startTvSignedIn()
        }
        tv.choose(menuButton(tv, "Movies"))
        val movies = awaitIdling("the movies screen") { tv.uiController.uiFragment as? app.movies.MoviesBrowseFragment }
        awaitIdling("the films") { shown(movies.requireView()).takeIf { "Silent Pines" in it && "Northern Lights" in it } }
        // The empty-state view must be hidden while films are listed.
        assertFalse(movies.noResultsView.isShown)
        // The last shown clickable view whose shown texts include the title is chosen, so a
        // surrounding clickable view that also contains it is passed over.
        tv.choose(viewsOf(movies.requireView()).last { it.isShown && it.hasOnClickListeners() && "Silent Pines" in shown(it) })
        val details = listOf("Silent Pines", "2017 • R • 1h 35m", "A ranger finds something strange deep in the forest.")
        // The details must show title, year with rating and length, and plot, each as its own
        // shown text.
        awaitIdling("the film's details") { shown(movies.requireView()).takeIf { it.containsAll(details) } }

        // The full details button is found by its string resource text among the shown views.
        tv.choose(viewsOf(movies.requireView()).first { it.isShown && it is android.widget.TextView && it.text.toString() == movies.getString(R.string.full_details_button_title) })
        val screen = awaitIdling("the film's details screen") { tv.uiController.uiFragment as? app.movies.MovieDetailsFragment }
        awaitIdling("the film's details") { shown(screen.requireView()).takeIf { it.containsAll(details) } }
        // Play is chosen only once it is shown, because before that the view exists but cannot
        // take focus.
        tv.choose(awaitIdling("Play") { screen.requireView().findViewById<View>(R.id.info_module_btnplay).takeIf { it.isShown } })
        // The wait lasts until the current session's DRM player is in PLAY and its debug log has
        // an open entry for the film's VOD stream. takeIf makes a player that is not playing count
        // as nothing yet.
        awaitIdling("the film playing") { (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)?.takeIf { it.getPlayerState() == PlayerState.PLAY }
            ?.getDebugLogs()?.firstOrNull { it.startsWith("open https://secure.tvplatform.test/media/vod/vod-2004-m/") } }
    }

    /**
     * Home on the TV menu: the operator's home tile list as rows titled On Now, Featured Movies and Top Shows, each
     * with its tiles; a film's tile leads on to the film's info.
     */
    @Test fun homeShowsTheOperatorsTitledRows() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Home")
        val home = awaitIdling("the home screen") { tv.uiController.uiFragment as? app.home.HomeTabFactory }
        // The home grid must lay out exactly three rows before they are read.
        val rows = awaitIdling("the rows") { home.browseFragment?.rowsSupportFragment?.verticalGridView?.takeIf { it.childCount == 3 } }
        // Pairs each row's header text with how many tiles its horizontal grid holds. single()
        // throws if a row has no header or grid, or more than one.
        val titled = (0 until rows.childCount).map { viewsOf(rows.getChildAt(it)) }.map { row ->
            row.filterIsInstance<androidx.leanback.widget.RowHeaderView>().single().text.toString() to
                row.filterIsInstance<androidx.leanback.widget.HorizontalGridView>().single().childCount }
        assertEquals(listOf("On Now", "Featured Movies", "Top Shows"), titled.map { it.first })
        // The first row needs at least one tile, Featured Movies exactly 4 and Top Shows 2. On
        // failure the message shows all the pairs.
        assertTrue(titled.toString(), titled[0].second > 0 && titled.drop(1).map { it.second } == listOf(4, 2))

        // The remote's center key on a Featured Movies tile (Northern Lights, its content id on the card) shows the film's info.
        tv.choose(viewsOf(rows).first { it.contentDescription == "vod-2001" })
        // The info shows title, description and the full details button's text.
        val info = listOf("Northern Lights", "A photographer chases the aurora across three winters.", home.getString(R.string.full_details_button_title))
        awaitIdling("the film's info") { shown(home.requireView()).takeIf { it.containsAll(info) } }
    }

    /** The question who is watching shows a tile for each of the account's profiles: an avatar and the name, each with a size. */
    @Test fun whoIsWatchingShowsATileForEachProfile() {
        // The helper returns the view holding the who-is-watching tiles.
        val tiles = (RuntimeEnvironment.getApplication() as BackendApp).startTvAskingWhoIsWatching()
        // Waits until both name views have a width above zero, so the tiles are laid out and not
        // just inflated.
        val names = awaitIdling("the tiles laid out") { viewsOf(tiles).filter { it.id == R.id.profile_name }.takeIf { it.size == 2 && it.all { n -> n.width > 0 } } }
        // The names appear in the account's profile order.
        assertEquals(listOf("Alex", "Kids"), names.map { (it as android.widget.TextView).text.toString() })
        // Every avatar must have a nonzero width and height.
        assertTrue(viewsOf(tiles).filter { it.id == R.id.avatar }.all { it.width > 0 && it.height > 0 })
    }

    /**
     * Movies on the TV menu with the operator's browse filters: the films are listed under the filter row (a card asks the
     * stand-in for its film's picture, Silent Pines' for one); focusing the
     * Kids genre keeps its film only, the rating button then narrows that to its rating (PG: none, with the empty-state
     * text), and All Genres then gives the PG films, the empty-state text gone.
     */
    @Test fun filtersNarrowTheFilms() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Movies")
        val movies = awaitIdling("the movies screen") { tv.uiController.uiFragment as? app.movies.MoviesBrowseFragment }
        // Matching a text prefix lets the rating button be found after its text gains the chosen
        // rating, for example the label followed by G.
        fun button(text: String) = awaitIdling(text) { viewsOf(movies.requireView()).firstOrNull { it.isShown && it is Button && it.text.startsWith(text) } }
        // Waits until the shown texts under the movies screen pass [wanted], and returns that
        // list.
        fun films(wanted: (List<String>) -> Boolean) = awaitIdling("the films") { shown(movies.requireView()).takeIf(wanted) }
        films { "The Long Winter" in it && "Otter Adventures: River Party" in it }
        (RuntimeEnvironment.getApplication() as BackendApp).awaitThumbnail("Silent Pines' picture", "vod-2004")

        // Only focus moves to the genre, with no click, and that alone narrows the films.
        button("Kids").requestFocus()
        films { "Otter Adventures: River Party" in it && "The Long Winter" !in it && "Northern Lights" !in it }
        // The rating button is found by the label from the screen's string provider, not by a
        // fixed text.
        val rating = button(movies.stringProvider.getString("filter_ratings"))
        rating.performClick() // G
        rating.performClick() // PG
        // Narrowing by PG within Kids leaves no films, so the empty-state view must be shown.
        films { "Otter Adventures: River Party" !in it && movies.noResultsView.isShown }

        button("All Genres").requestFocus()
        // All Genres keeps the PG rating, so a PG film appears and films with other ratings stay
        // out.
        films { it.contains("Harvest Moon Heist") && "Otter Adventures: River Party" !in it && "The Long Winter" !in it }
        // With films listed again, the empty-state view must be hidden.
        assertFalse(movies.noResultsView.isShown)
    }

    /** Movies' filter row on TV: a press on the rating button moves to the first rating, G, and the button names it. */
    @Test fun ratingButtonNamesTheChosenRating() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Movies")
        val movies = awaitIdling("the movies screen") { tv.uiController.uiFragment as? app.movies.MoviesBrowseFragment }
        val label = movies.stringProvider.getString("filter_ratings")
        // The shown Button whose text starts with the label is the rating button, because its text
        // later carries the chosen rating after the label.
        val rating = awaitIdling("the rating button") {
            viewsOf(movies.requireView()).firstOrNull { it.isShown && it is Button && it.text.startsWith(label) } as Button?
        }
        rating.performClick()
        // After one press the text is the label, a space and G, the first rating.
        awaitIdling("the rating named") { rating.takeIf { it.text.toString() == "$label G" } }
    }

    /**
     * Shows on the TV menu, by the remote (the viewer holds Premium, which sells County Line's episodes): the select key on
     * County Line's card gives its info, whose Series Info opens County Line's series details; season 1 chosen lists
     * its airings of the past days, Fences and Crossing, and under them its upcoming airings; season 2 (shown first)
     * Thaw, season 1 again Crossing, and Crossing's Play plays its on-demand stream.
     */
    @Test fun showsCardLeadsToAnEpisodesPlay() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The purchase grant and the Ethernet connection are set before the start, so Crossing's
        // Play at the end can open its stream.
        app.backend.store.grantPurchase("ACC-1001", "off-premium")
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        val tv = app.startTvSignedIn()
        // Returns the first shown view in the current UI fragment that matches [which], waiting
        // until one exists.
        fun shown(what: String, which: (View) -> Boolean) =
            awaitIdling(what) { viewsOf(tv.uiController.uiFragment!!.requireView()).firstOrNull { it.isShown && which(it) } }
        // Matches a card view that contains a TextView whose text is exactly [title].
        fun card(title: String): (View) -> Boolean = { it.id == R.id.cardview && viewsOf(it).any { t -> t is android.widget.TextView && t.text.toString() == title } }
        // The y coordinate from getLocationOnScreen, which is used to tell rows above the Upcoming
        // Episodes header from rows below it.
        fun top(view: View) = IntArray(2).also(view::getLocationOnScreen)[1]
        fun upcoming() = shown("season 1's Upcoming Episodes") { it is android.widget.TextView && it.text == "Upcoming Episodes" }
        /** Along the season's playable episodes (the row above its upcoming airings), the focus moved on to its last card shown until [which] shows. */
        fun along(what: String, which: (View) -> Boolean): View = awaitIdling(what) {
            // Only shown cards above the Upcoming Episodes header count, which is the season's row
            // of playable episodes.
            val cards = viewsOf(tv.uiController.uiFragment!!.requireView()).filter { it.isShown && it.id == R.id.cardview && top(it) < top(upcoming()) }
            // If no card matches, focus moves to the last shown card so the row can bring later
            // episodes into view, and null makes awaitIdling try again.
            cards.firstOrNull(which) ?: null.also { cards.last().requestFocus() }
        }

        tv.choose(menuButton(tv, "Shows"))
        tv.choose(shown("County Line's card", card("County Line")))
        tv.choose(shown("its info's Series Info") { it is Button && it.text == "Series Info" })
        // The wait lasts until the series details fragment's request names County Line's series
        // id.
        awaitIdling("County Line's series details") { (tv.uiController.uiFragment as? SeriesDetailsFragment)?.takeIf { it.detailsController.request.request?.content?.id == "ser-county-line" } }
        tv.choose(shown("season 1") { it is Button && it.text == "1" })
        val header = upcoming()
        // At least one card must be below the header, which is an upcoming airing.
        shown("an upcoming airing under it") { it.id == R.id.cardview && top(it) > top(header) }
        // The Fences card must also carry a placeholder text naming the series.
        along("Fences, its card naming its series") { card("2. Fences")(it) && viewsOf(it).any { t -> t.id == R.id.image_placeholder_info && (t as android.widget.TextView).text == "County Line" } }
        tv.choose(shown("season 2") { it is Button && it.text == "2" })
        // Season 2 lists Thaw as its first episode.
        shown("Thaw", card("1. Thaw"))
        tv.choose(shown("season 1 again") { it is Button && it.text == "1" })
        tv.choose(along("Crossing", card("1. Crossing")))
        // The Play button is the one whose parent's shown texts mention Crossing, so it belongs to
        // that episode's info.
        tv.choose(shown("Crossing's Play") { it.id == R.id.info_module_btnplay && shown(it.parent as View).any { t -> "Crossing" in t } })
        // The wait lasts until the player is in PLAY and its log has opened an on-demand stream.
        val player = awaitIdling("Crossing playing") {
            (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)?.takeIf { it.getPlayerState() == PlayerState.PLAY && it.getDebugLogs().any { l -> "/media/vod/" in l } }
        }
        // The last open entry is used, so a stream opened earlier in the run does not count.
        val open = player.getDebugLogs().last { it.startsWith("open ") }
        // The VOD address must be Crossing's episode stream, and the entry is passed as the
        // message so a failure shows what actually opened.
        assertTrue(open, open.startsWith("open https://secure.tvplatform.test/media/vod/vod-ep-3101-m/"))
    }

    /** The link to County Line's series opens its series details, whose info shows the series' description and cast. */
    @Test fun seriesLinkShowsTheSeriesDescriptionAndCast() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        // The deep link names the series by its id, so the series details open without going
        // through the menu.
        tv.handleDeepLink(android.net.Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/show/series/ser-county-line"))
        // Returns the text only when the view is shown and allows at least one line, and null
        // otherwise, which the wait below treats as not yet there.
        fun text(id: Int) = (tv.uiController.uiFragment as? SeriesDetailsFragment)?.view?.findViewById<android.widget.TextView>(id)
            ?.takeIf { it.isShown && it.maxLines > 0 }?.text?.toString()
        assertEquals("A sheriff's deputy keeps the peace in a divided county.",
            awaitIdling("County Line's description") { text(R.id.info_module_description)?.takeIf { it.isNotEmpty() } })
        // The cast is read once without waiting, right after the description has appeared.
        assertEquals("Ana Cruz, Tom Reyes", text(R.id.info_module_crew))
    }
}
