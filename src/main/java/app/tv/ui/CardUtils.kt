/*
 * Builds the texts and poster image of content cards from ContentData. The formats decide the
 * wording: movies get their year as subtitle, while sports, news and tv items get a season-episode
 * line and prefer the series name as title. getTextForDisplay gathers both, plus a program's
 * airing time, into a CardInfo. bindPosterImage sizes the card, then loads a poster, else a
 * banner, else an image derived from the content data.
 */
package app.tv.ui

import android.net.Uri
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.TextLinesControllerListener
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.StringUtils

object CardUtils {

    /**
     * Mutable holder of a card's texts; getTextForDisplay fills the first three and leaves
     * imagePlaceHolderInfo at its empty default.
     */
    data class CardInfo(
            var title: String? = "",
            var contentText: String? = "",
            var airTimeText: String? = "",

            val imagePlaceHolderInfo: String? = ""
    )

    fun getSubtitleText(contentData: ContentData): String {
        val formats = contentData.formats
        if (formats == null) {
            return ""
        } else {
            // The movies check runs first, so formats containing both movies and tv yield only the
            // year, for example 2019, and never a season line.
            if (formats.contains("movies")) {
                // Show the release year for movies.
                val releaseYear = contentData.year
                return if (releaseYear == null || releaseYear.length == 0) "" else contentData.year
            }
            if (formats.contains("sports") ||
                    formats.contains("news") ||
                    formats.contains("tv"))
            {
                // Show season/episode and title for episodic content.
                return MetadataTemplate.formatMetadata(contentData, "{season_and_episode} - {title}")
            }
        }
        // If neither of the above applies, simply display nothing.
        return ""
    }

    /** The card's texts: display title, subtitle line, and a live program's airing time. */
    fun getTextForDisplay(data: ContentData): CardInfo = CardInfo(
        title = getDisplayTitle(data),
        contentText = getSubtitleText(data),
        airTimeText = if (data.type == ContentData.Type.PROGRAM) MetadataTemplate.formatMetadata(data, "{airing_time}") else ""
    )

    /**
     * Pairs with getSubtitleText: a tv item with series name Foo and title Pilot shows Foo here
     * and, as subtitle, the template's season-and-episode text followed by " - Pilot". With an
     * empty series name, Pilot is shown here instead.
     */
    fun getDisplayTitle(data: ContentData): String {
        val formats = data.formats
        if (formats != null &&
                (formats.contains("sports") ||
                        formats.contains("news") ||
                        formats.contains("tv")) &&
                StringUtils.isNotEmpty(data.seriesName)) {
            // Sports, news, and TV items do not display a title, use the series name instead.
            return data.seriesName
        }
        // Use the title for all other content.
        return data.title
    }

    /**
     * Bind the poster image of a card.
     */
    fun bindPosterImage(cardView: DraweeCardView, imageView: SimpleDraweeView, data: ContentData, textLinesControllerListener: TextLinesControllerListener, imageDataPair: Pair<ImageData?, ImageData?>) {

        val resources = cardView.context.resources
        val hierarchy = imageView.hierarchy
        val poster = imageDataPair.first
        val banner = imageDataPair.second

        // The card always takes the poster dimensions, whichever image is chosen below.
        cardView.setCardDimensions(resources.getDimensionPixelSize(R.dimen.tv_poster_width), resources.getDimensionPixelSize(R.dimen.tv_poster_height))

        // This content type shows the whole image instead of cropping it.
        if (data.type == ContentData.Type.values()[2]) {
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_INSIDE
        } else {
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
        }

        // The placeholder stays center-cropped regardless of the scale type chosen for the real
        // image.
        hierarchy.setPlaceholderImage(resources.getDrawable(R.drawable.placeholder_poster), ScalingUtils.ScaleType.CENTER_CROP)

        // The placeholder-only path needs all three to be absent: no poster, no banner and an
        // empty sortKey. It clears any earlier image from a recycled view and gives the
        // placeholder text three lines.
        if (poster == null && banner == null && !StringUtils.isNotEmpty(data.sortKey)) {
            imageView.setImageURI( null as Uri?);
            cardView.imagePlaceHolderInfo.setLines(3)
        } else {
            FrescoImage.Builder(imageView).apply {
                setDimensionsFromIntegers(R.integer.tv_poster_image_width, R.integer.tv_poster_image_height)
                controllerListener = textLinesControllerListener
                // Poster wins over banner. With neither, the image comes from applyContentData,
                // and FIT_CENTER replaces the scale type set above.
                if (poster != null) {
                    applyImageData(poster)
                } else if (banner != null) {
                    applyImageData(banner)
                } else {
                    hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                    applyContentData(data)
                }
                load()
            }

        }
    }
}
