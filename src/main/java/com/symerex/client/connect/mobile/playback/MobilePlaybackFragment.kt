/*
 * Hosts video playback for a details screen, switching between an idle state, an inline player and
 * a full-screen player, and drives the controls, tap gestures and resume logic around it. onStart
 * creates or reuses a media session handle, registers playerEventListener on it and
 * controlsCallback on a MediaControllerCompat built from its token, and adds blackoutListener to
 * the manager's current session. startPlayback saves the URI and configuration and asks the
 * session to authorize and start. Session events call updateControlsForSession, which picks the
 * inline or full-screen control view by playbackMode and replaces the MobilePlaybackCoordinator
 * that the gesture listeners and tap areas use. onStop and onBackgroundStop pause or stop
 * playback, and may rewrite the URI's seekPosition so the next onStart can resume from it.
 */
package com.symerex.client.connect.mobile.playback

import utils.ScreenTracker
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.audio.AudioTrackController as AudioModel
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ContentRefResolver
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.PlaybackStatus
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.playback.ui.InterceptableFrameLayout
import com.symerex.client.connect.core.media.postroll.PostRollRepository
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.media.session.MediaSessionFactory.SessionHandle as MediaSessionHandle
import com.symerex.client.connect.core.postroll.PostrollAd as PostRollModel
import com.symerex.client.connect.core.recording.RecordingView
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.NextEpisodeButtonController
import com.symerex.client.connect.mobile.recordings.RecordingOptionsFactory
import com.symerex.client.connect.mobile.util.OrientationUtils
import com.symerex.client.connect.mobile.util.PlaybackNotifier
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtils as Clock
import com.symerex.client.util.StringUtils as Strings
import com.symerex.talsara.BubbleOverlay.BUBBLE_RESID_KEYWORD
import com.symerex.talsara.MobiTalsaRa
import com.symerex.talsara.MobiTalsaRaProvider
import com.symerex.talsara.SeekBubbleView as TalsaRaOverlay
import app.details2.DetailsPlaybackActivity as DetailsPresenter
import app.details2.ProgressUpdater as ResumePositionTask
import app.di.DependencyComponent
import media.tracks.AudioCapabilities
import java.util.concurrent.TimeUnit
import navigation.BackPressHandler
import mediasession.PlaybackSession
import app.imageload.PlaybackBlocker as SessionOwner
import playbacksession.ContentRules
import app.playback.MediaSessionManager as PlaybackSessionManager
import playbacksession.PlaybackUtils
import playbacksession.ResumePositionMapper
import postroll.PostrollFragment
import app.flags.FeatureFlags2
import app.parental.ParentalControlUtils
import app.parental.ParentalCheckStep
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.talsara.TalsaRaController as VisualSeekHelper
import playback.PlaybackSession as PlaybackSessionInfo
import app.media.stats.MediaSessionStats
import app.media.stats.BufferTracker
import ads.AdBreak

/**
 * Implements the control and TalsaRa listeners, the SessionOwner blocking check and the preview
 * factory handed to VisualSeekHelper. Much shared state here is nullable but dereferenced with !!,
 * so most methods rely on onCreateView and onStart having already run.
 */
open class MobilePlaybackFragment : Fragment(), MobilePlaybackControlsView.PlaybackControlsListener,
	SessionOwner, MobilePlaybackControlsView.TalsaRaControlListener, VisualSeekHelper.PreviewFactory {
	/**
	 * Both control views are bound in onCreateView; updateControlsForSession makes one of them
	 * controlsView and hides the other.
	 */
	lateinit var inlineControls: InlinePlaybackControlsView
	lateinit var fullScreenControls: FullScreenPlaybackControlsView
	@JvmField
	var controlsView: MobilePlaybackControlsView? = null
	/**
	 * The fragment's root view; in full-screen mode it gets a PlaybackTouchListener.
	 */
	lateinit var touchFrame: InterceptableFrameLayout
	lateinit var playbackVideoView: FrameLayout
	lateinit var bufferingSpinner: ProgressBar
	/**
	 * Startup spinner, hidden once onSessionEnded runs; bufferingSpinner is the separate one
	 * toggled by setLoadingState.
	 */
	lateinit var playbackSpinner: ProgressBar
	@JvmField
	var gestureDetector: GestureDetector? = null
	@JvmField
	var rewindGestureDetector: GestureDetector? = null
	@JvmField
	var forwardGestureDetector: GestureDetector? = null
	/**
	 * Both tap area widths are computed in onCreateView from the landscape width of the display.
	 */
	lateinit var rewindTapArea: View
	lateinit var forwardTapArea: View
	@JvmField
	var rewindSubscription: Subscription? = null
	@JvmField
	var forwardSubscription: Subscription? = null
	@JvmField
	var textViewMediaStats: TextView? = null
	@JvmField
	var uri: Uri? = null
	@JvmField
	var playbackConfig: PlaybackConfiguration? = null
	@JvmField
	var window: Window? = null
	@JvmField
	var controlsVisible = false
	@JvmField
	var fadeInAnimation: Animation? = null
	@JvmField
	var fadeOutAnimation: Animation? = null
	@JvmField
	var playOnResume = false
	@JvmField
	var contentData: ContentData? = null
	@JvmField
	var audioModel: AudioModel? = null
	@JvmField
	var playbackController: MobilePlaybackViewModel? = null
	@JvmField
	var recordingTracker: RecordingView? = null
	@JvmField
	var postrollModel: PostRollModel? = null
	@JvmField
	var postrollSubscription: Subscription? = null
	@JvmField
	var nextEpisodeController: NextEpisodeButtonController? = null
	@JvmField
	var nextEpisodeButton: AnimatedButton? = null
	@JvmField
	var nextEpisodeAvailable = false
	@JvmField
	var stats: BufferTracker? = null
	@JvmField
	var talsaRaBubble: TalsaRaOverlay? = null
	@JvmField
	var talsaRaController: VisualSeekHelper? = null
	@JvmField
	var host: PlaybackHost? = null
	@JvmField
	val profileManager: ProfileManager = (AppManager.dependencies as DependencyComponent).profileManager
	@JvmField
	var mediaSessionHandle: MediaSessionHandle? = null
	@JvmField
	var mediaController: MediaControllerCompat? = null
	@JvmField
	var playbackGestureController: MobilePlaybackCoordinator? = null
	@JvmField
	var playbackMode = PlaybackMode.IDLE
	@JvmField
	val mainHandler = Handler(Looper.getMainLooper())
	@JvmField
	var sessionEnded = false
	/** True while a recording plays on into the next ("cross") recording. */
	@JvmField
	var crossRecordingPlayback = false

	/**
	 * Listens for partial blackouts of the current session.
	 */
	@JvmField
	val blackoutListener: PlaybackSession.SessionListener =
		object : PlaybackSession.SessionListener {
			override fun onMetadataChanged(endTime: AdBreak, controlState: MediaSessionStats) {
				FeatureFlags2.isEnabled(R.string.pref_config_video_diag)
			}

			// The toast appears only when show is true, but the controls are refreshed in every
			// case, so they follow the blackout state in both directions.
			override fun onProgramChanged(blackout: EpgChannel, type: MediaSessionType, show: Boolean) {
				if (show) {
					val msg = (AppManager.dependencies as DependencyComponent).stringProvider
						.getString(R.string.partial_blackout_media_control)
					ToastHelper.show(activity, msg)
				}
				controlsView?.refreshControls()
			}

			override fun onSessionEnded() {}
			override fun onPlaybackStarted() {}
			override fun onPlaybackStopped() {}
			override fun onPlaybackPaused() {}
			override fun onPositionChanged(offsetMs: Long) {}
			override fun onStateChanged(controlState: MediaSessionStats) {}
			override fun onDataReceived(bytes: ByteArray) {}
			override fun onTracksChanged(tags: List<AudioCapabilities>, latestTag: AudioCapabilities) {}
			override fun onBufferingStarted() {}
			override fun onBufferProgress(position: Long, duration: Long) {}
			override fun onError() {}
		}

	/**
	 * Listens for events of the playback session.
	 */
	@JvmField
	val playerEventListener: PlaybackSession.SessionListener =
		object : PlaybackSession.SessionListener {
			override fun onMetadataChanged(endTime: AdBreak, controlState: MediaSessionStats) {}

			override fun onProgramChanged(blackout: EpgChannel, type: MediaSessionType, show: Boolean) {}

			// Hides the startup spinner, rebuilds the controls, performs any deferred stop, and
			// then fetches the post roll that onPlaybackPaused may show.
			override fun onSessionEnded() {
				playbackSpinner.visibility = View.GONE
				updateControlsForSession()
				// A stop requested before a coordinator existed only set this flag;
				// updateControlsForSession has just created one, so the stop can run now.
				if (sessionEnded) {
					stopPlaybackSession()
				}
				// In the background the player is paused or stopped and detached, and no post roll
				// is fetched.
				if (AppManager.appLifecycle.state == AppLifecycle.State.BACKGROUND) {
					onBackgroundStop()
					return
				}

				// fetch the post roll for the content that is now playing
				postrollModel = null
				val session = currentSession()
				val subscription = postrollSubscription
				// Cancels a fetch still running for earlier content so its late result cannot
				// overwrite postrollModel.
				if (subscription != null) {
					subscription.unsubscribe()
					postrollSubscription = null
				}
				PostRollRepository()
				if (session != null) {
					val content = session.content
					if (content != null) {
						if (!PostRollRepository.isEligible(content)) {
							EventLogger.getInstance().logDebug(
								"MobilePlaybackFragment",
								"Current playing content is ineligible for post roll."
							)
						} else {
							// Fetch errors are swallowed, leaving postrollModel null, so
							// onPlaybackPaused falls back to hidePlayer.
							postrollSubscription = PostRollRepository().fetchModel(content)
								.subscribe({ model: PostRollModel? -> postrollModel = model }) { _: Throwable? -> }
						}
					}
				}
				val host = host
				if (host != null) {
					((host as PlaybackOverlayController).host as DetailsPresenter).setLoading(false)
				}
			}

			override fun onPlaybackStarted() {}

			// Resets both buffering timestamps so the next loading period is stamped afresh by
			// setLoadingState.
			override fun onPlaybackStopped() {
				val stats = stats!!
				stats.seekStartMs = 0L
				stats.pauseStartMs = 0L
			}

			// Chooses one of three outcomes: restart a live recording, show the post roll, or
			// close the player.
			override fun onPlaybackPaused() {
				// The next-episode button is hidden and unbound first, so it cannot fire on paused
				// content.
				nextEpisodeButton!!.visibility = View.GONE
				nextEpisodeButton!!.setOnClickListener(null)
				val session = PlaybackSessionManager.getInstance().currentSession?.session
				// playOnResume is only true for LIVE URIs, so only live recordings are resolved
				// again and restarted; a failed resolve closes the player.
				if (playOnResume && session != null && session.getRecording() != null) {
					val recording = session.getRecording()
					RecordingUtils.resolvePlayback(recording)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe({ playbackUri -> startPlayback(playbackUri, playbackConfig) }) { _: Throwable? -> hidePlayer() }
				} else if (postrollModel != null) {
					// currentSession may be null here, and PostrollListener receives whatever it
					// returns.
					val content = currentSession()
					val callback = PostrollListener(this@MobilePlaybackFragment, content)
					val newFragment = PostrollFragment()
					newFragment.viewModel = postrollModel!!
					newFragment.recordingsState = recordingTracker?.let { RecordingOptionsFactory(requireActivity(), it) }
					newFragment.callbacks = callback
					// replace keeps at most one post roll fragment in post_roll_container;
					// hidePlayer removes it again.
					childFragmentManager.beginTransaction()
						.replace(R.id.post_roll_container, newFragment, null)
						.commit()
				} else {
					hidePlayer()
				}
			}

			// Does nothing when no TalsaRa bubble exists; with one, the next-episode button is
			// updated on each tick unless the bubble's thumbnail root is showing.
			override fun onPositionChanged(offsetMs: Long) {
				val bubble = talsaRaBubble
				if (bubble != null) {
					val overlay = bubble.cellRoot
					if (!(overlay != null && overlay.visibility == View.VISIBLE)) {
						nextEpisodeAvailable = nextEpisodeController!!.updateNextEpisodeButton(
							offsetMs,
							currentSession()!!,
							nextEpisodeButton!!,
							nextEpisodeAvailable
						)
						if (nextEpisodeAvailable && currentSession()!!.nextEpisode != null) {
							// The click listener is set again on each tick while an episode is
							// available, and reads currentSession at click time.
							nextEpisodeButton!!.setOnClickListener {
								startNextEpisode(currentSession()!!)
							}
						}
					}
				}
			}

			override fun onStateChanged(controlState: MediaSessionStats) {
				stats!!.stats = controlState
			}

			override fun onDataReceived(bytes: ByteArray) {}

			// Any change of tracks hides the controls at once, without animation.
			override fun onTracksChanged(tags: List<AudioCapabilities>, latestTag: AudioCapabilities) {
				updateControlsVisibility(false, false)
			}

			// Re-runs the parental check for the session's program content, tells the controls the
			// program changed, and clears pauseStartMs so the next loading period stamps it again.
			override fun onBufferingStarted() {
				EventLogger.getInstance().logDebug("MobilePlaybackFragment", "onLiveProgramChanged")
				updateLiveState(currentSession()!!.programContent)
				controlsView!!.onProgramChanged()
				stats!!.pauseStartMs = 0L
			}

			override fun onBufferProgress(position: Long, duration: Long) {}

			override fun onError() {}
		}

	@JvmField
	val controlsCallback: MediaControllerCompat.Callback =
		object : MediaControllerCompat.Callback() {
			// The last distinct state handled; null before the first callback and again after an
			// error, so a later error with the same code is still processed.
			private var lastState: PlaybackStateCompat? = null

			/**
			 * Update controls when player state changes
			 */
			override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
				// Callbacks can arrive after the fragment has been removed, when its views and
				// activity must not be touched.
				if (!isAdded) {
					return
				}

				EventLogger.getInstance().logDebug(
					"MobilePlaybackFragment", "onPlaybackStateChanged - LastState:{}, currentState:{}",
					if (lastState != null) lastState!!.state else -1, state.state
				)

				// if state changed
				if (lastState == null || lastState!!.state != state.state) {
					lastState = state

					// Updates the global playing flag on each change of state.
					PlaybackStatus.getInstance().playing = lastState!!.state == PlaybackStateCompat.STATE_PLAYING

					// Example: buffering begins at 0 s; at 1 s the spinner shows and touches are
					// disabled, and at 15 s clearSessionInfo closes the player. If PLAYING arrives
					// at 0.5 s, both timers are cancelled and the spinner never shows.
					if (lastState!!.state == PlaybackStateCompat.STATE_BUFFERING) {
						cancelRewindSubscription()
						rewindSubscription = Observable.timer(1L, TimeUnit.SECONDS)
							.subscribeOn(Schedulers.newThread())
							.observeOn(AndroidSchedulers.mainThread())
							.toSingle()
							.subscribe({ _: Long? -> setLoadingState(true) }) { _: Throwable? -> }
						// An already pending 15-second timer is kept instead of being restarted.
						if (forwardSubscription == null) {
							forwardSubscription = Observable.timer(15L, TimeUnit.SECONDS)
								.subscribeOn(Schedulers.newThread())
								.observeOn(AndroidSchedulers.mainThread())
								.toSingle()
								.subscribe({ _: Long? -> clearSessionInfo() }) { _: Throwable? -> }
						}
					} else {
						// Any state other than buffering cancels both timers and turns the loading
						// state off.
						cancelRewindSubscription()
						val subscription = forwardSubscription
						if (subscription != null) {
							subscription.unsubscribe()
						}
						forwardSubscription = null
						setLoadingState(false)
						val currentState = lastState!!.state
						if (currentState == PlaybackStateCompat.STATE_ERROR) {
							// The session is stopped first; the error dialog appears only when a
							// message is present, and dismissing it clears the session and hides
							// the player.
							stopPlaybackSession()
							val error = state.errorMessage
							if (!Strings.isEmpty(error)) {
								val errorMessage = error.toString()
								EventLogger.getInstance().logError(
									"MobilePlaybackFragment", "could not play content due to error: {}",
									errorMessage
								)

								// show the error (the app has no offline mode to take over)
								if (!isDetached) {
									val extras = state.extras
									val dialog = PlaybackUtils.buildErrorDialog(
										if (extras != null) extras.getLong("ERRORCODE") else 0L,
										if (extras != null) extras.getString("DIAGNOSTIC_CODE") else "",
										false
									)
									dialog.onDismiss = Runnable { clearSessionInfo() }
									dialog.show()
								}
							}

							// clean up
							lastState = null
						} else if (currentState == PlaybackStateCompat.STATE_STOPPED) {
							// A stopped player removes its video surface views from the container.
							playbackVideoView.removeAllViews()
						}
					}
				}
			}
		}

	@JvmField
	val postrollListener = Runnable { hidePlayer() }

	@JvmField
	val autoHideRunnable = Runnable {
		if (controlsView!!.visibility == View.VISIBLE) {
			updateControlsVisibility(false, true)
		}
	}

	/**
	 * Removes the post roll and controls, restores the system UI and returns to the idle mode.
	 */
	fun hidePlayer() {
		val activity = activity
		// With no live activity nothing happens, not even the return to IDLE, because fragment
		// transactions and window access need one.
		if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
			val fragment = childFragmentManager.findFragmentById(R.id.post_roll_container)
			if (fragment != null) {
				childFragmentManager.beginTransaction().remove(fragment).commit()
			}

			// stop the equalizer of the inline controls
			if (playbackMode == PlaybackMode.INLINE) {
				val inline = inlineControls
				val animation = inline.equalizerAnimation
				if (animation != null) {
					animation.stop()
					inline.equalizerAnimation = null
				}
				inline.equalizerImage.background = null
			}
			val controls = controlsView
			if (controls != null) {
				controls.visibility = View.GONE
			}
			// Drops the hide-navigation, fullscreen and immersive flags set by setFullScreen, but
			// keeps the layout flags so the layout does not jump.
			window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

			// restore the device's orientation setting
			OrientationUtils.restoreOrientation((host as PlaybackOverlayController).activity)
			val controller = playbackGestureController
			// The controller's position is in ms and is converted to seconds, for example 125400
			// ms gives 125; -1 without a coordinator.
			val playbackPositionSeconds =
				if (controller != null) controller.mediaController.playbackState.position / 1000 else -1L
			val currentController = playbackGestureController
			val currentPosition = if (currentController != null) currentController.getCurrentPosition() else -1L
			val host = host as PlaybackOverlayController
			val hostFragment = host.fragment
			val idle = PlaybackMode.IDLE
			// The host fragment's mode is read before it becomes IDLE below; only full-screen mode
			// restores the details layout and fades it back in.
			if ((if (hostFragment != null) hostFragment.playbackMode else idle) == PlaybackMode.FULL_SCREEN) {
				host.restoreLayout()
				if (AppManager.isTablet) {
					host.animateIn()
				} else if (host.recyclerView != null) {
					host.createFadeInAnimator().start()
				}
			}
			val details = host.host as DetailsPresenter
			// The resume position update is posted to the main looper, so it runs after the
			// current work, and refreshUI is called immediately.
			Handler(Looper.getMainLooper()).post(ResumePositionTask(details, playbackPositionSeconds, currentPosition))
			details.refreshUI(null)
			playbackMode = idle
		}
	}

	/**
	 * Unsubscribes the pending one-second buffering timer if any, and always clears the field so
	 * the next buffering state starts a new one.
	 */
	fun cancelRewindSubscription() {
		val subscription = rewindSubscription
		if (subscription != null && !subscription.isUnsubscribed) {
			rewindSubscription!!.unsubscribe()
		}
		rewindSubscription = null
	}

	/**
	 * Clears the unlocked content id, stops playback and hides the player.
	 */
	fun clearSessionInfo() {
		val session = currentSession()
		if (session != null) {
			// sourceLabel holds the unlocked content id, so clearing it makes the next
			// updateLiveState check parental ratings again.
			session.sourceLabel = ""
		}

		// back out of playback and handle any cleanup stuff associated
		stopPlaybackSession()
		hidePlayer()
	}

	/**
	 * Throws while mediaSessionHandle is null, which is before onStart and after onDestroyView;
	 * the returned inner session may itself be null.
	 */
	fun currentSession(): PlaybackSessionInfo? {
		return mediaSessionHandle!!.session.session
	}

	/**
	 * Manage touch listeners of the tap areas.
	 *
	 * @param brightness if true the tap areas pass touches to the seek gesture detectors; if false, they are cleared
	 */
	fun setTouchListeners(brightness: Boolean) {
		// Listeners are installed only when a coordinator exists; otherwise both tap areas are
		// cleared even if true is passed.
		if (brightness && playbackGestureController != null) {
			rewindTapArea.setOnTouchListener { _: View?, event: MotionEvent ->
				rewindGestureDetector!!.onTouchEvent(event)
			}
			forwardTapArea.setOnTouchListener { _: View?, event: MotionEvent ->
				forwardGestureDetector!!.onTouchEvent(event)
			}
		} else {
			forwardTapArea.setOnTouchListener(null)
			rewindTapArea.setOnTouchListener(null)
		}
	}

	/**
	 * True only when the player is not idle, data is present, entitlement is either not required
	 * or granted, and the current content is not blacked out; the blackout check needs a non-null
	 * session.
	 */
	fun isBlockedContent(data: ContentData?): Boolean {
		return playbackMode != PlaybackMode.IDLE && data != null &&
				(!data.requiresEntitlement() || data.entitled) &&
				!ContentRules.isBlackedOut(currentSession()!!.content)
	}

	/**
	 * Seeking is allowed unless the media controller is stopped or buffering.
	 *
	 * @return true if we can seek, otherwise false
	 */
	fun canSeek(): Boolean {
		// Throws if mediaController is null; states such as PLAYING, PAUSED or ERROR all allow
		// seeking.
		val state = mediaController!!.playbackState.state
		return state != PlaybackStateCompat.STATE_STOPPED && state != PlaybackStateCompat.STATE_BUFFERING
	}

	/**
	 * Determines if the currently playing URI is live TV.
	 *
	 * @return true if live; otherwise false
	 */
	fun isLiveUri(): Boolean {
		// Throws if uri is null; a missing mediaType gives false, while a name that matches no
		// MEDIA_TYPE makes valueOf throw IllegalArgumentException.
		val mediaType = uri!!.getQueryParameter("mediaType")
		val type = if (mediaType != null) MEDIA_TYPE.valueOf(mediaType) else null
		return type == MEDIA_TYPE.LIVE
	}

	/**
	 * The user end reason is recorded on every call, even when false is returned. Only full-screen
	 * mode consumes the back press: live content with the inline player enabled returns to inline
	 * mode, and anything else ends the session.
	 */
	fun onBackPressed(): Boolean {
		EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.USER, "player_closed")
		if (playbackMode == PlaybackMode.FULL_SCREEN) {
			if (FeatureFlags.enableInlinePlayer &&
				currentSession() != null &&
				currentSession()!!.mediaType == MEDIA_TYPE.LIVE
			) {
				activity!!.runOnUiThread { setInlineMode() }
			} else {
				clearSessionInfo()
			}
			return true
		}
		return false
	}

	/** The media to resume: the URI playback last started with, holding its resume point. */
	val lastMedia: Uri?
		get() = uri

	/** Where the player stood, in ms (-1 without a controller). */
	val lastPosition: Long
		get() = playbackGestureController?.getCurrentPosition() ?: -1L

	/**
	 * Starts the media again with the current configuration; its URI carries the resume point
	 * (seekPosition), so the position is not applied a second time.
	 */
	fun restorePlayback(media: Uri?, position: Long) {
		// A null media URI does nothing; position is not used.
		if (media != null) {
			startPlayback(media, playbackConfig)
		}
	}

	/** A failed start ends the player view. */
	fun onPlaybackFailed() {
		hidePlayer()
	}

	/**
	 * Stops or pauses playback when the fragment stops, keeping a resume point where needed.
	 */
	fun onBackgroundStop() {
		// The program content is saved so onStart can build a resume point from it later.
		if (currentSession() != null) {
			contentData = currentSession()!!.programContent
		}
		val controller = playbackGestureController
		if (controller != null) {
			// live content without catch up and start over can't be resumed
			var isLiveWithoutCatchup = false
			if (isLiveUri()) {
				val session = currentSession()
				if (session != null) {
					val content = session.programContent
					if (content != null) {
						val programData = content.program
						isLiveWithoutCatchup = !programData.is_catchup_enabled && !programData.is_startover_enabled
					}
				}
			}
			// Example: a VOD at seek bar progress 95000 ms on a coordinator without background
			// pause, while playing, gets seekPosition=95 and is stopped. A paused coordinator
			// without background pause is neither stopped nor paused, only detached.
			if (isLiveWithoutCatchup) {
				controller.stop()
			} else if (controller.supportsBackgroundPause()) {
				controller.pause()
			} else if (!controller.isPaused()) {
				// update URI to provide a resume point for playback to the correct location
				if (!isLiveUri()) {
					// The seek bar progress is converted from ms to seconds.
					val playbackProgressPosition = controlsView!!.seekBarProgress / 1000L
					val currentUri = uri!!
					val seekPosition = playbackProgressPosition.toString()
					val names = currentUri.queryParameterNames
					// Each parameter name is copied once with its first value, and only an
					// existing seekPosition is replaced, so a URI without that parameter gains no
					// resume point.
					val builder = currentUri.buildUpon().clearQuery()
					for (name in names) {
						builder.appendQueryParameter(
							name,
							if (name == "seekPosition") seekPosition else currentUri.getQueryParameter(name)
						)
					}
					uri = builder.build()
				}
				controller.stop()
			}
			// The coordinator is detached in every branch, including the already-paused case.
			controller.detach()
		}
		mediaSessionHandle!!.session.statsReporter.flush()
		updateControlsVisibility(false, false)
		val notifier = PlaybackNotifier.instance
		notifier.hide()
		notifier.reset()

		// clean up any pending postroll listener runnables
		mainHandler.removeCallbacks(postrollListener)
	}

	/**
	 * Checks whether the new live content is restricted and asks to unlock it.
	 *
	 * @return true if the check was started, otherwise false
	 */
	fun updateLiveState(data: ContentData?): Boolean {
		if (data == null) {
			return false
		}
		// A pending unlocked id is taken only when the session has no label yet, and is cleared so
		// it applies to a single session.
		if (currentSession()!!.sourceLabel.isEmpty() && PlaybackIntentFactory.pendingUnlockedContentId.isNotEmpty()) {
			currentSession()!!.sourceLabel = PlaybackIntentFactory.pendingUnlockedContentId
			PlaybackIntentFactory.pendingUnlockedContentId = ""
		}
		// The case-insensitive id match skips the check for content that was already unlocked.
		if (!data.id.equals(currentSession()!!.sourceLabel, ignoreCase = true) && ParentalControlUtils.isBlockedByRating(data)) {
			// Playback is paused before the parental check runs.
			playbackGestureController!!.pause()
			val session = PlaybackSessionManager.getInstance().currentSession
			// The session captured here lets the filter drop a result that arrives after the
			// session has changed; a failed check clears the session and hides the player.
			ParentalCheckStep(ActivitySingleFactory(), activity, data).checkFallback()
				.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
				.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
				.filter { session === PlaybackSessionManager.getInstance().currentSession }
				.subscribe(PlaybackResultConsumer(this, session, data)) { _: Throwable? -> clearSessionInfo() }
			return true
		}
		return false
	}

	fun scheduleControlsHide() {
		// Controls hide after 2 s while seeking and after 8 s otherwise.
		scheduleHide(if (controlsView!!.isSeeking()) 2000 else 8000)
	}

	/**
	 * Remove any previous scheduled hide requests that have not started, and schedule a new hide to occur after the specified duration.
	 *
	 * @param hideAutoDelay the number of milliseconds to wait before schedule hide
	 */
	fun scheduleHide(hideAutoDelay: Int) {
		// Earlier pending hides are removed first, so only one is pending; a new one is scheduled
		// only while the controls are meant to be visible.
		mainHandler.removeCallbacks(autoHideRunnable)
		if (controlsView != null && controlsVisible) {
			mainHandler.postDelayed(autoHideRunnable, hideAutoDelay.toLong())
		}
	}

	/**
	 * Update the views to reflect current controls state. Shown controls are hidden again after 8 seconds.
	 *
	 * @param shouldShow should we show or hide the playback controls
	 * @param animated   should the animation of controls showing/hiding be animated
	 */
	fun updateControlsVisibility(shouldShow: Boolean, animated: Boolean) {
		// The change is posted only when the requested visibility differs; for example, showing
		// twice posts once but reschedules the 8 s hide both times.
		if (shouldShow != controlsVisible) {
			controlsVisible = shouldShow
			mainHandler.post(ControlsVisibilityRunnable(this, animated, shouldShow))
		}

		// schedule animated to disappear if visible
		if (shouldShow) {
			scheduleHide(8000)
		}
	}

	/**
	 * Handles any changes that need to be made to the UI related to the buffering state change. This includes
	 * enabling or disabling various controls that are affected by buffering as well as the buffering spinner.
	 *
	 * @param isLoading whether the player is buffering
	 */
	fun setLoadingState(isLoading: Boolean) {
		// show/hide the loading graphic and any relevant controls based on the state
		bufferingSpinner.visibility = if (isLoading) View.VISIBLE else View.GONE

		// disable touches while buffering
		val windowTouchesEnabled = !isLoading
		// Touches on the tap areas are disabled while loading.
		setTouchListeners(windowTouchesEnabled)
		val controls = controlsView
		if (controls != null) {
			controls.setPlayBtnVisibility(windowTouchesEnabled)
			controlsView!!.forwardBtn.isEnabled = windowTouchesEnabled
			controlsView!!.rewindBtn.isEnabled = windowTouchesEnabled
		}

		// set timestamps if not set
		if (isLoading) {
			val stats = stats!!
			// Each timestamp is stamped only if still 0, so a later loading call keeps the earlier
			// start time.
			if (stats.seekStartMs == 0L) {
				stats.seekStartMs = Clock.elapsedTime()
			}

			if (stats.pauseStartMs == 0L) {
				stats.pauseStartMs = Clock.elapsedTime()
			}
		} else {
			// clear timestamps
			stats!!.recordElapsed()
		}
	}

	/**
	 * Moves the player into the full screen container.
	 */
	fun setFullScreen() {
		val host = host as PlaybackOverlayController
		// The player layer moves from the inline frame into the overlay frame.
		host.playerFrame.removeView(host.playerLayer)
		host.overlayFrame.visibility = View.VISIBLE
		host.overlayFrame.removeAllViews()
		// The guard avoids adding a view that already has a parent, which Android rejects with an
		// exception.
		if (host.playerLayer.parent !== host.overlayFrame) {
			host.overlayFrame.addView(host.playerLayer)
		}
		host.mainLayout.setPadding(0, 0, 0, 0)
		val isTablet = AppManager.isTablet
		val activity = (this.host as PlaybackOverlayController).activity
		// Tablets lock sensor landscape while phones keep the device's orientation setting.
		if (isTablet) {
			activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
		} else {
			OrientationUtils.restoreOrientation(activity)
		}
		// set system UI flags to make full screen
		window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			or View.SYSTEM_UI_FLAG_FULLSCREEN
			or View.SYSTEM_UI_FLAG_IMMERSIVE)
		// The mode is set before the tablet layout and animations, which may read it.
		playbackMode = PlaybackMode.FULL_SCREEN
		val fullScreenHost = this.host as PlaybackOverlayController
		if (AppManager.isTablet) {
			fullScreenHost.applyLayout(false)
			val rotation = fullScreenHost.activity.windowManager.defaultDisplay.rotation
			// Rotation 0 or 2 is Surface.ROTATION_0 or ROTATION_180, in which case the tablet is
			// turned to landscape.
			if (rotation == 0 || rotation == 2) {
				fullScreenHost.rotateToLandscape()
			}
		}
		if (fullScreenHost.recyclerView != null) {
			if (AppManager.isTablet) {
				// Tablets fade the details list out over 250 ms, while phones hide it at once.
				val animator = ObjectAnimator.ofFloat(fullScreenHost.recyclerView, "alpha", 1.0f, 0.0f)
				animator.duration = 250L
				animator.addListener(DetailsFadeOutListener(fullScreenHost))
				animator.start()
			} else {
				fullScreenHost.recyclerView.visibility = View.GONE
			}
		}
	}

	/**
	 * Restores the host layout, animating it in on tablets and fading it in on phones, releases
	 * the orientation lock and switches to inline mode; controls and system UI flags are left as
	 * they are.
	 */
	fun setInlineMode() {
		val host = host as PlaybackOverlayController
		host.restoreLayout()
		if (AppManager.isTablet) {
			host.animateIn()
		} else {
			host.createFadeInAnimator().start()
		}
		// restore device's orientation setting
		OrientationUtils.restoreOrientation((this.host as PlaybackOverlayController).activity)
		playbackMode = PlaybackMode.INLINE
	}

	/**
	 * Provide a shared way to auto-start playback of the next episode.
	 */
	fun startNextEpisode(session: PlaybackSessionInfo) {
		val nextUri = session.nextEpisode
		if (nextUri != null) {
			EventLogger.getInstance().logDebug("MobilePlaybackFragment", "Starting playback for next episode: $nextUri")

			// abort current session
			nextEpisodeButton!!.visibility = View.GONE
			nextEpisodeButton!!.setOnClickListener(null)

			// initialize a new playback session
			PlaybackIntentFactory.launch(activity, nextUri, null, false)
		}
	}

	/**
	 * Start playback of an asset.
	 *
	 * @param uri    the playback URI
	 * @param config a config to for playback
	 */
	fun startPlayback(uri: Uri?, config: PlaybackConfiguration?) {
		// A missing mediaType leaves playOnResume false, while an unknown value makes valueOf
		// throw.
		val mt = uri?.getQueryParameter("mediaType")
		val mediaType = if (mt != null) MEDIA_TYPE.valueOf(mt) else null
		playOnResume = mediaType == MEDIA_TYPE.LIVE
		EventLogger.getInstance().logInfo("MobilePlaybackFragment", "play URI == {}", uri)

		// With the inline player enabled playback always starts inline; otherwise controls are
		// hidden and the player goes full screen.
		if (FeatureFlags.enableInlinePlayer) {
			setInlineMode()
		} else {
			updateControlsVisibility(false, false)
			setFullScreen()
		}

		// save playback information
		this.uri = uri
		playbackConfig = config

		mediaSessionHandle!!.session.authorizeAndStartPlayback(uri!!, config)
		ScreenTracker.trackScreen("Media Player")
	}

	fun stopPlaybackSession() {
		// With a coordinator, playback stops, stats are flushed and the deferred flag is cleared;
		// without one, the flag defers the stop to onSessionEnded.
		val controller = playbackGestureController
		if (controller != null) {
			controller.stop()
			mediaSessionHandle!!.session.statsReporter.flush()
			sessionEnded = false
		} else {
			sessionEnded = true
		}
	}

	fun updateControlsForSession() {
		// Nothing changes unless the manager has a current session with a non-null inner session.
		if (PlaybackSessionManager.getInstance().currentSession?.session != null) {
			// Every mode other than INLINE, including IDLE, takes the full-screen branch.
			if (playbackMode == PlaybackMode.INLINE) {
				// set the inline controls view as the controller view
				controlsView = inlineControls
				controlsView!!.visibility = View.VISIBLE
				fullScreenControls.visibility = View.GONE

				// start the equalizer animation
				val inline = inlineControls
				inline.equalizerImage.visibility = View.VISIBLE
				inline.equalizerImage.setBackgroundResource(R.drawable.equalizer)
				val background = inline.equalizerImage.background
				// The cast requires the equalizer drawable to be an animation list.
				inline.equalizerAnimation = background as AnimationDrawable
				inline.equalizerAnimation!!.start()
			} else {
				// set the full screen controls view as the controller view
				controlsView = fullScreenControls

				// hide inline controls and stop their equalizer
				inlineControls.visibility = View.GONE
				val inline = inlineControls
				val animation = inline.equalizerAnimation
				if (animation != null) {
					animation.stop()
					inline.equalizerAnimation = null
				}
				inline.equalizerImage.background = null

				gestureDetector = GestureDetector(activity, SingleTapGestureListener())
				touchFrame.setOnTouchListener(PlaybackTouchListener(this@MobilePlaybackFragment))
			}

			// release old playback gesture controller
			playbackGestureController?.run {
				this.detach()
				playbackGestureController = null
			}

			// set playback controller for current session
			val receiver = PlaybackSessionManager.getInstance().mediaController
			// Throws if the manager has no media controller.
			playbackGestureController = MobilePlaybackCoordinator(requireActivity(), controlsView!!, receiver!!)
			controlsView!!.setPlaybackControlsListener(this)
			controlsView!!.setTalsaRaControlListener(this)
			controlsView!!.setRecordButtonPresenter(recordingTracker?.let { RecordingOptionsFactory(requireActivity(), it) })
			controlsView!!.setMediaController(playbackGestureController)
			controlsView!!.setAudioModel(audioModel)
			controlsView!!.setAudioTrackPresenter(
				AudioTrackPresenter((AppManager.dependencies as DependencyComponent).clientConfig,
					(AppManager.dependencies as DependencyComponent).stringProvider
				)
			)
			val windowListener = ControlsAnimationListener(this)
			fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
			fadeInAnimation!!.setAnimationListener(windowListener)
			fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
			fadeOutAnimation!!.setAnimationListener(windowListener)
			// Attached last, after the control view is fully wired.
			playbackGestureController!!.attach()
		}
	}

	/** Remote play and seek wait while the PIN overlay is up. */
	override val isBlocked: Boolean
		get() = com.symerex.client.connect.mobile.util.OverlayDialogManager.instance.isShowing()

	/**
	 * Delegates to BackPressHandler with the clear and hide actions; the session passed in may be
	 * null.
	 */
	override fun onBackRequested(): Boolean {
		val handle = mediaSessionHandle
		val session = if (handle != null) handle.session else null
		return BackPressHandler.handle({ clearSessionInfo() }, { hidePlayer() }, session)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Program data from the view model is copied into contentData only when contentData is
		// set; every loading event shows the spinner, whatever its value.
		playbackController = ViewModelProvider(this).get(MobilePlaybackViewModel::class.java)
		playbackController!!.programData.observe(this) { programData: ProgramData? ->
			contentData?.program = programData
		}
		playbackController!!.loading.observe(this) { _: Boolean? ->
			bufferingSpinner.visibility = View.VISIBLE
		}
		talsaRaController = VisualSeekHelper(MobiTalsaRaProvider.getInstance(), mainHandler, this)
	}

	override fun onCreateView(li: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View {
		val view = li.inflate(
			R.layout.fragment_playback,
			container, false
		)

		window = requireActivity().window

		touchFrame = view as InterceptableFrameLayout
		bufferingSpinner = view.findViewById(R.id.media_buffering_spinner)
		playbackSpinner = view.findViewById(R.id.playback_spinner)

		playbackVideoView = view.findViewById(R.id.playback_video_view)
		inlineControls = view.findViewById(R.id.inline_playback_controls)
		fullScreenControls = view.findViewById(R.id.full_screen_playback_controls)
		rewindTapArea = view.findViewById(R.id.rewind_tap_area)
		forwardTapArea = view.findViewById(R.id.fastforward_tap_area)
		textViewMediaStats = view.findViewById(R.id.textviewmediastats)

		nextEpisodeButton = view.findViewById(R.id.float_next_episode_button)

		// the tap areas use the landscape width
		val displayWidth = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			resources.displayMetrics.heightPixels
		} else {
			resources.displayMetrics.widthPixels
		}
		val controlPadding = resources.getDimensionPixelSize(R.dimen.playback_controls_margin)
		val pauseBtnWidth = resources.getDimensionPixelSize(R.dimen.playback_control_pause_button_width)
		val tapAreaWidth = (displayWidth - pauseBtnWidth) / 2 - controlPadding
		rewindTapArea.layoutParams.width = tapAreaWidth
		forwardTapArea.layoutParams.width = tapAreaWidth

		// inline interactions
		inlineControls.setOnClickListener { setFullScreen() }
		rewindGestureDetector = GestureDetector(activity, RewindGestureListener())
		forwardGestureDetector = GestureDetector(activity, ForwardGestureListener())
		// No coordinator exists yet at this point, so this leaves both tap areas without
		// listeners; setLoadingState(false) installs them later.
		setTouchListeners(true)
		window!!.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))

		// register for playback stats
		stats = BufferTracker()

		// setup mediastats view
		val isMediaStatsEnabled = FeatureFlags2.isEnabled(R.string.pref_config_video_diag)
		textViewMediaStats!!.visibility = if (isMediaStatsEnabled == true) View.VISIBLE else View.GONE
		return view
	}

	override fun onDestroy() {
		window!!.decorView.setOnSystemUiVisibilityChangeListener(null)
		talsaRaController = null
		requireActivity().applicationContext
		// The audio model stops listening to its session before the fragment goes away.
		val model = audioModel
		if (model != null) {
			val session = model.playbackSession
			if (session != null) {
				session.removeListener(model.sessionCallback)
			}
			model.tracksListener = null
		}
		if (postrollSubscription != null) {
			postrollSubscription!!.unsubscribe()
			postrollSubscription = null
		}
		super.onDestroy()
	}

	override fun onDestroyView() {
		// Only with a coordinator: stop playback, clear control animations, cancel the pending
		// hide and drop the coordinator.
		if (playbackGestureController != null) {
			// hide controls and clean up callbacks
			stopPlaybackSession()
			controlsView!!.clearAnimation()
			mainHandler.apply {
				removeCallbacks(autoHideRunnable)
				playbackGestureController = null
			}
		}
		PlaybackStatus.getInstance().playing = false
		cancelRewindSubscription()
		val subscription = forwardSubscription
		if (subscription != null) {
			subscription.unsubscribe()
		}
		forwardSubscription = null
		host = null
		// The listener is removed before the handle is released and nulled.
		mediaSessionHandle!!.session.removeListener(playerEventListener)
		mediaSessionHandle!!.release()
		mediaSessionHandle = null
		mediaController!!.unregisterCallback(controlsCallback)
		controlsView?.apply {
			setPlaybackControlsListener(null)
		}

		super.onDestroyView()
	}

	override fun onStart() {
		super.onStart()
		val session = mediaSessionHandle
		val mainHandler = mainHandler
		// A new session is created on first start, after onDestroyView, or when the manager has no
		// current session; an existing handle is released first.
		if (session == null || PlaybackSessionManager.getInstance().currentSession == null) {
			if (mediaSessionHandle != null) {
				EventLogger.getInstance().logDebug(
					"MobilePlaybackFragment",
					"release existing session: {}  and creating a new one",
					mediaSessionHandle!!.session.toString()
				)
				mediaSessionHandle!!.release()
			}
			// This fragment is passed as the SessionOwner whose isBlocked holds remote play and
			// seek back while the PIN overlay shows.
			val handle = PlaybackSessionManager.getInstance().createSession(
				activity, playbackVideoView,
				"MobilePlaybackFragment", this
			)
			mediaSessionHandle = handle

			// make state callbacks to handle host actions.
			handle.session.addListener(playerEventListener)

			// get a media controller for the session
			try {
				mediaController = MediaControllerCompat(activity, mediaSessionHandle!!.session.mediaSessionToken)
				// Callbacks are delivered on the main handler, so controlsCallback can touch views
				// directly.
				mediaController!!.registerCallback(controlsCallback, mainHandler)
			} catch (e: Exception) {
				EventLogger.getInstance().logError(
					"MobilePlaybackFragment",
					"Failed to create MediaControllerCompat with exception {}",
					e.message
				)
			}
			audioModel = AudioModel(mediaController!!, mediaSessionHandle!!.session)
			nextEpisodeController = NextEpisodeButtonController(mediaController!!)
		}

		// Added on every start; onStop removes it again.
		PlaybackSessionManager.getInstance().currentSession?.addListener(blackoutListener)

		// if we have already constructed the playback controller, and have a session,
		// then we can recreate the controller, and resume the playback
		val controller = playbackGestureController
		// A coordinator survives only when the view has not been destroyed since the last
		// updateControlsForSession, for example on return from the background.
		if (controller != null) {
			controller.attach()
			updateControlsVisibility(false, false)
			mainHandler.removeCallbacks(autoHideRunnable)
			// Playback resumes only when something was started and the player is not idle.
			if (uri != null && playbackConfig != null && playbackMode != PlaybackMode.IDLE) {
				// activate system UI flags to play media full screen
				window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					or View.SYSTEM_UI_FLAG_FULLSCREEN
					or View.SYSTEM_UI_FLAG_IMMERSIVE)

				// Live content always resumes; other content resumes only if it was not paused.
				if (isLiveUri() || !playbackGestureController!!.isPaused()) {
					val sessionInfo = currentSession()
					if (sessionInfo == null) {
						startPlayback(uri, playbackConfig)
					} else {
						val content = sessionInfo.programContent
						if (content != null && contentData != null) {
							val currentContent = currentSession()!!.programContent
							val playbackSession = MediaSessionFactory.findSession(mediaController!!.sessionToken)
							val positionSeconds =
								playbackGestureController!!.mediaController.playbackState.position.toInt() / 1000
							// The live offset starts at -1, takes the tracker's position when the
							// tracker follows the same airing, and then takes the larger value
							// from positionFor.
							var liveOffset = -1L
							val startOverPosition: Long
							if (playbackSession != null) {
								startOverPosition = PlaybackUtils.getStartOverPosition(playbackSession)
								val airing = playbackSession.session!!.content.program
								val tracker = playbackSession.programTracker
								if (airing != null) {
									if (airing == tracker.program) {
										liveOffset = tracker.position
									}
								}
								liveOffset = Math.max(liveOffset, tracker.positionFor(airing))
							} else {
								// Without a matching session there is no start over position.
								startOverPosition = -1L
							}
							(ContentRefResolver.resolveContent(content, content.id, content.refTypeName) as rx.Single<*>).toObservable()
								.map(ResumePositionMapper(content, positionSeconds, liveOffset, startOverPosition))
								.subscribe({ resumeUri ->
									contentData = currentContent
									startPlayback(resumeUri, playbackConfig)
								}) { _: Throwable? ->
									startPlayback(uri, playbackConfig)
								}
						} else {
							startPlayback(uri, playbackConfig)
						}
					}
				}
			}
		}
	}

	override fun onStop() {
		super.onStop()

		EventLogger.getInstance().logDebug("MobilePlaybackFragment", "onStop")
		val session = PlaybackSessionManager.getInstance().currentSession
		if (session != null) {
			// remove listeners for device specific events
			session.removeListener(blackoutListener)
			// Device-specific session handling is switched off while stopped.
			session.playbackHelper.enabled = false
		}
		talsaRaController!!.detach()
		// Runs last, after the listeners have been removed.
		onBackgroundStop()
	}

	override fun createPreview(token: MediaSessionCompat.Token?, showBubble: Boolean): TalsaRaOverlay? {
		val provider = MobiTalsaRaProvider.instance
		// A bubble is built only when the provider has a MobiTalsaRa for the token and the
		// fragment has an activity and a view; otherwise the previous bubble, possibly null, is
		// returned.
		if (provider != null && provider.seeks[token] as MobiTalsaRa? != null && activity != null && view != null) {
			// Maps each bubble role to a view id in this fragment's layout.
			val bindings: HashMap<BUBBLE_RESID_KEYWORD, Int> = HashMap()
			bindings[BUBBLE_RESID_KEYWORD.bubble_fade_in_img] = R.id.bubble_thumbnail_in
			bindings[BUBBLE_RESID_KEYWORD.bubble_fade_out_img] = R.id.bubble_thumbnail_out
			bindings[BUBBLE_RESID_KEYWORD.bubble_time_text] = R.id.bubble_textview
			bindings[BUBBLE_RESID_KEYWORD.bubble_cell_root] = R.id.bubble_thumbnail_root
			bindings[BUBBLE_RESID_KEYWORD.seekbar] = R.id.playback_seekbar
			talsaRaBubble = TalsaRaOverlay(
				requireActivity(), MobiTalsaRaProvider.getInstance().seeks[token] as MobiTalsaRa,
				bindings,
				showBubble
			)
		}
		return talsaRaBubble
	}

	/**
	 * Specifies the playback modes supported by MobilePlaybackFragment
	 */
	enum class PlaybackMode {
		/**
		 * No player shown; hidePlayer returns to this mode, and updateControlsForSession treats it
		 * like full screen.
		 */
		IDLE,

		/**
		 * The PlaybackFragment is in the inline mode.
		 */
		INLINE,

		/**
		 * The PlaybackFragment is occupying the entire screen.
		 */
		FULL_SCREEN
	}

	/**
	 * A marker with no members; every use casts the host to PlaybackOverlayController.
	 */
	interface PlaybackHost

	abstract inner class PlaybackGestureListener : GestureDetector.SimpleOnGestureListener() {
		/**
		 * @see GestureDetector.OnDoubleTapListener.onDoubleTap
		 */
		override fun onDoubleTap(ev: MotionEvent): Boolean {
			onDoubleTapAction()
			return true
		}

		/**
		 * @see GestureDetector.OnGestureListener.onDown
		 */
		override fun onDown(ev: MotionEvent): Boolean {
			// Returning true on down keeps the detector getting the rest of the gesture, because
			// the touch listeners return its result.
			return true
		}

		/**
		 * @see GestureDetector.OnDoubleTapListener.onSingleTapConfirmed
		 */
		override fun onSingleTapConfirmed(ev: MotionEvent): Boolean {
			// Hidden controls are shown only in full screen when seeking is allowed, and visible
			// controls are hidden; otherwise the tap does nothing.
			val controls = controlsView
			val isVisible = controls != null && controls.visibility == View.VISIBLE
			val fullScreenMode = playbackMode == PlaybackMode.FULL_SCREEN
			if (!isVisible && canSeek() && fullScreenMode) {
				updateControlsVisibility(true, false)

				// if pause not allowed show message
				if (!playbackGestureController!!.isPauseAllowed()) {
					ToastHelper.show(
						activity!!.applicationContext,
						(AppManager.dependencies as DependencyComponent).stringProvider
							.getString(R.string.playback_control_pause_not_allowed_msg),
						ToastHelper.Duration.SHORT
					)
				}
			} else if (isVisible) {
				updateControlsVisibility(false, true)
			}
			return true
		}

		abstract fun onDoubleTapAction()
	}

	inner class RewindGestureListener : PlaybackGestureListener() {
		/**
		 * @see PlaybackGestureListener.onDoubleTapAction
		 */
		override fun onDoubleTapAction() {
			// Does nothing while stopped or buffering, toasts when the coordinator forbids
			// rewinding, and never seeks in a live session.
			if (!canSeek()) {
				return
			}
			if (!playbackGestureController!!.canRewind()) {
				showSeekNotAllowedToast(this@MobilePlaybackFragment, true)
			} else if (controlsView != null && !isLiveSession()) {
				controlsView!!.rewind()
				scheduleControlsHide()
				// When the controls were hidden or a seek is running, only the rewind button is
				// shown briefly.
				if (controlsView!!.visibility != View.VISIBLE || controlsView!!.isSeeking()) {
					hidePlayerControls(this@MobilePlaybackFragment, true)
				}
			}
		}
	}

	inner class ForwardGestureListener : PlaybackGestureListener() {
		/**
		 * @see PlaybackGestureListener.onDoubleTapAction
		 */
		override fun onDoubleTapAction() {
			// Mirrors rewinding: toasts when fast-forward is forbidden, skips live sessions, and
			// shows only the forward button when controls were hidden or seeking.
			if (!canSeek()) {
				return
			}
			if (!playbackGestureController!!.canFastForward()) {
				showSeekNotAllowedToast(this@MobilePlaybackFragment, false)
			} else if (controlsView != null && !isLiveSession()) {
				controlsView!!.fastForward()
				scheduleControlsHide()
				if (controlsView!!.visibility != View.VISIBLE || controlsView!!.isSeeking()) {
					hidePlayerControls(this@MobilePlaybackFragment, false)
				}
			}
		}
	}

	/**
	 * Used for the full-screen touch frame, where a double tap does nothing and the base class
	 * handles single taps.
	 */
	inner class SingleTapGestureListener : PlaybackGestureListener() {
		/**
		 * @see PlaybackGestureListener.onDoubleTapAction
		 */
		override fun onDoubleTapAction() {
			// intentionally left blank
		}
	}

	companion object {
		const val DEFAULT_FLAG = 0

		/**
		 * Shows only the seek button of the current double-tap seek and keeps the controls visible briefly.
		 */
		@JvmStatic
		fun hidePlayerControls(fragment: MobilePlaybackFragment, rewinding: Boolean) {
			// Example: rewinding=true shows only the rewind button and makes forward INVISIBLE,
			// which keeps its layout space, unlike GONE.
			if (!isLiveSession()) {
				val controls = fragment.controlsView!!
				controls.setSeekBarVisibility(false)
				controls.playBackHeaderView.visibility = View.GONE
				controls.playPauseBtn.visibility = View.INVISIBLE
				controls.forwardBtn.visibility = if (rewinding) View.INVISIBLE else View.VISIBLE
				controls.rewindBtn.visibility = if (rewinding) View.VISIBLE else View.INVISIBLE
				// The controls are marked visible and shown without animation only if they were
				// hidden; the 2 s hide then replaces any pending 8 s one.
				if (!fragment.controlsVisible) {
					fragment.controlsVisible = true
					fragment.mainHandler.post(ControlsVisibilityRunnable(fragment, false, true))
				}
				fragment.scheduleHide(2000)
			}
		}

		@JvmStatic
		fun isLiveSession(): Boolean {
			// Reads the manager's current session, so it works without a fragment instance.
			val session = PlaybackSessionManager.getInstance().currentSession
			return session != null && session.isLive()
		}

		@JvmStatic
		fun showSeekNotAllowedToast(fragment: MobilePlaybackFragment, rewind: Boolean) {
			// Picks the rewind or fast-forward message according to the flag.
			val message = if (rewind) {
				(AppManager.dependencies as DependencyComponent).stringProvider
					.getString(R.string.playback_control_rw_not_allowed_msg)
			} else {
				(AppManager.dependencies as DependencyComponent).stringProvider
					.getString(R.string.playback_control_ff_not_allowed_msg)
			}
			ToastHelper.show(fragment.activity, message, ToastHelper.Duration.SHORT)
		}
	}

}
