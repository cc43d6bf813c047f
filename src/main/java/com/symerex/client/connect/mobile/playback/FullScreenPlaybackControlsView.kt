/*
 * Builds the full-screen variant of the playback controls. inflateLayout inflates
 * playback_controls into this view, binds the inherited control fields to their views, and routes
 * the button clicks through the base class's onControlClicked. The seek bar reports to the base's
 * seekBarChangeListener. Two ArrowsAnimator instances are created for the forward and rewind tap
 * indicators, and the skip button starts flagged hidden. The next-episode button's visibility is
 * set directly on that button.
 */
package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.RangedSeekBar

/**
 * Control view for playback for full screen usage.
 */
public class FullScreenPlaybackControlsView constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int) : MobilePlaybackControlsView(context, attrs, defStyle) {

    companion object {
        /**
         * Passed as defStyle by the two-argument constructor.
         */
        const val DEFAULT_STATE = 0
    }

    /**
     * Custom Constructor
     *
     * @param context ctx
     */
    public constructor(context: Context) : this(context, null)

    /**
     * Custom Constructor
     *
     * @param context ctx
     * @param attrs   attributes
     */
    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_STATE)

    override fun inflateLayout() {
        // Inflating with this view as the root attaches the layout's views as children, so the
        // findViewById calls below can find them.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.playback_controls, this)
        headerTextView1 = findViewById<TextView>(R.id.playback_txt_title1)
        headerThumb = findViewById<ImageView>(R.id.playback_thumb)
        headerTextView2 = findViewById<TextView>(R.id.playback_txt_title2)
        parentalRating = findViewById<TextView>(R.id.parental_rating)
        mediaQuality = findViewById<TextView>(R.id.media_quality)
        networkIcon = findViewById<ImageView>(R.id.network_identifier)
        playPauseBtn = findViewById<ImageButton>(R.id.playback_btn_playpause)
        forwardBtn = findViewById<ImageButton>(R.id.playback_btn_forward)
        rewindBtn = findViewById<ImageButton>(R.id.playback_btn_rewind)
        seekbarCurrentText = findViewById<TextView>(R.id.playback_txt_seekcurrent)
        seekBar = findViewById<RangedSeekBar>(R.id.playback_seekbar)
        seekbarTotalText = findViewById<TextView>(R.id.playback_txt_seektotal)
        skipBtn = findViewById<ImageButton>(R.id.playback_btn_skip)
        audioOptionsBtn = findViewById<Button>(R.id.playback_btn_audio_options)
        recordButton = findViewById<Button>(R.id.playback_btn_record)
        backBtn = findViewById<ImageButton>(R.id.back_btn)
        playBackHeaderView = findViewById<View>(R.id.titlebar_container)
        playbackControlsHolder = findViewById<View>(R.id.control_center)
        playbackBottomButtonHolder = findViewById<View>(R.id.playback_overlay_button_row)
        seekControlsHolder = findViewById<View>(R.id.controls_layout)
        rewindCounter = findViewById<android.widget.TextView>(R.id.rewind_counter)
        rewindSymbol = findViewById<android.view.ViewGroup>(R.id.rwd_skip_tap)
        forwardCounter = findViewById<android.widget.TextView>(R.id.forward_counter)
        forwardSymbol = findViewById<android.view.ViewGroup>(R.id.ff_skip_tap)
        detailsButton = findViewById<android.widget.Button>(R.id.playback_btn_details)
        nextEpisodeBtn = findViewById<android.widget.Button>(R.id.playback_btn_next_episode)

        // One shared listener forwards each tap to onControlClicked together with the tapped view.
        val clickListener = View.OnClickListener { onControlClicked(it) }
        playPauseBtn.setOnClickListener(clickListener)
        forwardBtn.setOnClickListener(clickListener)
        rewindBtn.setOnClickListener(clickListener)
        skipBtn.setOnClickListener(clickListener)
        audioOptionsBtn.setOnClickListener(clickListener)
        backBtn.setOnClickListener(clickListener)
        detailsButton.setOnClickListener(clickListener)
        nextEpisodeBtn.setOnClickListener(clickListener)

        // Seek bar changes go to the listener held by the base class.
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)
        showSkipBtn = false

        // The animators are built last because they take forwardSymbol and rewindSymbol, which
        // must already be bound.
        ffAnimator = ArrowsAnimator(forwardSymbol, false)
        rwdAnimator = ArrowsAnimator(rewindSymbol, true)
    }

    /**
     * See base class.
     */
    override fun setNextEpisodeBtnVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
        nextEpisodeBtn.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }
}
