/*
 * Checks that NetworkCache loads networks through a MobiRestConnector's guide services and then
 * answers later reads from what it holds. The backend runs only around the first fetch and is
 * stopped in a finally block, so the second read is made with no backend running.
 */
package com.symerex.client.connect.core.networks

import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkCacheTest {

    /** Networks load from the guide once; later reads of them, by any letter case, come from the cache. */
    @Test fun loadedNetworksAreServedFromTheCache() {
        val backend = Backend.start()
        val cache = NetworkCache(MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0")).getGuideServices())
        val loaded = try {
            // NSN is asked for twice, yet the result holds NSN and PMV once each.
            cache.fetchNetworks(listOf("NSN", "PMV", "NSN")).toBlocking().value()
        } finally {
            backend.stop()
        }
        assertEquals(listOf("NSN", "PMV"), loaded.map { it.network })
        // The lower-case "pmv" still finds the stored PMV entry after the backend has stopped.
        assertEquals("PMV", cache.fetchNetwork("pmv").toBlocking().value().network)
    }
}
