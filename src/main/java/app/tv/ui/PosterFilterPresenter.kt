/*
 * Presents filter options as poster cards. Each bind shows the PcdFilterData's display name and
 * picks one of its images, or shows the name over a placeholder when none fits. It also marks
 * selection with a check image and styles a SELECT_ALL entry differently. The holder mirrors focus
 * into the card's selected state and, through bindItems, asks the row adapter to rebind one
 * changed entry.
 */
package app.tv.ui

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.drawable.ScalingUtils
import com.symerex.client.connect.core.pcd.PCDFilterData as PcdFilterData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.connect.core.util.TextLinesControllerListener
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import com.symerex.client.connect.tv.pcdScreen.PcdCarouselListener
import com.symerex.client.connect.tv.presenters.FilterCardView
import com.symerex.client.util.StringUtils

class PosterFilterPresenter(screen: PCDTVFragment) : Presenter() {

    val screen: PcdCarouselListener = screen

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val context = parent?.context?.applicationContext
        val cardView = FilterCardView(context)

        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        return FilterCardViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        if (item is PcdFilterData) {
            val filterCardViewHolder = viewHolder as FilterCardViewHolder
            filterCardViewHolder.cardView.titleView.text = item.displayName
            filterCardViewHolder.cardView.placeHolderText.text = item.displayName
            // The view's tag is set to filterKey on every bind, replacing any key left from a
            // recycled item.
            filterCardViewHolder.cardView.tag=item.filterKey

            // Handed to the image loader as its controller listener and tied to the placeholder
            // text view.
            val textLinesControllerListener = TextLinesControllerListener(filterCardViewHolder.cardView.placeHolderText, false)

            val filterImages = item.images
            // The choice is the image named primary if its id is non-empty, else the first image,
            // else null. For example, [banner with id b, primary with empty id] picks the banner.
            var image = ImageUtils.findImageByName("primary", filterImages)

            if (image == null || !StringUtils.isNotEmpty(image.id))
                image = null
            if (image == null)
                image = filterImages.firstOrNull()
            val view = filterCardViewHolder.cardView
            val imageView = view.mainImage

            val placeHolderText = view.placeHolderText
            val resources = imageView.context.resources
            val hierarchy = imageView.hierarchy
            val layoutParams = imageView.layoutParams
            // The image view is resized to the filter poster dimensions on every bind.
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.tv_filter_poster_width)
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.tv_filter_poster_height)
            imageView.layoutParams = layoutParams
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            // The placeholder drawable is stretched with FIT_XY, while the loaded image is
            // center-cropped.
            hierarchy.setPlaceholderImage(resources.getDrawable(R.drawable.placeholder_poster), ScalingUtils.ScaleType.FIT_XY)

            if (image != null) {
                // The name text is hidden when an image loads and shown over the placeholder
                // otherwise; both branches set it, so a recycled card never keeps a stale
                // visibility.
                placeHolderText.visibility = View.GONE
                FrescoImage.Builder(imageView).apply {
                    aspect = FrescoImage.ImageAspect.POSTER
                    setDimensionsFromResources(R.dimen.tv_filter_poster_width, R.dimen.tv_filter_poster_height)
                    // The loader's dimensions come from the same filter poster resources used for
                    // the layout above.
                    resize = false
                    controllerListener = textLinesControllerListener
                    applyImageData(image)
                    load()
                }
            } else {
                placeHolderText.visibility = View.VISIBLE
            }

            // Both branches set the check image's visibility, so a recycled card never keeps the
            // previous entry's mark.
            when (item.isSelected) {
                true -> filterCardViewHolder.cardView.selectedFilterImageView.visibility = View.VISIBLE
                else -> filterCardViewHolder.cardView.selectedFilterImageView.visibility = View.GONE
            }
            // Both branches reset the text style on every bind, so only the SELECT_ALL key gets
            // SeeMoreText and every other key gets the overlay style.
            if (item.filterKey=="SELECT_ALL"){
                filterCardViewHolder.cardView.placeHolderText.setTextAppearance( filterCardViewHolder.cardView.context,R.style.SeeMoreText)
            }
            else{
                filterCardViewHolder.cardView.placeHolderText.setTextAppearance( filterCardViewHolder.cardView.context,R.style.PlaceHolderImageOverlayTextStyle)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }

    inner class FilterCardViewHolder(val cardView: FilterCardView) : PcdRowViewHolder(cardView, screen) {
        init {
            // Focus drives isSelected, so the card's selected-state visuals follow D-pad focus.
            cardView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> cardView.isSelected = hasFocus }
        }

        override fun bindItems(item: PcdFilterData?, row: Row?, list: java.util.ArrayList<PcdFilterData>) {
            if (item != null) {
                // Rebinds just this entry's position, found by equality in list, so its check
                // image is redrawn.
                val index = list.indexOf(item)
                item.let {
                    ((row as EmptyRow).adapter as androidx.leanback.widget.ArrayObjectAdapter).notifyArrayItemRangeChanged(index, 1)
                }
            }
        }
    }
}
