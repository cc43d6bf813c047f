/*
 * Maps the series info module's views onto InfoView's getters. Unlike the episode view, it has a
 * separate poster image, and its crew view is non-null.
 */
package app.details.info

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The mobile series info module's views, seen as an [InfoView] for ContentInfoBinder.
 */
interface SeriesInfoView : InfoView {
    val moduleTitle: TextView
    val descriptionArea: View
    val description: TextView
    val crew: TextView
    val logo: ImageView
    val primaryImage: ImageView
    val posterImage: ImageView
    val seeMore: TextView

    override fun getBackgroundView(): ImageView = primaryImage
    override fun getPosterImageView(): ImageView = posterImage
    override fun getThumbnailView(): ImageView = logo
    override fun getTitleView(): TextView = moduleTitle
    override fun getCastCrewView(): TextView = crew
    /**
     * There is no divider view, so the getter always returns null.
     */
    override fun getDividerView(): TextView? = null
    override fun getDescriptionView(): TextView = description
    override fun getParentView(): View = descriptionArea
}
