/*
 * Builds HomepageAggregatorModuleModel under BackendApp, taking the tile repository from the app's
 * dependency graph, and checks the sections that fetchModules emits. Each call's observable is
 * gathered into one list and blocked on. A 15-second timeout makes a stalled load fail the test
 * instead of hanging it.
 */
package com.symerex.client.connect.core.modules.models

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class HomepageAggregatorModuleModelTest {

    /**
     * The home feed reads the tile list the client config names for the UX mode and loads each tile's
     * items as one section, in the list's order; asked for some sections, it keeps the tiles whose id
     * holds one of them.
     */
    @Test fun homeFeedLoadsTheConfiguredTileListAsSections() {
        val home = HomepageAggregatorModuleModel(RuntimeEnvironment.getApplication(),
            (AppManager.dependencies as DependencyComponent).tileRepository)
        // toList collects every emitted section, so single() receives exactly one list once the
        // stream completes.
        val sections = home.fetchModules().timeout(15, TimeUnit.SECONDS).toList().toBlocking().single()
        assertEquals(listOf("Continue Watching", "On Now", "Featured Movies", "Top Shows"), sections.map { it.name })
        assertTrue(sections[1].tiles!!.isNotEmpty())
        // The last two sections, Featured Movies and Top Shows, must hold 4 and 2 tiles.
        assertEquals(listOf(4, 2), sections.drop(2).map { it.tiles!!.size })
        assertEquals("ser-otter", sections[3].tiles!![1].id)

        // Passing "shows" narrows the result to a single section, so the filter matches on part of
        // the tile id.
        val shows = home.fetchModules("shows").timeout(15, TimeUnit.SECONDS).toList().toBlocking().single()
        assertEquals(listOf("Top Shows"), shows.map { it.name })
    }
}
