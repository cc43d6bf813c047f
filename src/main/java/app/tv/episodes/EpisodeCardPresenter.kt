/*
 * Presents episode cards with a fixed style, a recording handler and badges. When an item has no
 * sort key, no images and no ref type name, binding turns the card into a transparent,
 * placeholder-free tile at small-tile size. Otherwise the card's tag receives the item's formatted
 * description. setupView gives the card the row item event listener before the base setup runs.
 */
package app.tv.episodes

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.leanback.widget.Presenter
import app.tv.ui.CardPresenterOptions
import app.tv.ui.ContentCardPresenter
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.util.StringUtils

class EpisodeCardPresenter constructor(tvRecordButtonPresenter: RecordingKeyInterceptor) :
    ContentCardPresenter(
        CardPresenterOptions(6).apply {
            styleRes = R.style.EpisodeImageCardView
            recordingHandler = tvRecordButtonPresenter
            badgeEnabled = true
        }
    ) {

    // Read each time setupView runs, so only cards set up after it is assigned receive it.
    var rowItemEventListener: RowItemEventListener? = null
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // The base bind runs first, and the placeholder changes below are applied after it.
        super.onBindViewHolder(viewHolder, item)
        val res: Resources = viewHolder.view.resources
        // The item must be ContentData; the cast throws otherwise.
        val data: ContentData = item as ContentData
        val cardView = viewHolder.view as DraweeCardView
        val simpleDraweeView: SimpleDraweeView = cardView.getMainImageView()
        val hierarchy: GenericDraweeHierarchy = simpleDraweeView.hierarchy
        val placeholderWidth: Int = res.getDimensionPixelSize(R.dimen.tv_tile_small_width)
        val placeholderHeight: Int = res.getDimensionPixelSize(R.dimen.tv_tile_small_height)
        // A card without any metadata is shown as an empty placeholder tile
        if (StringUtils.isNullOrEmpty(data.sortKey) && StringUtils.isEmptyCollection(data.getImages()) &&
            StringUtils.isNullOrEmpty(data.refTypeName)
        ) {
            cardView.setCardType(1)
            cardView.setBackgroundColor(Color.TRANSPARENT)
            // Sized to the small tile dimensions read above.
            cardView.setMainImageDimensions(placeholderWidth, placeholderHeight)
            cardView.selectionHighlightEnabled = false
            cardView.isSelected = cardView.isSelected
            val drawable: Drawable? = null
            simpleDraweeView.setBackgroundColor(Color.TRANSPARENT)
            // Passing null clears the placeholder image, so the tile shows nothing.
            hierarchy.setPlaceholderImage(drawable)
        } else {
            // The tag holds the description rendered through the metadata template.
            cardView.tag = MetadataTemplate.formatMetadata(data, "{description}")
        }
    }

    override fun setupView(cardView: DraweeCardView) {
        // Set before super.setupView so the card already has the listener during base setup.
        cardView.setRowItemEventListener(rowItemEventListener)
        super.setupView(cardView)
    }
}
