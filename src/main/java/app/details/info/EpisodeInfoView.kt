/*
 * Maps the episode info module's named views onto the getters EpisodeDetailHolder declares, so an
 * implementation only has to supply the properties.
 */
package app.details.info

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * The mobile episode info module's views, seen as an [EpisodeDetailHolder] for EpisodeCardBinder.
 */
interface EpisodeInfoView : EpisodeDetailHolder {
    val title: TextView
    val subtitle: TextView?
    val description: TextView
    val primaryImage: ImageView
    val logo: ImageView
    val container: ViewGroup?
    val seeMore: TextView
    val moduleTitle: TextView
    val metadata: TextView
    val descriptionArea: View

    override fun getExtraInfoContainer(): ViewGroup? = container
    override fun getGenreView(): TextView = metadata
    override fun getEpisodeTitleView(): TextView = title
    /**
     * The primary image serves as both the background and the poster view, so both roles load into
     * the same ImageView.
     */
    override fun getBackgroundView(): ImageView = primaryImage
    override fun getPosterImageView(): ImageView = primaryImage
    override fun getThumbnailView(): ImageView = logo
    override fun getTitleView(): TextView = moduleTitle
    override fun getCastCrewView(): TextView? = subtitle
    /**
     * This layout has no divider view, so the getter always returns null.
     */
    override fun getDividerView(): TextView? = null
    override fun getDescriptionView(): TextView = description
    override fun getParentView(): View = descriptionArea
}
