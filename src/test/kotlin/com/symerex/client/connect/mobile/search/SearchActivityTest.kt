/*
 * Checks the search screen end to end against the test backend. A query submitted through the
 * search view fills the result list with a matching title, and a second query that matches nothing
 * makes the empty-state view visible. Both steps run on one activity, so the second query's
 * results replace the first's.
 */
package com.symerex.client.connect.mobile.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class SearchActivityTest {

    /**
     * Searches depth-first in child order for the first TextView with exactly [text], and returns
     * null when none exists.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Search: a query submitted in the search bar lists the backend's matches; one that matches nothing shows the empty state. */
    @Test fun submittedQueryShowsMatches() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Passing true submits the query, as a search key press would, instead of only setting the
        // field's text.
        search.searchView.setQuery("Otter", true)
        val list = waitFor { search.findViewById<View>(R.id.search_result_list) }!!
        assertNotNull(waitFor { list.withText("Otter Adventures") })

        search.searchView.setQuery("zzzz-nothing", true)
        // The lookup returns the view only while it is visible, so waitFor keeps trying while the
        // screen still shows the earlier matches.
        val empty = waitFor { search.findViewById<View>(R.id.search_result_empty)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.VISIBLE, empty?.visibility)
    }
}
