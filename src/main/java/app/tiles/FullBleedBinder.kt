/*
 * Fills a full-bleed hero view from a ContentData. bind chooses one of four metadata shapes by
 * checking the content in this order: series, network, movie, episode. It builds a
 * FullBleedMetadata with the display text and an accessibility description, then writes up to
 * three text lines and the container's description into the ItemViews. A client config flag
 * separately decides whether the network logo or the network name is shown, and the content type
 * and isPlayable choose between them. An instance carries only the presenter that
 * ContentClickListener hands tapped content to.
 */
package app.tiles

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.presenters.ContentActionListener
import com.symerex.client.connect.core.presenters.ItemViews
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.util.FadeEdgePostprocessor
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.core.util.metadata.FullBleedMetadata
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent

// ItemViews' getters under the roles this binder reads them in (the full-bleed holder maps its
// secondary text to getTitleView() and the network name text to getSubtitleView()).
private val ItemViews.container get() = getContainer()
private val ItemViews.durationView get() = getDurationView()
private val ItemViews.subtitleView get() = getTitleView()
private val ItemViews.statusView get() = getStatusView()
private val ItemViews.imageView get() = getImageView()
private val ItemViews.networkNameView get() = getSubtitleView()

/**
 * bind lives in the companion, so binding needs no instance.
 */
class FullBleedBinder(val presenter: ContentActionListener?) {
    companion object {
        fun bind(
            viewHolder: ItemViews,
            contentData: ContentData,
            isPlayable: Boolean
        ) {
            // Use the full bleed metadata object to encapsulate the asset's metadata details.
            val strings =
                (AppManager.dependencies as DependencyComponent).stringProvider
            // Stays null when the content matches none of the four branches. In that case no text
            // view or content description is touched, but the logo logic below still runs.
            var fullBleedMetadata: FullBleedMetadata? = null
            // The series check comes first, so a recording with a series is bound as a series even
            // when its contentType is EPISODE or MOVIE.
            if ((contentData.isRecording && contentData.series != null) || contentData.type === ContentData.Type.SERIES) {
                // Set the metadata to be of series type.
                fullBleedMetadata = FullBleedMetadata(
                    FullBleedMetadata.Type.SERIES,
                    contentData.seriesName,
                    MetadataTemplate.formatMetadata(
                        contentData,
                        "{genre} • {parental_guidance_rating}"
                    ),
                    contentDescription = strings.getStringReplaced(
                        R.string.accessibility_fb_description,
                        ImmutableMap.singletonMap("{FB_TITLE_NAME}", contentData.seriesName)
                    )
                )
            } else if (contentData.type === ContentData.Type.NETWORK) {
                // Set the metadata to be of network type.
                fullBleedMetadata = FullBleedMetadata(
                    FullBleedMetadata.Type.NETWORK,
                    contentData.title,
                    contentDescription = strings.getStringReplaced(
                        R.string.accessibility_fb_description,
                        ImmutableMap.singletonMap("{FB_TITLE_NAME}", contentData.title)
                    )
                )
            } else if (contentData.contentType === ContentData.ContentType.MOVIE) {
                // Set the metadata to be of movie type.
                fullBleedMetadata = FullBleedMetadata(
                    FullBleedMetadata.Type.MOVIE,
                    contentData.title,
                    MetadataTemplate.formatMetadata(
                        contentData,
                        "{original_air_year} • {genre} • {parental_guidance_rating}"
                    ),
                    contentDescription = strings.getStringReplaced(
                        R.string.accessibility_fb_description,
                        ImmutableMap.singletonMap("{FB_TITLE_NAME}", contentData.title)
                    )
                )
            } else if (contentData.contentType === ContentData.ContentType.EPISODE) {
                // Set the metadata to be of episode type.
                var subtitle =
                    TokenTranslationMaps.translate(contentData, "season_and_episode")
                val episodeTitle =
                    TokenTranslationMaps.translate(contentData, "title")
                if (StringUtils.isNotEmpty(subtitle)) {
                    subtitle = "$subtitle - $episodeTitle"
                } else {
                    // With "S2 E5" and "Finale", the subtitle is "S2 E5 - Finale"; with no
                    // season/episode string, it is the episode title alone.
                    subtitle = episodeTitle
                }
                // Episode is the only shape built with four positional values. It also uses its
                // own accessibility template, whose secondary slot is left empty when the subtitle
                // equals the series name, so that name appears only once in the description.
                fullBleedMetadata = FullBleedMetadata(
                    FullBleedMetadata.Type.EPISODE,
                    contentData.seriesName,
                    subtitle,
                    MetadataTemplate.formatMetadata(contentData, "{genre} • {parental_guidance_rating}"),
                    strings.getStringReplaced(
                        R.string.accessibility_fb_episode_description,
                        ImmutableMap.pairMap(
                            "{FB_EPISODE_PRIMARY}", contentData.seriesName,
                            "{FB_EPISODE_SECONDARY}",
                            if (contentData.seriesName == subtitle) "" else subtitle
                        )
                    )
                )
            }
            // On TV, the details_text string is joined in front of the accessibility description;
            // elsewhere the description is used alone.
            val timeShiftLabel = strings.getString(R.string.details_text)
            if (fullBleedMetadata != null) {
                if (viewHolder.container != null) {
                    viewHolder.container?.setContentDescription(
                        if (AppManager.isTvDevice)
                            StringUtils.concat(
                                timeShiftLabel,
                                fullBleedMetadata.contentDescription
                            )
                        else
                            fullBleedMetadata.contentDescription
                    )
                }
                //Setup primary text for full bleed view
                if (viewHolder.durationView != null) {
                    val primaryText = fullBleedMetadata.primaryText
                    if (StringUtils.isNotEmpty(primaryText)) {
                        viewHolder.durationView?.text = primaryText
                        viewHolder.durationView?.visibility = View.VISIBLE
                        viewHolder.durationView?.ellipsize = TextUtils.TruncateAt.END
                        // The primary text may wrap to two lines before ellipsizing, while the
                        // secondary and tertiary texts are held to one line.
                        viewHolder.durationView?.maxLines = 2
                    } else {
                        // Empty text hides the view with GONE so that it takes no layout space;
                        // the other two lines follow the same rule.
                        viewHolder.durationView?.visibility = View.GONE
                    }
                }

                //Setup secondary text for full bleed view
                if (viewHolder.subtitleView != null) {
                    val secondaryText = fullBleedMetadata.secondaryText
                    if (StringUtils.isNotEmpty(secondaryText)) {
                        viewHolder.subtitleView!!.text = secondaryText
                        viewHolder.subtitleView!!.visibility = View.VISIBLE
                        viewHolder.subtitleView!!.ellipsize = TextUtils.TruncateAt.END
                        viewHolder.subtitleView!!.maxLines = 1
                    } else {
                        viewHolder.subtitleView!!.visibility = View.GONE
                    }
                }

                //Setup tertiary text for full bleed view
                if (viewHolder.statusView != null) {
                    val tertiaryText = fullBleedMetadata.tertiaryText
                    if (StringUtils.isNotEmpty(tertiaryText)) {
                        viewHolder.statusView!!.text = tertiaryText
                        viewHolder.statusView!!.visibility = View.VISIBLE
                        viewHolder.statusView!!.ellipsize = TextUtils.TruncateAt.END
                        viewHolder.statusView!!.maxLines = 1
                    } else {
                        viewHolder.statusView!!.visibility = View.GONE
                    }
                }
            }
            //Show network logo in full bleed if requested by client configuration settings.
            if (CoreServices.getClientConfig().getBoolean("show_network_logo_in_fullbleed")) {
                val networksLogo = viewHolder.imageView
                val networksSubtitle = viewHolder.networkNameView
                // A holder with no image view gets no logo or network name change at all.
                if (networksLogo != null) {
                    //Show network logo or network subtitle depending on type of content.
                    if (contentData.type === ContentData.Type.NETWORK) {
                        //Render network name as text instead of the logo when playable.
                        if (isPlayable) {
                            // A playable network shows its subtitle as text in place of the logo,
                            // and the logo's layout size is left as it was.
                            networksLogo.visibility = View.GONE
                            networksSubtitle?.text = contentData.subtitle
                            networksSubtitle?.visibility = View.VISIBLE
                        } else {
                            //Show networks logo in full bleed with increased dimensions.
                            networksSubtitle?.visibility = View.GONE
                            // The large logo size is written straight into the layout params; a
                            // later bind of other content sets the layout's wrap_content again.
                            val px = networksLogo
                                .resources
                                .getDimensionPixelSize(
                                    R.dimen.full_bleed_large_logo
                                )
                            // Width and height get the same pixel size, so the logo fills a square
                            // box.
                            networksLogo.layoutParams.width = px
                            networksLogo.layoutParams.height = px
                            // hideOnFailure hides the logo view when the logo fails to load, so
                            // a recycled view does not keep a stale image.
                            NetworkLogoBinder.loadAndShowNetworkLogo(
                                contentData.subtitle, networksLogo,
                                hideOnFailure = true
                            )
                        }
                    } else {
                        // Non-network content never shows the network name text, only the logo or
                        // nothing.
                        networksSubtitle?.visibility = View.GONE
                        networksLogo.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        networksLogo.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // Playable non-network content hides the logo. No branch of this method
                        // sets the logo to View.VISIBLE itself.
                        if (isPlayable) {
                            networksLogo.visibility = View.GONE
                        } else {
                            // The network name comes from resolveNetworkName here, not from
                            // contentData.subtitle as in the network branch.
                            NetworkLogoBinder.loadAndShowNetworkLogo(
                                NetworkLogoBinder.resolveNetworkName(contentData, null),
                                networksLogo, hideOnFailure = true
                            )
                        }
                    }
                }
            } else {
                //Hide network logo view if not requested by client configuration settings.
                if (viewHolder.imageView != null) {
                    // Only the logo is hidden here; networkNameView keeps its earlier visibility.
                    viewHolder.imageView!!.visibility = View.GONE
                }
            }
        }
    }

    val cache = FadeEdgePostprocessor(375)
}
