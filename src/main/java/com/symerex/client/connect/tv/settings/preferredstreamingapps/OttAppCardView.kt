/*
 * Leanback card for one streaming app, with an icon, a name and a selection badge. The constructor
 * inflates tv_streaming_app_card into the card and caches the three child views, which the setters
 * then update. The icon's width and height are read from integer resources when the card is
 * created and passed to FrescoImage on each setImage call.
 */
package com.symerex.client.connect.tv.settings.preferredstreamingapps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.rest.data.ImageData

class OttAppCardView : BaseCardView {
    private lateinit var imageView: SimpleDraweeView
    private lateinit var nameView: TextView
    private lateinit var badge: ImageView
    private val imageWidth = context.resources.getInteger(R.integer.ott_app_icon_image_width)
    private val imageHeight = context.resources.getInteger(R.integer.ott_app_icon_image_height)

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = -1) : super(
        context,
        attrs,
        defStyle
    ) {
        inflate(
            context,
            R.layout.tv_streaming_app_card,
            this
        ).run {
            imageView = findViewById(R.id.streaming_app_icon)
            nameView = findViewById(R.id.streaming_app_name)
            badge = findViewById(R.id.selected_app_icon)
        }
        // The card must be focusable or the grid's D-pad focus and zoom highlight cannot land on
        // it.
        isFocusable = true
    }

    fun setAppName(name: String?) {
        nameView.text = name
    }

    fun setBadge(isSelected: Boolean) {
        badge.visibility = when (isSelected) {
            true -> View.VISIBLE
            // GONE rather than INVISIBLE, so a hidden badge takes no space in the card layout.
            false -> View.GONE
        }
    }

    fun setImage(list: List<ImageData>) {
        imageView.visibility = View.VISIBLE
        // Picks the first image named "secondary" that has an id. If none matches, an empty
        // ImageData is loaded instead, and the view stays visible either way.
        val image = list.find { it.name == "secondary" && it.id != null } ?: ImageData()

        FrescoImage.Builder(imageView).apply {
            applyImageData(image)
            width = imageWidth
            height = imageHeight
            load()
        }
    }
}
