/*
 * Checks that FilteringCursor pulls source pages until its batch holds at least the requested
 * number of matches, keeping every match from the page that fills it. The source is a list-backed
 * Cursor2 and the filter keeps even numbers.
 */
package app.paging

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class FilteringCursorTest {
    private class Pages(private val pages: MutableList<List<Int>>) : Cursor2<Int> {
        override fun hasMore() = pages.isNotEmpty()
        override fun next() = pages.removeAt(0)
    }

    private fun evens(source: Cursor2<Int>, batch: Int) = object : FilteringCursor<Int>(source, batch) {
        override fun matches(item: Int) = item % 2 == 0
    }

    @Test
    fun readsPagesUntilTheBatchIsFullAndKeepsTheWholeLastPage() {
        val cursor = evens(Pages(mutableListOf(listOf(1, 3), listOf(2, 5), listOf(4, 6, 8), listOf(10))), 2)
        // Pages [1,3] and [2,5] give one even number and [4,6,8] brings three more, so a batch of
        // 2 overshoots to four rather than splitting that page.
        assertEquals(listOf(2, 4, 6, 8), cursor.next())
        assertEquals(listOf(10), cursor.next())
        assertFalse(cursor.hasMore())
    }
}
