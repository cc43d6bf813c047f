/*
 * Adapts a SortByIndexComparator, or a two-argument function, to Comparator<Any>, with the choice
 * fixed by kind at construction.
 */
package app.epg

import sorting2.SortByIndexComparator
import com.symerex.client.connect.core.epg.EpgChannel

// Kind 0 compares program selections by channel; any other kind delegates to the target function.
internal class DispatchingComparator(
    private val target: Any?,
    private val kind: Int,
) : java.util.Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        return when (kind) {
            0 -> {
                // If the target or the items do not match the kind, these casts throw
                // ClassCastException during sorting.
                val cmp = target as SortByIndexComparator
                val o1 = a as ProgramSelection
                val o2 = b as ProgramSelection

                //compare by channel
                val channel1: EpgChannel = o1.epgItem

                val channel2: EpgChannel = o2.epgItem

                cmp.compare(channel1, channel2)
            }
            else -> {
                // The function must return a Number. toInt truncates, so 0.5 becomes 0 and
                // compares as equal.
                @Suppress("UNCHECKED_CAST")
                val select = target as (Any, Any) -> Any
                (select(a, b) as Number).toInt()
            }
        }
    }
}
