/*
 * Checks ProgramUtils.computeDiffsByChannel merging loaded programs into a guide row made of
 * placeholder blocks. One row of two half-hour TBA blocks gets a program spanning parts of both.
 * The test checks the row's new contents and the diff it reports, then checks that a second merge
 * reports nothing.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ProgramData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.LinkedList

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ProgramUtilsTest {
    /**
     * The guide's rows start as "to be announced" blocks; a loaded program replaces the blocks it overlaps, the
     * uncovered parts of them stay blocks, and the diff names the rows' range that changed. The same program
     * loaded again changes nothing.
     */
    @Test fun loadedProgramReplacesThePlaceholdersItCovers() {
        // A fixed epoch-second base keeps every time exact.
        val t = 1_800_000_000L
        // The row holds TBA blocks from t to t+1800 and from t+1800 to t+3600.
        val row = ChannelPrograms(EpgChannel(ChannelData().apply { id = "ch-101" }),
            LinkedList(listOf(ProgramUtils.createTbaProgram(t, 1800, "ch-101"), ProgramUtils.createTbaProgram(t + 1800, 1800, "ch-101")).map(::ProgramWrapper)))
        // The program runs from t+600 to t+2400, covering the end of the first block and the start
        // of the second.
        val program = ProgramWrapper(ProgramData().apply { id = "p1"; channel_id = "ch-101"; start_time = t + 600; end_time = t + 2400 })

        val diff = ProgramUtils.computeDiffsByChannel(LinkedList(listOf(row)), listOf(listOf(program)))["ch-101"]!!
        // The diff starts at index 0, with three items changed and three in the row. The program
        // split both blocks into TBA t..t+600, the program, and TBA t+2400..t+3600.
        assertEquals(listOf(0, 2, 3), listOf(diff.startIndex, diff.itemCount, diff.totalItems))
        // The changed time range spans both original blocks, t to t+3600.
        assertEquals(t to t + 3600, diff.startTime to diff.endTime)
        assertEquals(listOf(Triple(true, t, t + 600), Triple(false, t + 600, t + 2400), Triple(true, t + 2400, t + 3600)),
            row.programs.map { Triple(it.isPlaceholder, it.program.start_time, it.program.end_time) })
        // The leftover blocks keep the row's channel id.
        assertTrue(row.programs.filter { it.isPlaceholder }.all { it.program.channel_id == "ch-101" })

        // A repeat merge gives no diff entry for the channel and leaves the row at three items.
        assertEquals(null, ProgramUtils.computeDiffsByChannel(LinkedList(listOf(row)), listOf(listOf(program)))["ch-101"])
        assertEquals(3, row.programs.size)
    }
}
