/*
 * Drives the TV search screen end to end. Each test opens the screen from a signed-in TV's main
 * menu, types a query into its edit box and submits it with the keyboard's search action. It then
 * waits until the shown texts settle into the expected rows. searchFromTheMenu and the query
 * extension do the opening and typing. shownTexts reads every shown text view except the edit box,
 * so the query itself never counts as a result. The TV shells are closed after each test, so every
 * test starts fresh.
 */
package com.symerex.client.connect.tv.search

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.waitFor
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.shownTextViews
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class SearchFragmentTest {

    @After fun close() = closeTvShells()

    /** TV search: a film's title typed in the menu's search screen and submitted gives a Movies row holding that film. */
    @Test fun searchedFilmShowsInTheMoviesRow() {
        val search = searchFromTheMenu("Northern Lights")
        val rows = awaitIdling("the results") {
            // Empty texts are dropped, and the wait lasts until both the row header and the title
            // appear, so a half-built row is never asserted on.
            shownTexts(search).filter { it.isNotEmpty() }.takeIf { it.containsAll(listOf("MOVIES", "Northern Lights")) } }
        // Exact equality also proves that no other non-empty text is shown beside the header and
        // the film.
        assertEquals(listOf("MOVIES", "Northern Lights"), rows)
    }

    /** A query that finds a series and a film gives each its own row: "Otter" shows Otter Adventures under SHOWS, its film under MOVIES. */
    @Test fun eachKindOfResultHasItsOwnRow() {
        val search = searchFromTheMenu("Otter")
        awaitIdling("the movies and shows rows") {
            // Only containment is checked, so other texts shown beside these four, empty ones
            // included, do not fail the test.
            shownTexts(search).takeIf { it.containsAll(listOf("MOVIES", "Otter Adventures: River Party", "SHOWS", "Otter Adventures")) } }
    }

    /**
     * A query that finds nothing takes the rows of the one before away: "Otter"'s rows looked at for a few seconds (the loading
     * screen of the channel playing behind goes meanwhile), then "Zebra Quokka" shows "No results found." alone.
     */
    @Test fun aQueryWithNoResultLeavesNoOldRow() {
        val search = searchFromTheMenu("Otter")
        awaitIdling("the Otter rows") { shownTexts(search).takeIf { "Otter Adventures: River Party" in it } }
        // A block that never answers makes waitFor simply let the time go by, so the second query
        // lands after the first results have settled.
        waitFor(4) { null }
        // The same fragment and the same box are reused: the new text replaces the old one and is
        // submitted again.
        search.query("Zebra Quokka")
        val shown = awaitIdling("no results") { shownTexts(search).filter { it.isNotEmpty() }.takeIf { "No results found." in it } }
        // A one-element list proves that none of the earlier query's headers or titles remain.
        assertEquals(listOf("No results found."), shown)
    }

    /** The menu's Search screen with [text] typed in its box and submitted. */
    private fun searchFromTheMenu(text: String): SearchFragment {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Search")
        // The cast gives null while another screen is on top of the UI controller, so the wait
        // continues until the search screen is there.
        val search = awaitIdling("the search screen") { tv.uiController.uiFragment as? SearchFragment }
        search.query(text)
        return search
    }

    /** [text] typed in the search box and submitted. */
    private fun SearchFragment.query(text: String) {
        // The box is looked up inside the fragment's view on each try, since it may not be in the
        // tree right after the screen appears.
        val query = awaitIdling("the search box") { viewsOf(requireView()).filterIsInstance<EditText>().firstOrNull() }
        query.setText(text)
        // The text is set first, so the search action submits it.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The texts shown but the search box's, a shown card's placeholder text among them (its title, which its picture covers). */
    private fun shownTexts(search: SearchFragment) = shownTextViews(search.requireView()).filter { it !is EditText }.map { it.text.toString() }
}
