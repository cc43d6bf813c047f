/*
 * Hosts one SurfaceView that fills this FrameLayout, centred. viewMode records FIT or FILL and
 * asks for a new layout pass when it changes. prepare re-attaches the surface if it was removed
 * and makes it visible.
 */
package com.symerex.client.mediaengine

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * The view the media engine renders video into: a surface, laid out to fit or to fill the view.
 */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceView: SurfaceView = SurfaceView(context)
    var viewMode: ViewMode = ViewMode.FIT
        private set

    init {
        // Added once here; prepare adds it again only after it has been detached.
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setViewMode(mode: ViewMode) {
        viewMode = mode
        // Without a new layout pass the changed mode would show only after some other change.
        requestLayout()
    }

    /** Makes the surface ready for a new session: shown, and the only child. */
    fun prepare() {
        // Adding a child that still has a parent throws, so it is added only when detached.
        if (surfaceView.parent == null) addView(surfaceView)
        surfaceView.visibility = VISIBLE
    }
}
