/*
 * Fills one content card's text views and network logo from a ContentData. bind picks the title
 * source by content kind and appends a language suffix. It then formats a metadata line from a
 * movie or non-movie template and sets the description, a director or writers label and the
 * cast/crew badge before loading the network logo. The secondary text is written only for TV
 * episodes that have an episode title; the other views are rewritten on every call.
 */
package app.tiles

import android.view.View
import android.widget.TextView
import app.callbacks.DispatchRunnable
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.util.StringUtils

object ContentInfoBinder {
    /**
     * Binds [ContentData] object with [CardViews].
     *
     * @param cardViews the [CardViews] to bind
     * @param content the [ContentData] object to parse for data
     */
    @JvmStatic
    fun bind(cardViews: CardViews, content: ContentData) {
        var titleText: StringBuilder
        // Reused: it first holds the secondary text view and later the primary text view.
        var cardViews1: TextView?
        if (content.refTypeName == "series" || !content.formats.contains("tv")) {
            // Series or non-TV content: the title alone.
            titleText = StringBuilder(content.title)
        } else {
            // TV content: the series name, with season/episode and episode title as secondary text.
            titleText = StringBuilder(content.seriesName)
            cardViews1 = cardViews.secondaryText
            val seasonAndEpisodeString =
                TokenTranslationMaps.translate(content, "season_and_episode")
            val episodeTitle = TokenTranslationMaps.translate(content, "title")
            val subtitle = StringBuilder("")
            if (StringUtils.isNotEmpty(seasonAndEpisodeString)) {
                subtitle.append(seasonAndEpisodeString)
                subtitle.append(' ')
            }
            if (StringUtils.isNotEmpty(episodeTitle)) {
                subtitle.append(episodeTitle)
                // If the episode title is empty, the subtitle is dropped even when a
                // season/episode string exists, and the secondary view keeps its earlier text and
                // visibility. With "S1 E2" and "Pilot", it reads "S1 E2 Pilot".
                cardViews1.visibility = View.VISIBLE
                cardViews1.text = subtitle.toString()
            }
        }
        // The suffix follows either title source, so series and movie titles get it too.
        titleText.append(ContentUtils.getLanguageCodeSuffix(content))
        cardViews.tertiaryText.text = titleText.toString()

        // On TV, post a runnable to the title view when the keyword list is empty or has several entries.
        if (AppManager.isTvDevice && AppManager.sessionHelper.voiceOver.isAccessibilityActive) {
            val keywordsList = content.keywords
            // A null list counts as size 0, so only a list with exactly one entry skips the post.
            // This block also requires accessibility to be active, not just a TV device.
            if (StringUtils.isEmpty(keywordsList) || keywordsList?.size ?: 0 > 1) {
                cardViews.tertiaryText!!.post(
                    DispatchRunnable(
                        cardViews.tertiaryText!!,
                        11
                    )
                )
            }
        }
        val metaType = content.contentType
        cardViews1 = cardViews.primaryText
        // Movies show year, genre, rating and duration; all other content shows channel, genre and
        // rating.
        val metadataValue: String? =
            if (metaType == ContentData.ContentType.MOVIE) "{year} • {genre} • {parental_guidance_rating} • {duration}" else "{channel} • {genre} • {parental_guidance_rating}"
        cardViews1.text = MetadataTemplate.formatMetadata(content, metadataValue)
        cardViews.quaternaryText.text = TokenTranslationMaps.translate(content, "description")
        // Throws ClassCastException if the app's dependencies are not a DependencyComponent.
        cardViews.footerText.text = (AppManager.dependencies as DependencyComponent).stringProvider
            .getString(if (metaType == ContentData.ContentType.MOVIE) R.string.content_info_director else R.string.content_info_writers)
        // Cleared on every bind so that text from an earlier binding does not stay on this card.
        cardViews.statusText.text = ""
        val castCrew = TokenTranslationMaps.translate(content, "cast_crew")
        if (StringUtils.isNotEmpty(castCrew)) {
            cardViews.container.visibility = View.VISIBLE
            cardViews.badgeText.text = castCrew
        } else {
            // Hidden with GONE rather than showing an empty badge.
            cardViews.container.visibility = View.GONE
        }

        NetworkLogoBinder.loadAndShowNetworkLogo(
            NetworkLogoBinder.resolveNetworkName(content, null),
            cardViews.image,
            R.integer.epg_channel_logo_height,
            R.integer.epg_channel_logo_width
        )
    }
}
