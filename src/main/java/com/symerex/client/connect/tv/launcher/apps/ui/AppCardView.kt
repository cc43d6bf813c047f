/*
 * Inflates the tv_app_card layout into a leanback card, keeps references to its icon and label
 * views, and lets a presenter fill those views with one app's drawable and name.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.BaseCardView

import com.arvigwifi.tv.platform.R

/**
 * Card view for a launchable app.
 * Displays app icon and label
 */
class AppCardView : BaseCardView {
    lateinit var imageView: ImageView
    lateinit var nameView: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation has to run before the two lookups below, because they read child views from
        // this layout; this constructor is the only place the lateinit fields are set.
        inflate(this.context, R.layout.tv_app_card, this)
        imageView = findViewById(R.id.app_icon)
        nameView = findViewById(R.id.app_name)
        isFocusable = true
    }

    fun setAppName(text: String?) {
        nameView.text = text
    }

    fun setImageDrawable(drawable: Drawable?) {
        imageView.apply {
            setImageDrawable(drawable)
        }
    }

}
