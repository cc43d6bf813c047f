/*
 * Checks the title and subtitle that CardUtils gives the same content, titled Pilot with a series
 * name and a year, when its format is movies, tv or absent.
 */
package app.tv.ui

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import org.junit.Assert.assertEquals
import org.junit.Test

class CardUtilsTest {

    /**
     * Only formats differs between the cases, so any difference in the texts comes from the
     * format.
     */
    private fun program(formats: List<String>?) = ContentData().apply {
        this.formats = formats
        title = "Pilot"
        program = ProgramData().apply { series_name = "Night Shift"; year = "2019" }
    }

    /**
     * Cards of search and details rows: movies show their year; episodes show the series name, and
     * the season/episode template drops its part (and the dash) when the numbers are missing.
     */
    @Test fun cardTextsFollowTheContentFormat() {
        val movie = program(listOf("movies"))
        assertEquals("Pilot", CardUtils.getDisplayTitle(movie))
        assertEquals("2019", CardUtils.getSubtitleText(movie))

        val episode = program(listOf("tv"))
        assertEquals("Night Shift", CardUtils.getDisplayTitle(episode))
        assertEquals("Pilot", CardUtils.getSubtitleText(episode))

        // With no formats, the title is used and the subtitle is empty.
        val other = program(null)
        assertEquals("Pilot", CardUtils.getDisplayTitle(other))
        assertEquals("", CardUtils.getSubtitleText(other))
    }
}
