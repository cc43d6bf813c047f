/*
 * Checks the mobile app's browse filters in two ways. One test drives the real Movies tab through
 * the rating and genre dialogs and watches its film list narrow. The other test exercises the
 * filter model directly against configuration entries built by hand. The choose helper clicks a
 * filter button, waits for the newest showing dialog, taps the row with the given label and
 * returns the dialog, so callers can check whether it closed. The second test runs under
 * GraphOnlyApp and writes into the shared client config map before parsing, so those writes must
 * come first.
 */
package app.search.filter

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.GraphOnlyApp
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.movies.MoviesFragment
import com.symerex.client.connect.mobile.shows.ShowsFragment
import com.symerex.client.connect.mobile.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class FilterModelTest {
    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp

    /** Taps the row labelled [label] in the filter list the [button] opens; returns the list's dialog. */
    private fun choose(button: TextView, label: String): Dialog {
        button.performClick()
        // The newest dialog that is showing is taken as the filter list the button opened.
        val dialog = awaitIdling("the filter list") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val list = dialog.findViewById<RecyclerView>(R.id.filter_list)
        // Rows are matched on their text, and the poll waits until the RecyclerView has laid them
        // out.
        awaitIdling("the $label filter") {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.filter) }.firstOrNull { it.text.toString() == label }
        }.performClick()
        return dialog
    }

    /**
     * Browse movies with filters: on the viewer's Movies tab a rating chosen from the operator's list keeps the films
     * of that rating only, and a genre chosen then keeps those of both; each choice closes its list and names itself
     * on its button.
     */
    @Test fun viewerNarrowsTheMoviesByRatingThenGenre() {
        // Signs in first; the assertion ends the test at once if the login doesn't succeed.
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        // The shell activity starts the main screen; the intent it started is captured, the shell
        // is torn down, and MainActivity is built from that same intent.
        val open = awaitIdling("the main screen") { shadowOf(launcher.get()).nextStartedActivity }
        launcher.pause().stop().destroy()
        val screen = Robolectric.buildActivity(MainActivity::class.java, open).setup()
        val main = screen.get()
        // The tabs are final once the viewer's recording quota has brought the DVR tab.
        awaitIdling("the DVR tab") { main.pagerAdapter?.tabs?.firstOrNull { it.tag == main.getString(R.string.path_dvr) } }
        // The Movies index is looked up by its path string only after the tab set is final, so the
        // index stays valid.
        val movies = main.pagerAdapter!!.indexOf(main.getString(R.string.path_movies))
        main.viewPager!!.currentItem = movies
        // films polls until the Movies page's fragment exists and its titles satisfy wanted, then
        // returns the fragment; getOrDefault yields null while that page isn't created yet.
        fun films(wanted: (List<String?>) -> Boolean) = awaitIdling("the films") {
            (main.pagerAdapter!!.fragments.getOrDefault(movies, null) as? MoviesFragment)?.takeIf { wanted(it.items.map { c -> c.title }) }
        }
        // The full list includes a film that is not rated G, so its absence later shows that the
        // rating filter applied.
        val tab = films { "The Long Winter" in it }

        // choose returns the dialog, which must already be closed once a row is tapped.
        assertFalse(choose(tab.ratingButton, "G").isShowing)
        assertEquals("G", tab.ratingButton.text.toString())
        // The two G films remain and the two others are gone.
        films { "Otter Adventures: River Party" in it && "Northern Lights" in it && "The Long Winter" !in it && "Harvest Moon Heist" !in it }

        choose(tab.genreButton, "Kids")
        assertEquals("Kids", tab.genreButton.text.toString())
        // Of the two G films, only the one that is also in Kids remains.
        films { "Otter Adventures: River Party" in it && "Northern Lights" !in it }
        screen.pause().stop().destroy()
    }

    /**
     * The lists a browse screen offers: the configured entries but those without a dictionary key or a search value;
     * a list or a filter configuration that is missing or not of its shape (a map of list keys) offers nothing. Until one
     * is chosen the "all" filters are active (no search value: nothing is asked of the backend), and choosing the
     * active one again tells the screen nothing.
     */
    @Config(application = GraphOnlyApp::class)
    @Test fun filterListsDefaultsAndBadConfigurations() {
        // Reads the config from the dependency graph that GraphOnlyApp builds, and changes it in
        // place before any parsing.
        val config = (AppManager.dependencies as DependencyComponent).clientConfig
        // ratings points at a list key that has no entry, to show that a missing list offers
        // nothing.
        config.configMap["filter_config_shows"] = mapOf("genres" to "config:filter_genres_shows", "ratings" to "config:no_such_list")
        // Three entries: one with no search value, one with an empty dictionary key, and one
        // complete; only the last can be offered.
        config.configMap["filter_genres_shows"] = arrayListOf(mapOf("dictionary_key" to "filter_genre_kids"),
            mapOf("dictionary_key" to "", "search_value" to "News"), mapOf("dictionary_key" to "filter_genre_drama", "search_value" to "Drama"))
        val shows = ShowsFragment()
        val model = shows.parseFilterState("filter_config_shows")
        assertEquals(listOf(Filter("filter_genre_drama", "Drama")), model.loadFilters(model.config.genres))
        assertEquals(emptyList<Filter>(), model.loadFilters(model.config.ratings))
        // This filter config is a plain string rather than a map of list keys, so it has the wrong
        // shape.
        config.configMap["filter_config_movies"] = "config:filter_genres_shows"
        // Both the wrongly shaped config and a missing one must offer empty genre and rating
        // lists.
        for (bad in listOf(shows.parseFilterState("filter_config_movies"), shows.parseFilterState("no_such_config"))) {
            assertTrue(bad.loadFilters(bad.config.genres).isEmpty() && bad.loadFilters(bad.config.ratings).isEmpty())
        }

        assertEquals(listOf("", ""), listOf(model.activeGenre!!.searchValue, model.activeRating!!.searchValue))
        val chosen = ArrayList<Filter>()
        // The listener is attached after the defaults are in place, so only later changes reach
        // it.
        model.listener = object : FilterListener {
            override fun onGenreSelected(filter: Filter) { chosen += filter }
            override fun onRatingSelected(filter: Filter) { chosen += filter }
        }
        val kids = Filter("filter_genre_kids", "Kids")
        // Kids is activated twice and the already active default rating once more, yet chosen must
        // end up holding a single Kids.
        model.activateGenre(kids)
        model.activateGenre(kids)
        model.activateRating(model.defaultRating)
        assertEquals(listOf(kids), chosen)
        assertTrue(model.isActiveGenre(kids))
    }
}
