/*
 * Base view for the mobile player's on-screen controls. Transport commands (play, pause, seek,
 * rewind, fast-forward) go out through the MobilePlaybackCoordinator given to setMediaController,
 * and the player reports back through setPlaying and updateProgress. Subclasses bind only the
 * views their layout has, so most members check isInitialized before use, but seekBar is used
 * unchecked and must always be bound. A drag on the bar sets seeking, which freezes progress
 * updates until the finger lifts and the player seeks. Double-tap steps add to one counter, which
 * onProgramChanged clears.
 */
package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import app.audio.AudioTrackController as AudioModel
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.ui.RangedSeekBar
import com.symerex.client.connect.mobile.recordings.RecordingOptionsFactory
import com.symerex.client.util.TimeUtils
import com.symerex.talsara.SeekBubbleView as TalsaRaOverlay

/**
 * Playback controls over the mobile player, driven by a [MobilePlaybackCoordinator]: play/pause,
 * seeking by bar or by double-tap steps, and the buttons of the full-screen layout. Subclasses
 * inflate their layout and bind the views they have.
 */
abstract class MobilePlaybackControlsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), MobilePlaybackControls {

    /** Told when the controls' back button is pressed. */
    interface PlaybackControlsListener {
        /**
         * onControlClicked ignores the returned value.
         */
        fun onBackRequested(): Boolean
    }

    /** Makes the visual seek bubble for the session. */
    interface TalsaRaControlListener {
        fun createPreview(token: MediaSessionCompat.Token?, showBubble: Boolean): TalsaRaOverlay?
    }

    lateinit var headerTextView1: TextView
    lateinit var headerThumb: ImageView
    lateinit var headerTextView2: TextView
    lateinit var parentalRating: TextView
    lateinit var mediaQuality: TextView
    lateinit var networkIcon: ImageView
    lateinit var playPauseBtn: ImageButton
    lateinit var forwardBtn: ImageButton
    lateinit var rewindBtn: ImageButton
    lateinit var seekbarCurrentText: TextView
    lateinit var seekBar: RangedSeekBar
    lateinit var seekbarTotalText: TextView
    lateinit var skipBtn: ImageButton
    lateinit var audioOptionsBtn: Button
    lateinit var recordButton: Button
    lateinit var backBtn: ImageButton
    lateinit var playBackHeaderView: View
    /**
     * Nullable instead of lateinit, so layouts without this holder leave it null.
     */
    var playbackControlsHolder: View? = null
    lateinit var playbackBottomButtonHolder: View
    lateinit var seekControlsHolder: View
    lateinit var rewindCounter: TextView
    lateinit var rewindSymbol: ViewGroup
    lateinit var forwardCounter: TextView
    lateinit var forwardSymbol: ViewGroup
    lateinit var detailsButton: Button
    lateinit var nextEpisodeBtn: Button
    var showSkipBtn = false
    /**
     * Set by subclasses. Each fast-forward step plays this animator's hint, and null just skips
     * it; rwdAnimator does the same for rewind.
     */
    var ffAnimator: ArrowsAnimator? = null
    var rwdAnimator: ArrowsAnimator? = null

    /**
     * True between the start and end of a bar drag. While it is set, updateProgress ignores player
     * updates so the thumb stays under the finger.
     */
    private var seeking = false
    /**
     * Number of double-tap steps shown in the counters. Fast-forward and rewind add to the same
     * count, and only onProgramChanged sets it back to 0.
     */
    private var seekSteps = 0
    private var playbackControlsListener: PlaybackControlsListener? = null
    private var talsaRaControlListener: TalsaRaControlListener? = null
    private var controller: MobilePlaybackCoordinator? = null
    private var recordButtonPresenter: RecordingOptionsFactory? = null
    private var audioModel: AudioModel? = null
    private var audioTrackPresenter: AudioTrackPresenter? = null

    /**
     * Seeking with the bar moves the player when the finger is lifted.
     */
    val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only drags write the time here; when updateProgress sets progress, it writes the
            // text itself.
            if (fromUser && ::seekbarCurrentText.isInitialized) {
                // Progress is in milliseconds and formatDuration gets whole seconds, so 125000
                // becomes 125.
                seekbarCurrentText.text = TimeUtils.formatDuration(progress / 1000L)
            }
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
            seeking = true
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            seeking = false
            // The bar works in milliseconds, the unit updateProgress sets, so progress goes to
            // seekTo unchanged. Without a coordinator or media controller the seek is dropped.
            controller?.mediaController?.transportControls?.seekTo(bar.progress.toLong())
        }
    }

    /**
     * Both INVISIBLE and GONE count as hidden.
     */
    val isHidden: Boolean
        get() = visibility != View.VISIBLE

    val seekBarProgress: Long
        get() = seekBar.progress.toLong()

    init {
        // inflateLayout runs inside this constructor, before any subclass property initializers
        // have run, so implementations must not depend on them.
        inflateLayout()
    }

    abstract fun inflateLayout()

    abstract fun setNextEpisodeBtnVisibility(visible: Boolean)

    /**
     * A subclass returns false to keep the bar INVISIBLE whatever setSeekBarVisibility is asked.
     */
    open fun isSeekEnabled(): Boolean = true

    fun isSeeking(): Boolean = seeking

    fun setPlaybackControlsListener(listener: PlaybackControlsListener?) {
        playbackControlsListener = listener
    }

    fun setTalsaRaControlListener(listener: TalsaRaControlListener?) {
        talsaRaControlListener = listener
    }

    /**
     * Every transport command and refreshControls go through this coordinator; until it is set
     * they do nothing.
     */
    fun setMediaController(controller: MobilePlaybackCoordinator?) {
        this.controller = controller
    }

    fun setRecordButtonPresenter(presenter: RecordingOptionsFactory?) {
        recordButtonPresenter = presenter
    }

    fun setAudioModel(model: AudioModel?) {
        audioModel = model
    }

    fun setAudioTrackPresenter(presenter: AudioTrackPresenter?) {
        audioTrackPresenter = presenter
    }

    /**
     * onControlClicked reads the selected state to choose between pause and play, so it has to
     * follow the player.
     */
    override fun setPlaying(isPlaying: Boolean) {
        if (::playPauseBtn.isInitialized) {
            playPauseBtn.isSelected = isPlaying
            playPauseBtn.setImageResource(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        }
    }

    override fun showControls() {
        visibility = View.VISIBLE
    }

    override fun hideControls() {
        visibility = View.GONE
    }

    override fun setFastForwardBtnVisibility(isVisible: Boolean) {
        // INVISIBLE keeps the button's space, so the other controls do not shift.
        if (::forwardBtn.isInitialized) forwardBtn.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setRewindBtnVisibility(isVisible: Boolean) {
        if (::rewindBtn.isInitialized) rewindBtn.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setPlayBtnVisibility(visible: Boolean) {
        // Only toggles whether the button accepts taps; the button stays shown either way.
        if (::playPauseBtn.isInitialized) playPauseBtn.isEnabled = visible
    }

    fun setSeekBarVisibility(visible: Boolean) {
        // The bar is shown only when both the caller and isSeekEnabled allow it.
        seekBar.visibility = if (visible && isSeekEnabled()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Position, length and buffered end of the media, in milliseconds.
     */
    fun updateProgress(position: Long, duration: Long, bufferedPosition: Long) {
        // While the user drags, player updates are dropped so the thumb and the time text follow
        // the finger.
        if (seeking) return
        // max is set before progress because the bar clamps progress to its current max. With an
        // old max of 0, a position of 30000 would otherwise land on 0.
        seekBar.max = duration.toInt()
        seekBar.progress = position.toInt()
        seekBar.secondaryProgress = bufferedPosition.toInt()
        if (::seekbarCurrentText.isInitialized) seekbarCurrentText.text = TimeUtils.formatDuration(position / 1000L)
        if (::seekbarTotalText.isInitialized) seekbarTotalText.text = TimeUtils.formatDuration(duration / 1000L)
    }

    /**
     * One double-tap step back; repeated taps add up in the counter.
     */
    fun rewind() {
        // The seek goes to the transport controls; this view only counts the step and animates it.
        controller?.mediaController?.transportControls?.rewind()
        // A layout without a counter still counts the step; only the text update is skipped.
        showSeekStep(rwdAnimator, if (::rewindCounter.isInitialized) rewindCounter else null)
    }

    /**
     * One double-tap step forward; repeated taps add up in the counter.
     */
    fun fastForward() {
        controller?.mediaController?.transportControls?.fastForward()
        showSeekStep(ffAnimator, if (::forwardCounter.isInitialized) forwardCounter else null)
    }

    /**
     * Hands the update to the coordinator's updateControls; nothing happens before
     * setMediaController.
     */
    fun refreshControls() {
        controller?.updateControls()
    }

    fun onProgramChanged() {
        // Clears the count so steps from the previous program do not carry into the new counter.
        seekSteps = 0
        refreshControls()
    }

    /**
     * Full-screen buttons: play/pause toggles, the seek buttons step, audio opens the audio and
     * caption options, back asks the listener.
     */
    fun onControlClicked(view: View) {
        val coordinator = controller
        when {
            ::playPauseBtn.isInitialized && view === playPauseBtn -> {
                val controls = coordinator?.mediaController?.transportControls
                if (playPauseBtn.isSelected) controls?.pause() else controls?.play()
            }
            ::forwardBtn.isInitialized && view === forwardBtn -> fastForward()
            ::rewindBtn.isInitialized && view === rewindBtn -> rewind()
            ::audioOptionsBtn.isInitialized && view === audioOptionsBtn -> {
                val presenter = audioTrackPresenter
                if (coordinator != null && presenter != null) {
                    // Needs an audio model set through setAudioModel whenever both a coordinator
                    // and a presenter are present.
                    AudioOptionsActivity(context, audioModel!!, presenter, coordinator).show()
                }
            }
            ::backBtn.isInitialized && view === backBtn -> playbackControlsListener?.onBackRequested()
        }
    }

    private fun showSeekStep(animator: ArrowsAnimator?, counter: TextView?) {
        // The count is shared, so two forward taps and then one rewind tap show 3 in the rewind
        // counter.
        seekSteps++
        counter?.text = seekSteps.toString()
        animator?.animateHint(true)
    }

    companion object {
        /**
         * Shows or hides the controls at once, without animation.
         */
        @JvmStatic
        fun updateControlsVisibility(view: MobilePlaybackControlsView, visible: Boolean) {
            // Goes through showControls and hideControls, so subclasses that override them take
            // part.
            if (visible) view.showControls() else view.hideControls()
        }
    }
}
