/*
 * Provides one Comparator whose ordering is picked by the type code, casting both arguments to the
 * class that code expects; any unknown code sorts RecentItem objects. Arguments of the wrong class
 * make the cast throw ClassCastException.
 */
package sorting

import androidx.media3.ui.s_2
import app.personalization.RecentItem
import com.symerex.client.rest.data.ProgramData
import ranking.RankedList
import timing.TimedEntry

public class SortComparator(
    public val type: Int
) : Comparator<Any>
{
    override fun compare(o1: Any?, o2: Any?): Int
    {
        when (type)
        {
            EPG_CHANNEL_COMPARATOR ->
            {
                val e1 = o1 as RankedList.Entry
                val e2 = o2 as RankedList.Entry
                // Ordering is left entirely to RankedList.Entry.compare.
                return RankedList.Entry.compare(e1, e2)
            }
            MOVIE_COMPARATOR ->
            {
                val m1 = o1 as TimedEntry
                val m2 = o2 as TimedEntry
                // Ascending by timestamp, so the oldest entry comes first.
                return m1.timestamp.compareTo(m2.timestamp)
            }
            TRACK_COMPARATOR ->
            {
                val f1 = o1 as s_2.b_2
                val f2 = o2 as s_2.b_2

                // descending by b, then ascending by c and d
                var compare = f2.b.compareTo(f1.b)
                // Later keys are consulted only when the earlier ones tie.
                if (compare == 0)
                {
                    compare = f1.c.compareTo(f2.c)
                    if (compare == 0) compare = f1.d.compareTo(f2.d)
                }
                return compare
            }
            // compareValues places a null start_time before any non-null one.
            GUIDE_PROGRAM_COMPARATOR -> return compareValues(
                (o1 as ProgramData).start_time,
                (o2 as ProgramData).start_time
            )
            BYTE_ARRAY_COMPARATOR ->
            {
                val k1 = o1 as ByteArray
                val k2 = o2 as ByteArray

                // Length decides first, so any shorter array sorts before a longer one, e.g. [9]
                // before [0, 0].
                if (k1.size == k2.size)
                {
                    for (i in k1.indices)
                    {
                        val b1 = k1[i]
                        val b2 = k2[i]

                        // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01; for
                        // [1, 2] against [1, 5] the result is -3.
                        if (b1 != b2) return (b1 - b2)
                    }
                    return 0
                }
                return (k1.size - k2.size)
            }
            else ->
            {
                // recent items, newest first
                val item1 = o1 as RecentItem
                val item2 = o2 as RecentItem
                return item2.listItem.creation_time.compareTo(item1.listItem.creation_time)
            }
        }
    }

    companion object
    {
        public const val BYTE_ARRAY_COMPARATOR: Int = 0
        public const val EPG_CHANNEL_COMPARATOR: Int = 1
        public const val MOVIE_COMPARATOR: Int = 2
        public const val TRACK_COMPARATOR: Int = 3
        public const val GUIDE_PROGRAM_COMPARATOR: Int = 4
    }
}
