/*
 * Checks which enhanced-recommendations row a watched film feeds. With the
 * enhanced_recommendations_support capability on and one completed movie in the profile's recents,
 * a fresh RelatedToRecentsDataSource loads page index 1 and then index 2. The test compares each
 * load's lastItem.
 */
package com.symerex.client.connect.core.datasources

import android.app.Activity
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.Store.Companion.obj

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class RelatedToRecentsDataSourceTest {

    /** "Because you watched" (enhanced recommendations): a watched film is the origin of the films row, not of the music, news and sports row. */
    @Test fun aWatchedFilmIsNoOriginForTheNewsAndSportsRow() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val deps = AppManager.dependencies as DependencyComponent
        // The capability is a JSON string nested inside server_capabilities, not a boolean
        // property of its own.
        app.backend.store.clientConfig.addProperty("server_capabilities", """{"enhanced_recommendations_support":true}""")
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitIdling("the remote client config") { (deps.clientConfig as ClientConfigManager).lastConfig.takeIf { it.length() > 0 } }
        app.signIn()
        // Put straight into the backend store under PRF-1001 after sign-in, not through the app's
        // save path, so it is there for the loads below.
        app.backend.store.list(app.backend.store.recents, "PRF-1001") += obj("ref_type" to "vod", "ref_id" to "vod-2001",
            "category" to "movies", "completed" to true, "creation_time" to TimeUtils.now(), "current_stream_position" to "0", "duration" to "7200")

        // A new data source on each call, so lastItem from one index cannot carry over to the
        // next.
        fun origin(index: Int): String? {
            val row = RelatedToRecentsDataSource(deps.authController)
            var ended = false
            // ended flips on error or on completion, so the wait ends either way; items are
            // ignored because only lastItem is read.
            row.load(PagedRequest(index, null)).subscribe({ }, { ended = true }, { ended = true })
            awaitIdling("the row to load") { ended.takeIf { it } }
            return row.lastItem?.id
        }
        assertEquals("vod-2001", origin(1))
        // Index 2 gets no origin: null means the watched movie was not taken for that row.
        assertNull(origin(2))
    }
}
