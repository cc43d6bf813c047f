/*
 * Checks how the metadata token translator renders release dates, years and run times, from either
 * a VOD record (numeric epoch seconds) or a tile (the same fields as text). The date test switches
 * the default time zone to one ahead of GMT and restoreZone puts it back after each test. A date
 * that depended on the local zone would therefore show a different day.
 */
package app.helpers

import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps.translate
import com.symerex.client.rest.data.VideoOnDemandData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

/** Air dates and run times as the metadata tokens of titles and tiles show them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AirDateCalculatorTest {
    /**
     * Captured when the test instance is created, before any test changes the default, so
     * restoreZone can put it back and later tests in the same JVM keep their zone.
     */
    private val zone = TimeZone.getDefault()
    @After fun restoreZone() = TimeZone.setDefault(zone)

    // 1,700,000,000 s is 2023-11-14 22:13 GMT (already the 15th in Auckland); 1,600,000,000 s is 2020-09-13.
    private fun film(aired: Long, available: Long, year: String = "") =
        ContentData().apply { vod = VideoOnDemandData().apply { original_air_date = aired; start_of_availability = available; this.year = year } }

    /** The release date is the original air date, else the start of availability, read in GMT; neither gives nothing. */
    @Test fun releaseDateIsTheFirstAiringInGmt() {
        // For the first timestamp Auckland is already on the next calendar day, so the expected
        // day only matches if the date is formatted in GMT.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"))
        assertEquals("11/14/23", translate(film(1_700_000_000, 1_600_000_000), "release_date"))
        // An air date of 0 counts as absent, so the start of availability is used instead.
        assertEquals("9/13/20", translate(film(0, 1_600_000_000), "release_date"))
        // Both dates at zero give the empty string rather than the epoch's date.
        assertEquals("", translate(film(0, 0), "release_date"))
        // A tile carries its dates as text.
        val tile = ContentData().apply { tile = Tile().apply { original_air_date = ""; start_of_availability = "1700000000" } }
        // The tile's empty air-date text is skipped like a zero, and its availability text is
        // parsed as epoch seconds, giving the same day as the VOD case.
        assertEquals("11/14/23", translate(tile, "release_date"))
    }

    /** The year shown is the title's own year, else the year of its first airing. */
    @Test fun yearIsTheTitlesYearElseTheAirDatesYear() {
        // The title's own year wins even though its air date falls in a different year.
        assertEquals("1999", translate(film(1_700_000_000, 0, "1999"), "original_air_year"))
        // With no year and no air date, the year comes from the start of availability.
        assertEquals("2020", translate(film(0, 1_600_000_000), "original_air_year"))
    }

    /** Run times read as hours and minutes, leaving out a zero part; no run time gives nothing. */
    @Test fun runTimeInHoursAndMinutes() {
        fun runTime(seconds: Long) = translate(ContentData().apply { vod = VideoOnDemandData().apply { duration = seconds } }, "duration")
        // 5400 s is 90 minutes, shown as one hour and 30 minutes; 7200 drops the zero minutes and
        // 2700 drops the zero hours.
        assertEquals("1h 30m", runTime(5400))
        assertEquals("2h", runTime(7200))
        assertEquals("45m", runTime(2700))
        assertEquals("", runTime(0))
    }
}
