/*
 * Checks ContentDataUtils.isAvailable on items that ContentDataFactory builds from on-demand
 * titles, recordings and tiles, each with an expiry relative to now. Runs on a plain Application
 * rather than the backend app.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentDataUtils.isAvailable
import com.symerex.client.rest.data.OfferInfo
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.TimeUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentDataUtilsTest {

    /** Continue watching keeps an item until its own expiry (0: none), never one under an offer the user lacks. */
    @Test fun availabilityFollowsExpiryAndOffers() {
        val now = TimeUtils.now()
        // Builds an on-demand item with the given expiry. When an offer id is given, the item also
        // gets a single offer with that id.
        fun vod(expires: Long, offer: String? = null) = ContentDataFactory.fromVod(VideoOnDemandData().also { vod ->
            vod.expires = expires
            offer?.let { vod.offers = listOf(OfferInfo().apply { offer_id = it }) }
        })
        // An expiry of 0 means no expiry, so the item stays available.
        assertTrue(isAvailable(vod(0)))
        assertTrue(isAvailable(vod(now + 600)))
        assertFalse(isAvailable(vod(now - 600)))
        // The item has no expiry, but an offer the user lacks makes it unavailable.
        assertFalse(isAvailable(vod(0, "premium-movies")))
        // A recording one second past its expiry is already unavailable.
        assertFalse(isAvailable(ContentDataFactory.fromRecording(Recording().apply { expiry_time = now - 1 })))

        // Both tiles expired ten minutes ago and differ only in ref type. A channel tile ignores
        // the expiry while a series tile honours it.
        fun tile(type: String) = ContentDataFactory.fromTile(Tile().apply { ref_type = type; expires = (now - 600).toString() })
        assertFalse(isAvailable(tile("series")))
        assertTrue(isAvailable(tile("channel")))
    }
}
