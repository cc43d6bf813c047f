/*
 * Checks the guide's filter list and selection. After an activity starts the app, a new
 * LiveFilterManager is polled until its filters arrive from the config. A filter is then picked by
 * a name in different letter case, and then by a name no filter has.
 */
package com.symerex.client.connect.core.epg

import android.app.Activity
import android.os.Looper
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class LiveFilterManagerTest {

    /**
     * The guide's filters come from the operator's client config (read again while none are known); the
     * guide picks one by its name whatever the letter case, and a name no filter has clears the pick.
     */
    @Test fun guideFiltersComeFromTheConfigAndArePickedByName() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val filters = LiveFilterManager()
        val deadline = System.currentTimeMillis() + 15_000
        // Polls for up to 15 seconds. Idling the main looper between checks lets work posted there
        // run.
        while (filters.getFilters().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(listOf("Movies", "Kids", "News"), filters.getFilters().map { it.display_name })

        // Lower-case "kids" still finds the Kids filter.
        filters.selectFilter("kids")
        assertEquals("Kids", filters.selectedFilter.genre_list)
        filters.selectFilter("Sports")
        // An unknown name leaves no filter selected, not even the previous one.
        assertNull(filters.selectedFilter)
    }
}
