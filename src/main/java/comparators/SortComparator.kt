/*
 * Compares two elements in one of nine ways chosen by sortKey, casting both arguments to the type
 * that key expects. A collection sorted with a given key must hold only that type, or a
 * ClassCastException follows. Keys 0, 6, 7 and the default compare fields directly, 1 uses
 * descending s, 2 and 3 look inside lists, and 4 and 5 hand off to the static d and c of g_2.h_2.
 */
package comparators

import androidx.media3.common.h_2
import androidx.media3.ui.s_2
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import j2.g_2
import app.provider.b_2
import java.util.Collections

class SortComparator(@JvmField val sortKey: Int) : Comparator<Any?> {
    // sortKey selects which kind of element is compared and how
    override fun compare(x: Any?, y: Any?): Int {
        when (sortKey) {
            0 -> {
                val entitle0: b_2 = x as b_2
                val entitle1: b_2 = y as b_2
                // Orders by c and breaks ties with b.
                val compare = entitle0.c.compareTo(entitle1.c)
                return if (0 == compare) {
                    entitle0.b.compareTo(entitle1.b)
                } else {
                    compare
                }
            }

            1 -> {
                val carrier0: h_2 = x as h_2
                val carrier1: h_2 = y as h_2
                // Subtracting carrier0 from carrier1 puts larger s first; s values 5 and 3 give 3
                // - 5 = -2, so 5 sorts ahead.
                return carrier1.s - carrier0.s
            }

            2 -> {
                val signal0: List<g_2.a_2> = x as List<g_2.a_2>
                val signal1: List<g_2.a_2> = y as List<g_2.a_2>
                // Each list is ranked by its largest element; an empty list makes Collections.max
                // throw NoSuchElementException.
                return Collections.max(signal0).compareTo(Collections.max(signal1))
            }

            3 -> {
                val providers0: List<g_2.f_2> = x as List<g_2.f_2>
                val providers1: List<g_2.f_2> = y as List<g_2.f_2>
                // Only the first element of each list counts, so an empty list throws
                // IndexOutOfBoundsException.
                return providers0[0].compareTo(providers1[0])
            }

            4 -> {
                val content0: g_2.h_2 = x as g_2.h_2
                val content1: g_2.h_2 = y as g_2.h_2
                return g_2.h_2.d(content0, content1)
            }

            5 -> {
                val content0: g_2.h_2 = x as g_2.h_2
                val content1: g_2.h_2 = y as g_2.h_2
                return g_2.h_2.c(content0, content1)
            }

            6 -> {
                val entitle0: s_2.b_2 = x as s_2.b_2
                val entitle1: s_2.b_2 = y as s_2.b_2
                // Swapping the arguments gives descending order on a, then c, then d.
                var results = entitle1.a.compareTo(entitle0.a)
                if (0 == results) {
                    results = entitle1.c.compareTo(entitle0.c)
                    if (0 == results) {
                        results = entitle1.d.compareTo(entitle0.d)
                    }
                }
                return results
            }

            7 -> {
                val recording0: Recording = x as Recording
                val recording1: Recording = y as Recording
                // The let receiver plays no part; the result is ascending start_time.
                return DalnoVikItem.DEFAULT_FLAG.let {
                    recording0.start_time.compareTo(recording1.start_time)
                }
            }
            else -> {

                // Any key other than 0 to 7 also orders Recordings by ascending start_time.
                val recording0: Recording = x as Recording
                val recording1: Recording = y as Recording

                return RecordingUtils.let {
                    recording0.start_time.compareTo(recording1.start_time)
                }
            }
        }
    }
}
