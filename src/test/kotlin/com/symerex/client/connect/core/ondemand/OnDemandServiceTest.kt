/*
 * Exercises OnDemandService's text search through a MobiRestConnector's guide services. A fresh
 * Backend is started before each test and stopped after it. The page helper builds a SearchRequest
 * with a q parameter and a range, then blocks for the single SearchResult. One test uses the first
 * page's total to aim a second request at the last hit. The other checks that an empty request is
 * rejected through the observable's error.
 */
package com.symerex.client.connect.core.ondemand

import app.request2.SearchResult
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.observers.TestSubscriber
import server.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnDemandServiceTest {
    private lateinit var backend: Backend
    private lateinit var service: OnDemandService

    @Before fun start() {
        backend = Backend.start()
        val guideApi = MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0")).getGuideServices()
        // The same guide services object fills both of the first two constructor slots, and the
        // third is passed as null.
        service = OnDemandService(guideApi, guideApi, null)
    }
    @After fun stop() = backend.stop()

    private fun page(text: String, offset: Int, length: Int): SearchResult {
        val request = SearchRequest().addParam("q", text)
        // offset and length choose the slice of hits that this page returns.
        request.setRange(offset, length)
        return service.searchItems(request).toBlocking().single()
    }

    /** A text search pages through its hits: each page says whether more follow, the last one says none. */
    @Test fun searchPagesThroughHitsUntilTheLast() {
        val first = page("otter", 0, 2)
        assertTrue(first.total > 2)
        assertEquals(2, first.items.size)
        assertTrue(first.hasMore)
        // Starting at total - 1 with a length of 2 leaves one hit. With a total of 5, offset 4
        // returns only the fifth item, and hasMore is false.
        val last = page("otter", first.total - 1, 2)
        assertEquals(1, last.items.size)
        assertFalse(last.hasMore)
    }

    /** A search without any parameter fails before it reaches the backend. */
    @Test fun searchWithoutParametersFails() {
        // A TestSubscriber records the error event as data, where blocking on the observable would
        // throw it.
        val subscriber = TestSubscriber<SearchResult>()
        service.searchItems(SearchRequest()).subscribe(subscriber)
        assertEquals("Request parameters are invalid", subscriber.onErrorEvents.single().message)
    }
}
