/*
 * Orders ContentData by season number, then episode number, then original air date, and finally
 * negates the result so higher numbers come first. A season or episode number is compared with
 * Integer.parseInt, so a non-empty value that is not numeric throws NumberFormatException. An
 * empty number ranks below any present number before the negation, so such an item ends up after
 * numbered ones.
 */
package sorting2

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.util.StringUtils
import java.util.Comparator

internal class DefaultComparator : Comparator<ContentData> {
    override fun compare(ep1: ContentData, ep2: ContentData): Int {
        val seasonsNum1 = ContentDataUtils.getSeasonNumber(ep1)
        val seasonsNum2 = ContentDataUtils.getSeasonNumber(ep2)

        var correctOrder = when {
            // For example, seasons "2" and "" give 1 here and -1 after negation, so the season-2
            // item sorts first.
            StringUtils.isEmpty(seasonsNum1) && StringUtils.isEmpty(seasonsNum2) -> 0
            StringUtils.isEmpty(seasonsNum1) -> -1
            StringUtils.isEmpty(seasonsNum2) -> 1
            else -> Integer.compare(Integer.parseInt(seasonsNum1), Integer.parseInt(seasonsNum2))
        }

        if (correctOrder == 0) {
            val episodeNum1 = ContentDataUtils.getEpisodeNumber(ep1)
            val episodeNum2 = ContentDataUtils.getEpisodeNumber(ep2)
            correctOrder = when {
                StringUtils.isEmpty(episodeNum1) && StringUtils.isEmpty(episodeNum2) -> 0
                StringUtils.isEmpty(episodeNum1) -> -1
                StringUtils.isEmpty(episodeNum2) -> 1
                else -> Integer.compare(Integer.parseInt(episodeNum1), Integer.parseInt(episodeNum2))
            }
            //Comparing two seasons/episodes based on origin airdate.
            if (correctOrder == 0) {
                val airDate1 =
                    ContentDataUtils.getOriginalAirDate(ep1)
                val airDate2 =
                    ContentDataUtils.getOriginalAirDate(ep2)
                // Long.MIN_VALUE marks a missing air date.
                if (airDate1 != Long.MIN_VALUE && airDate2 != Long.MIN_VALUE) {
                    correctOrder = airDate1.compareTo(airDate2)
                } else if (airDate1 != Long.MIN_VALUE) {
                    // A missing air date is returned as is, not reversed
                    return 1
                } else if (airDate2 != Long.MIN_VALUE) {
                    return -1
                }
            }
        }
        // Descending order
        return -correctOrder
    }
}
