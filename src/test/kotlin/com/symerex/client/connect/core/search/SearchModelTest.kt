/*
 * Runs SearchModel under BackendApp with the profile manager from the app's dependency graph and a
 * ConfigDecryptor, and collects what it reports through a listener. The listener stores the
 * sections, fails the test on any search error and flags the clear callback; its other callbacks
 * do nothing. Results arrive through the main looper, so the test idles the looper in a polling
 * loop until sections appear or 15 seconds pass.
 */
package com.symerex.client.connect.core.search

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import app.di.DependencyComponent
import app.helpers.ConfigDecryptor
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.search.SearchModel.SearchSection
import com.symerex.client.connect.core.search.SearchModel.SearchType
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class SearchModelTest {
    /**
     * Stays null until the first results arrive, which is what the wait loop watches for.
     */
    private var sections: List<SearchSection>? = null
    private var cleared = false

    private val listener = object : SearchModel.SearchListener {
        override fun onSearchResults(sections: List<SearchSection>) { this@SearchModelTest.sections = sections }
        // Throwing here turns any reported search error into a test failure.
        override fun onSearchError(throwable: Throwable) { throw AssertionError(throwable) }
        override fun onSearchCleared() { cleared = true }
        override fun showSuggestions(suggestions: List<String>) {}
        override fun refreshSearchOnResume() {}
        override fun showSearchView() {}
        override fun onSearchKeyEvent(keyEvent: KeyEvent) = false
    }

    /**
     * The TV search screen's model searches every section for the text and reports them at once, last row
     * first (upcoming airings of the coming week, episodes, shows, movies, channels); an empty text clears
     * the screen instead.
     */
    @Test fun searchReportsEachSectionOfTheText() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val model = SearchModel(listener, (AppManager.dependencies as DependencyComponent).profileManager, ConfigDecryptor())
        model.search("otter")
        val deadline = System.currentTimeMillis() + 15_000
        while (sections == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val found = sections!!
        // The sections are indexed below by this order: 0 is upcoming airings, 2 shows, 3 movies
        // and 4 channels.
        assertEquals(listOf(SearchType.UPCOMING, SearchType.EPISODES, SearchType.TV, SearchType.MOVIES, SearchType.CHANNELS), found.map { it.type })

        assertEquals(listOf("ser-otter"), found[2].items.map { it.id })
        assertEquals(listOf("vod-2005"), found[3].items.map { it.id })
        assertTrue(found[4].items.isEmpty())
        val now = System.currentTimeMillis() / 1000
        // 604800 seconds is seven days, so each airing must start after now and within the week.
        // With now at 1000, start times run from 1001 to 605799.
        assertTrue(found[0].items.isNotEmpty() && found[0].items.all { it.program.start_time in (now + 1) until now + 604800 })

        // An empty text goes to onSearchCleared instead of results, and the flag is already set
        // when the call returns, with no looper idle.
        model.search("")
        assertTrue(cleared)
    }
}
