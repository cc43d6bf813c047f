package com.symerex.client.connect.tv.search

import android.app.SearchManager
import android.database.Cursor
import android.net.Uri
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.startTvSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class GlobalSearchContentProviderTest {

    @After fun close() = closeTvShells()

    /**
     * The TV's system search asks the app's suggest URI (searchable.xml) with the typed text as the selection argument, from
     * a binder thread: the rows are the titles found (the film and the episodes of the series of that name), and the film's
     * row reports its length (70 minutes) in milliseconds as its duration.
     */
    @Test fun systemSearchGetsTheMatchingTitles() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        app.startTvSignedIn()
        val uri = Uri.parse("content://${app.packageName}/search/${SearchManager.SUGGEST_URI_PATH_QUERY}")
        val found = AtomicReference<List<Pair<String, Long>>>()
        thread {
            val cursor: Cursor? = app.contentResolver.query(uri, null, " ?", arrayOf("otter"), null)
            found.set(cursor?.use { c -> List(c.count) { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)) to c.getLong(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_DURATION)) } } ?: emptyList())
        }
        val rows = awaitIdling("the suggestions") { found.get() }
        assertEquals(listOf("Ice Slide", "Otter Adventures: River Party", "The Beaver Dam"), rows.map { it.first }.sorted())
        assertEquals(4200000L, rows.toMap()["Otter Adventures: River Party"])
    }
}
