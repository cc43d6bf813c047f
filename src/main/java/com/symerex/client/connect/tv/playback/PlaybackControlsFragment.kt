/*
 * Shows the controls for the player MediaSessionManager holds. onViewCreated binds the player's
 * content into the header, syncs the button and the seek bar to the controller's state, focuses
 * play/pause and replays the key passed as the triggerKeyEvent argument. Every key restarts a
 * timer that pops the screen after HIDE_DELAY_SECONDS. Each seek cancels the one still waiting and
 * schedules a new one on the main thread, which moves the controller and the bar.
 */
package com.symerex.client.connect.tv.playback

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.playback.MediaSessionManager
import app.talsara.TalsaRaController
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.RangedSeekBar
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * The playback controls over what plays: what it is, a seek bar and the play/pause, rewind and
 * fast forward buttons. The key that opened the controls acts at once; they close after a few
 * seconds without a key.
 */
class PlaybackControlsFragment : BaseMenuFragment() {
    lateinit var seekBar: RangedSeekBar
    lateinit var leftPanel: View
    lateinit var rightPanel: View
    lateinit var playPauseButton: ImageButton
    lateinit var headerHolder: ContentInfoViewHolder
    val headerBinder = PlaybackHeaderViewBinder()
    @JvmField
    var seekPreview: View? = null
    @JvmField
    var talsaRaController: TalsaRaController? = null

    /** A seek waiting to be applied. */
    var pendingSubscription: Subscription? = null
    /**
     * The running auto-hide timer; resetAutoHide replaces it and onDestroyView cancels it.
     */
    var hideSubscription: Subscription? = null

    val playbackProgressBar: RangedSeekBar
        get() = seekBar

    override fun getScreenName(): String = "Playback Controls"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_playback_controls, container, false)
        headerHolder = ContentInfoViewHolder(view)
        seekBar = view.findViewById(R.id.playback_seekbar)
        leftPanel = view.findViewById(R.id.content_info_layout)
        rightPanel = view.findViewById(R.id.playback_overlay_button_row)
        playPauseButton = view.findViewById(R.id.playback_btn_playpause)
        val focusListener = FocusListener(this)
        seekBar.onFocusChangeListener = focusListener
        playPauseButton.onFocusChangeListener = focusListener
        playPauseButton.setOnClickListener { togglePlayPause() }
        view.findViewById<View>(R.id.playback_btn_rewind).setOnClickListener { handleSeekKey(KeyEvent.KEYCODE_MEDIA_REWIND, 0L) }
        view.findViewById<View>(R.id.playback_btn_forward).setOnClickListener { handleSeekKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 0L) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val player = MediaSessionManager.getInstance().currentPlayer
        // With no current player the content is not bound, but the header is still made visible.
        headerBinder.bindContent(player?.content, headerHolder)
        headerBinder.bindHeader(headerHolder)
        updateControls()
        playPauseButton.requestFocus()
        // The key that opened the controls is replayed only after the view is bound and play/pause
        // has focus, so it acts on the fresh controls.
        val trigger: KeyEvent? = arguments?.getParcelable("triggerKeyEvent")
        if (trigger != null) {
            handleKeyUp(trigger)
        }
        // handleKeyUp has already started a timer for the trigger key, and this call replaces it
        // with a new one.
        resetAutoHide()
    }

    override fun onDestroyView() {
        // Both timers are cancelled before the view goes, so neither a late seek nor a late pop
        // runs after the view is destroyed.
        hideSubscription?.unsubscribe()
        hideSubscription = null
        pendingSubscription?.unsubscribe()
        pendingSubscription = null
        headerBinder.unsubscribe()
        super.onDestroyView()
    }

    /** Play/pause and the seek keys act on what plays; Back closes the controls. */
    override fun handleKeyUp(keyEvent: KeyEvent): Boolean {
        // Any key, handled or not, restarts the auto-hide timer.
        resetAutoHide()
        return when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                togglePlayPause()
                true
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                handleSeekKey(keyEvent.keyCode, 0L)
                true
            }
            KeyEvent.KEYCODE_BACK -> {
                (menuHost as TvUiNavigator).doPop(true)
                true
            }
            else -> false
        }
    }

    fun togglePlayPause() {
        val controller = MediaSessionManager.getInstance().mediaController ?: return
        // Any state other than STATE_PLAYING leads to play.
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            controller.transportControls.pause()
        } else {
            controller.transportControls.play()
        }
        updateControls()
    }

    /** Fast forward or rewind by one step of [SEEK_STEP_MS], [delayMillis] after the key. */
    fun handleSeekKey(keyCode: Int, delayMillis: Long) {
        // Rewind and D-pad left go back; every other key code goes forward.
        val direction = if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) -1 else 1
        // Nothing is scheduled when the session restricts playback control or the bar is already
        // at its end in that direction.
        if (!isSeekable() || !canSeek(direction)) {
            return
        }
        // One step from the bar's progress, clamped to its range: at progress 5000 with a start of
        // 0, rewind gives max(5000 - 10000, 0) = 0; at 95000 with an end of 100000, fast forward
        // gives min(105000, 100000) = 100000.
        val target = Math.min(Math.max(seekBar.progress + direction * SEEK_STEP_MS, seekBar.startRange), seekBar.endRange)
        // Progress changes only when a seek runs, so two presses before the first seek runs start
        // from the same progress and move one step, not two.
        pendingSubscription?.unsubscribe()
        pendingSubscription = Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SeekPositionAction(this, 0, target))
    }

    fun seekTo(position: Int) {
        MediaSessionManager.getInstance().mediaController?.transportControls?.seekTo(position.toLong())
        seekBar.progress = position
    }

    /** Called once a seek is due: [position] is where to go. */
    fun onSeekUpdate(position: Int, loadedPosition: Long) {
        seekTo(position)
    }

    /**
     * Seeking is allowed unless the current session reports restricted playback control; with no
     * session, the null compared with true lets it through.
     */
    fun isSeekable(): Boolean = MediaSessionManager.getInstance().currentSession?.isPlaybackControlRestricted() != true

    /** Whether the seek bar leaves room to go the given way. */
    fun canSeek(direction: Int): Boolean =
        if (direction < 0) seekBar.progress > seekBar.startRange else seekBar.progress < seekBar.endRange

    fun isSeekAllowed(): Boolean = isSeekable()

    /** Brings the buttons and the seek bar in line with the playback state. */
    fun updateControls() {
        val state = MediaSessionManager.getInstance().mediaController?.playbackState
        // With no controller or no state, the button shows as not selected.
        playPauseButton.isSelected = state?.state == PlaybackStateCompat.STATE_PLAYING
        // A negative position leaves the bar where it is; any other position is narrowed to Int
        // for the bar.
        if (state != null && state.position >= 0) {
            seekBar.progress = state.position.toInt()
        }
    }

    /** Shows the details of what plays. */
    fun showInfo() {
        // With no current player nothing opens; the host must be a TvUiNavigator, or the cast
        // below throws.
        val player = MediaSessionManager.getInstance().currentPlayer ?: return
        (menuHost as TvUiNavigator).pushContent(player.content, null)
    }

    fun resetIdleTimer() = resetAutoHide()

    /** The controls close [HIDE_DELAY_SECONDS] after the last key. */
    fun resetAutoHide() {
        hideSubscription?.unsubscribe()
        // Only the last key's timer can pop; the host is cast as nullable, so with no host the pop
        // does nothing.
        hideSubscription = Observable.timer(HIDE_DELAY_SECONDS, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (menuHost as TvUiNavigator?)?.doPop(false) }
    }

    companion object {
        const val DEFAULT_MODE = 0
        /**
         * Ten seconds per step, added to the bar's progress, which this code keeps in the playback
         * positions that seekTo passes on as milliseconds.
         */
        const val SEEK_STEP_MS = 10_000
        const val HIDE_DELAY_SECONDS = 5L
    }
}
