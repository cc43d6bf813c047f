/*
 * Presents a ContentData item as a full-bleed tile, with its texts, wallpaper image and click
 * action handled through a FullBleedBinder built from the content action listener.
 * onCreateViewHolder inflates the item layout through the static createViewHolder.
 * onBindViewHolder first lets the binder fill the holder's views, passing the highlighted flag,
 * then loads the wallpaper and sets the click listener. The holder exposes its views to the binder
 * through the ItemViews getters. Items that are not ContentData are only logged. highlighted and
 * actionLabel are read at each bind, so changes affect later binds only.
 */
package app.tv.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.tiles.ContentClickListener
import app.tiles.FullBleedBinder
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.presenters.ContentActionListener
import com.symerex.client.connect.core.presenters.ItemViews
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.rest.data.ImageData

class FullBleedPresenter(contentActnListener: ContentActionListener?) : Presenter() {
    /**
     * One binder per presenter: its cache postprocesses wallpapers, and its presenter decides
     * whether clicks are wired.
     */
    val wallpaperBinder: FullBleedBinder

    var highlighted: Boolean = false
    var actionLabel: String? = null

    /**
     * Maps ItemViews roles onto the layout's views: duration to the primary text, title to the
     * secondary text, subtitle to the network text, status to the tertiary text, and the image to
     * the network logo rather than the wallpaper.
     */
    class FullBleedViewHolder(view: View) : ViewHolder(view), ItemViews {
        val contentContainer: View
        val wallpaperView: SimpleDraweeView
        val primaryText: TextView
        val secondaryText: TextView
        val tertiaryText: TextView
        val networkLogo: SimpleDraweeView
        val networkText: TextView

        init {
            contentContainer = view.findViewById<View>(R.id.fb_content_container)
            wallpaperView = view.findViewById<SimpleDraweeView>(R.id.fb_content_wallpaper)
            primaryText = view.findViewById(R.id.fb_content_primary)
            secondaryText = view.findViewById(R.id.fb_content_secondary)
            tertiaryText = view.findViewById(R.id.fb_content_tertiary)
            networkLogo = view.findViewById(R.id.img_network_logo)
            networkText = view.findViewById(R.id.fb_content_network)
        }

        override fun getContainer(): View {
            return contentContainer
        }

        override fun getDurationView(): TextView {
            return primaryText
        }

        override fun getTitleView(): TextView {
            return secondaryText
        }

        override fun getSubtitleView(): TextView {
            return networkText
        }

        override fun getImageView(): SimpleDraweeView {
            return networkLogo
        }

        override fun getStatusView(): TextView {
            return tertiaryText
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return createViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (item is ContentData) {
            val binder: FullBleedViewHolder = viewHolder as FullBleedViewHolder
            val content: ContentData = item
            // The label is copied once per bind into the click listener, so changing the field
            // later does not alter listeners already set.
            val actionLabel: String? = this.actionLabel

            wallpaperBinder.bind(binder, content, this.highlighted)

            // The wallpaper is loaded only when the content has a "wallpaper" image; otherwise a
            // warning is logged and no image request is made for this bind.
            val imageData: ImageData? =
                ImageUtils.getImageData(content, "wallpaper")
            val wallpaperView: SimpleDraweeView? = binder.wallpaperView
            if (imageData != null && wallpaperView != null) {
                val builder: FrescoImage.Builder = FrescoImage.Builder(wallpaperView)
                builder.applyImageData(imageData)
                // sizeForType(1) and the WALLPAPER aspect set the request size, and the binder's
                // cache runs as the postprocessor on the decoded image.
                builder.sizeForType(1)
                builder.aspect = FrescoImage.ImageAspect.WALLPAPER
                builder.postprocessor = wallpaperBinder.cache
                builder.load()
            } else {
                EventLogger.getInstance()
                    .logWarn("f", "Full bleed Tile item doesn't have Wallpaper image asset!")
            }

            // Only set the click listener when the presenter is available.
            val container: View? = binder.getContainer()
            // The click listener is set only when the binder has a presenter and the holder
            // returns a container.
            if (container != null && wallpaperBinder.presenter != null) {
                container.setOnClickListener(
                    ContentClickListener(
                        content, wallpaperBinder,
                        actionLabel
                    )
                )
            }
        } else {
            EventLogger.getInstance().logWarn("f0", "Item is not of ContentData type!")
        }
    }

    /**
     * Nothing is released on unbind.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    init {
        wallpaperBinder = FullBleedBinder(contentActnListener)
    }

    companion object {
        @JvmStatic
        fun createViewHolder(parent: ViewGroup): FullBleedViewHolder {
            val layout: Int = R.layout.tv_module_full_bleed_item
            val view: View = LayoutInflater.from(AppManager.getAppContext()).inflate(layout, parent, false)

            return FullBleedViewHolder(view)
        }
    }
}

/** The binder fills a holder through its companion's bind, which depends only on its arguments. */
private fun FullBleedBinder.bind(viewHolder: FullBleedPresenter.FullBleedViewHolder, contentData: ContentData, isPlayable: Boolean) =
    FullBleedBinder.bind(viewHolder, contentData, isPlayable)
