/*
 * A focusable Leanback card that inflates filter_small_poster and keeps its image, placeholder
 * text, title and selection tick in lateinit fields. Each constructor wraps the context in a
 * themed ContextThemeWrapper before calling the base card, then runs initializeViews. That method
 * must finish before any of the fields is read.
 */
package com.symerex.client.connect.tv.presenters

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import themes.CardViewAttrs

    class FilterCardView : BaseCardView {

    lateinit var parent: RelativeLayout
    lateinit var mainImage: SimpleDraweeView
    lateinit var infoArea: ViewGroup
    lateinit var placeHolderText: TextView
    lateinit var titleView: TextView
    lateinit var selectedFilterImageView: ImageView

    /**
     * This constructor always themes the card with MainImageCardView.
     */
    constructor(context: Context?) : super(ContextThemeWrapper(context, R.style.MainImageCardView)) {
        initializeViews()
    }

    companion object {
        /**
         * Falls back to the card style of the theme when the attributes name no style.
         */
        private fun resolveStyle(context: Context, attrs: AttributeSet): Int {
            var style = attrs.styleAttribute

            if (style == 0) {
                val array = context.obtainStyledAttributes(CardViewAttrs.styleable)
                // Falls back to 0 when the theme sets nothing at that index, so the card then gets
                // no style.
                style = array.getResourceId(30, 0)
                // The TypedArray is recycled once the value is read.
                array.recycle()
            }
            return style
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(ContextThemeWrapper(context, resolveStyle(context, attrs)), attrs, defStyleAttr) {
        initializeViews()
    }

    private fun initializeViews() {
        // An id from the layout is kept; the default id is set only when none was given.
        if (id == View.NO_ID) {
            id = R.id.cardview
        }
        isFocusable = true
        isFocusableInTouchMode = true
        // The card takes focus itself, and its children never receive it.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Inflation adds the layout's children to this card, so the lookups below only work after
        // this call.
        LayoutInflater.from(context).inflate(R.layout.filter_small_poster, this)
        parent = findViewById(R.id.main_image_parent)
        mainImage = findViewById(R.id.main_image)
        infoArea = findViewById<ViewGroup>(R.id.info_field)
        placeHolderText = findViewById<TextView>(R.id.image_placeholder_info)
        // The title is looked up inside the info area, not in the whole card.
        titleView = infoArea.findViewById<TextView>(R.id.titleView)
        selectedFilterImageView = findViewById<ImageView>(R.id.imageview_filter_selected_tick)
    }
}
