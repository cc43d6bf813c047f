package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.RangedSeekBar

/**
 * Control view for playback on screen under video.
 */
class InlinePlaybackControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MobilePlaybackControlsView(context, attrs, defStyle) {

    lateinit var equalizerImage: ImageView
    var equalizerAnimation: AnimationDrawable? = null

    /**
     * Seeking is always off for the inline controls.
     */
    override fun isSeekEnabled(): Boolean {
        return false
    }

    /**
     * Only seekBar and equalizerImage are bound here; equalizerAnimation stays null until an
     * animation is set.
     */
    override fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.inline_controls, this)
        seekBar = findViewById<RangedSeekBar>(R.id.playback_seekbar)
        equalizerImage = findViewById<ImageView>(R.id.equalizer_image_view)

    }

    /**
     * See base class.
     */
    override fun setNextEpisodeBtnVisibility(visible: Boolean) {
        // Do nothing
    }
}
