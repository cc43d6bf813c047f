/*
 * Fixes how StringUtils handles comma-separated id lists, blank or empty text and collections, and
 * spoken text joined from optional parts.
 */
package com.symerex.client.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StringUtilsTest {

    /** Id lists go to the backend as comma-separated queries and come back from stored columns. */
    @Test fun idListsRoundTripThroughCsv() {
        // The null item is dropped and the order is kept, which gives c,a,b rather than a,b,c;
        // only listToSortedCSV sorts.
        val csv = StringUtils.join(listOf("c", "a", null, "b"))
        assertEquals("c,a,b", csv)
        // Spaces around items are trimmed, and the empty item between the two commas is dropped.
        assertEquals(listOf("c", "a", "b"), StringUtils.csvToList(" c , a,, b "))
        assertEquals("a,b,c", StringUtils.listToSortedCSV(listOf("c", "a", "b")))
        assertEquals(emptyList<String>(), StringUtils.splitList(null))
        assertNull(StringUtils.joinValues(emptyList<String>()))
    }

    @Test fun emptinessOfTextAndCollections() {
        assertTrue(StringUtils.isEmpty(null as String?))
        // hasText accepts whitespace as text but isNotBlank does not, so the two checks give
        // opposite answers on blank input.
        assertFalse(StringUtils.isNotBlank("  "))
        assertTrue(StringUtils.hasText(" "))
        assertTrue(StringUtils.hasItems(listOf(1)))
        assertFalse(StringUtils.isNotEmpty(emptyMap<String, String>()))
    }

    /** Spoken descriptions skip the parts a view doesn't have. */
    @Test fun spokenTextSkipsBlankParts() {
        assertEquals("Play Movie title", StringUtils.join("Play", null, " ", "Movie title "))
    }
}
