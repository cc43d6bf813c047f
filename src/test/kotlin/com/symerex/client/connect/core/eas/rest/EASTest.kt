package com.symerex.client.connect.core.eas.rest

import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import server.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EASTest {
    private lateinit var backend: Backend

    @Before fun start() { backend = Backend.start() }
    @After fun stop() = backend.stop()

    /** The alert poll of a FIPS code answers the alert in force there; a code without one is refused (404). */
    @Test fun pollAnswersTheAlertInForceForTheFipsCode() {
        val eas = MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0")).getNewService(EAS::class.java)
        val alert = eas.getAlerts("027007").toBlocking().value()
        val now = System.currentTimeMillis()
        assertEquals("eas-1", alert.alert_id)
        assertEquals("WSW", alert.event_code)
        assertTrue(alert.origination_time_in_millis <= now && now < alert.expiration_time_in_millis)

        val none = eas.getAlerts("099999").toObservable().materialize().toBlocking().first().throwable
        assertEquals(404, (none as HttpException).code())
    }
}
