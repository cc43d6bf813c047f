/*
 * Compares season summaries or EPG channels, chosen by sortType. Type 0 orders seasons by numeric
 * name, highest first. Any other type orders channels by number, then case-insensitive name, then
 * case-insensitive id.
 */
package sorting2

import com.symerex.client.connect.core.epg.EpgChannel
import java.util.Comparator
import java.util.Locale
import app.tiles2.SeasonSummary

class SortByIndexComparator(@JvmField val sortType: Int) : Comparator<Any> {
    override fun compare(t1: Any, t2: Any): Int {
        return when (sortType) {
            0 -> {
                try {
                    //Turns seasons from ascending to descending
                    val seasonNumber1 = Integer.parseInt((t1 as SeasonSummary).name)
                    val seasonNumber2 = Integer.parseInt((t2 as SeasonSummary).name)
                    // For example, names "3" and "5" give 5 - 3 = 2, so "3" sorts after "5".
                    seasonNumber2 - seasonNumber1
                } catch (ex: NumberFormatException) {
                    // A name that is not a number makes the pair count as equal.
                    0
                }
            }
            else -> compareChannels(
                t1 as EpgChannel,
                t2 as EpgChannel
            )
        }
    }

    companion object {
        @JvmStatic
        fun compareChannels(chan1: EpgChannel, chan2: EpgChannel): Int {
            val chanNumber1 = chan1.channelNumber
            val chanNumber2 = chan2.channelNumber
            if (chanNumber1 == chanNumber2) {
                val chanName1 = chan1.channelName
                val chanName2 = chan2.channelName
                return if (chanName1 == chanName2) {
                    // Identical names fall back to the id, lowercased with Locale.ROOT so the
                    // result does not depend on the device locale.
                    val chanId1 = chan1.channelId.lowercase(Locale.ROOT)
                    val chanId2 = chan2.channelId.lowercase(Locale.ROOT)
                    chanId1.compareTo(chanId2)
                } else if (chanName1.isEmpty() || chanName2.isEmpty()) {
                    if (chanName1.isEmpty()) 1 else -1
                } else {
                    val lowerName1 = chanName1.lowercase(Locale.ROOT)
                    val lowerName2 = chanName2.lowercase(Locale.ROOT)
                    lowerName1.compareTo(lowerName2)
                }
            } else if (chanNumber1 == -1L) {
                return 1
            } else if (chanNumber2 == -1L) {
                return -1
            }
            // Reached only when neither number is -1, so this gives plain ascending order.
            return chanNumber1.compareTo(chanNumber2)
        }
    }
}
