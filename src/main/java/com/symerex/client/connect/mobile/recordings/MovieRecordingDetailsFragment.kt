/*
 * Shows the play, record, info and dismiss actions for one movie recording. onCreate looks the
 * recording up by the ref id argument and fills contentData, programId, contentTitle and
 * isScheduledRecording, then subscribes to recording updates that replace contentData when either
 * key matches. onViewCreated finds the buttons and, when a program id is known, fetches program
 * details in the background into contentData. onStart configures the buttons from contentData as
 * it stands at that moment, and a missing recording shows an alert whose dismissal finishes the
 * activity.
 */
package com.symerex.client.connect.mobile.recordings

import alert.AlertBase
import alert.SimpleAlert
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.RecordingButtonBinder
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.RecordingView
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow
import com.symerex.client.connect.mobile.util.OverlayDialogManager
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import rx.Subscription
import app.playback.PlaybackAccess
import rx.schedulers.Schedulers

/**
 * When delegate is null, the activity must implement RecordingView, or the cast in onCreate
 * throws.
 */
class MovieRecordingDetailsFragment(val delegate: RecordingView? = null) : Fragment() {

	private var programId: String? = null
	private var refId: String? = null
	private var contentData: ContentData? = null
	/**
	 * Holds the single live update subscription; loadRecording replaces it and onDestroy ends it.
	 */
	private var recordingSubscription: Subscription? = null
	/**
	 * Read by the host activity for its screen name; stays false until a recording is found.
	 */
	var isScheduledRecording: Boolean = false

	private lateinit var movieInfoButton: Button
	private lateinit var recordButton: Button
	private lateinit var playMovieButton: Button
	private lateinit var dismissButton: ImageButton

	private lateinit var recordButtonPresenter: RecordingOptionsFactory
	/**
	 * Holds the recording's sharedRefId, used as the second match key for updates.
	 */
	private var contentTitle: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		refId = arguments?.getString("mRefId")
		// A fragment the system restores has no delegate; its activity is the delegate.
		activity?.let { recordButtonPresenter = RecordingOptionsFactory(it, delegate ?: it as RecordingView) }
		// Runs before the view exists, so contentData is already set when onStart binds the
		// buttons.
		loadRecording()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.mobile_movies_recording_details, container, false)

		return view
	}

	override fun onDestroy() {
		recordingSubscription?.unsubscribe()
		super.onDestroy()
	}

	/**
	 * Clearing the logged content on pause and setting it again on resume keeps the logger in step
	 * with the screen in front.
	 */
	override fun onPause() {
		// log updated contentData
		EventLogger.getInstance().contentInfo.updateContentData(null)

		super.onPause()
	}

	override fun onResume() {
		// log updated contentData
		EventLogger.getInstance().contentInfo.updateContentData(contentData)

		super.onResume()
	}

	override fun onStart() {
		super.onStart()

		// All three buttons start hidden on every start, so each is shown again only when its case
		// still applies.
		playMovieButton.visibility = View.GONE
		recordButton.visibility = View.GONE
		movieInfoButton.visibility = View.GONE

		// With no contentData, no button is set up and the not-found alert is shown instead.
		// Program details that arrive after onStart change contentData but do not rebind the
		// buttons until the next start.
		contentData?.let {
			// play movie
			if (PlaybackAccess.canPlayInCurrentLocation(it)) {
				playMovieButton.visibility = View.VISIBLE
				playMovieButton.contentDescription = StringUtils.join(playMovieButton.text, contentData?.title, (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.accessibility_recording))
				// The listener reads contentData when clicked, so a later update from the
				// subscription is what gets played.
				playMovieButton.setOnClickListener { MobilePlaybackFlow.resolvePlayback(requireActivity(), contentData, null, true) }
			}

			//record
			contentData?.let {
				// This method does not make recordButton visible again after hiding it above; the
				// binder gets the button together with the presenter set in onCreate.
				RecordingButtonBinder.bind(recordButtonPresenter, recordButton, it, 3, RecordingRefreshCallback(this, 0))
			}

			//movie info
			movieInfoButton.visibility = View.VISIBLE
			movieInfoButton.setOnClickListener { v ->
				OverlayDialogManager.instance.showContentInfo(v.context, contentData, v)
			}

			//dismiss
			dismissButton.setOnClickListener { activity?.finish() }
		} ?: showNotFoundAlert()

	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Only runs when loadRecording found a recording with a program id.
		programId?.let {
			val programDetailsWithRecordingObservable = RecordingManager.fetchProgramDetailsWithIndividualRecording(it)
			// Fetching runs on the io scheduler and results arrive on the main thread; a null
			// result or an error both show the not-found alert.
			programDetailsWithRecordingObservable
				.subscribeOn(Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe({ data: ContentData? ->
					if (data != null) {
						contentData = data
					} else {
						showNotFoundAlert()
					}
				}, { t: Throwable ->
					EventLogger.getInstance().logError("MovieRecordingDetails", "Program details failed to load: {}", t)
					showNotFoundAlert()
				})
		}

		val spinner: ProgressBar = view.findViewById(R.id.details_spinner)
		dismissButton = view.findViewById(R.id.dismiss_button)
		//movie details
		playMovieButton = view.findViewById(R.id.movie_recording_details_play_button)
		recordButton = view.findViewById(R.id.movie_recording_details_delete_button)
		movieInfoButton = view.findViewById(R.id.movie_recording_details_info_button)

	}

	fun loadRecording() {
		// When refId is null or no recording matches, the fields keep their previous values, and
		// the update subscription below is still set up.
		refId?.let { refId ->
			RecordingUtils.getRecordingById(refId)?.let {
				val data = ContentDataFactory.fromRecording(it)
				this@MovieRecordingDetailsFragment.contentData = data
				this@MovieRecordingDetailsFragment.programId = data.recording?.program_id
				this@MovieRecordingDetailsFragment.contentTitle = data.sharedRefId
				// True when the recording lies in the future, which the activity reports as a
				// scheduled recording.
				this@MovieRecordingDetailsFragment.isScheduledRecording = RecordingUtils.isRecordingInFuture(it)
			}
		}

		// update details when a matching recording changes
		recordingSubscription?.unsubscribe()
		// Unsubscribing first keeps repeated calls, such as a refresh from the activity, down to
		// one subscription.
		recordingSubscription = RecordingManager.observeRecordingUpdates()
			.subscribe { data: ContentData ->
				if (programId == data.recording?.program_id || contentTitle == data.sharedRefId) {
					// Either key is enough: an update with the same program_id but a different
					// sharedRefId still matches. The recording is looked up again by its id, so a
					// failed lookup sets contentData to null.
					data.recording?.id?.let { contentData = RecordingUtils.getRecordingById(it)?.let { ContentDataFactory.fromRecording(it) } }
				}
			}
	}

	private fun showNotFoundAlert() {
		AlertBase.reset()
		with(SimpleAlert.SimpleAlertBuilder()) {
			positiveButtonTextId = R.string.ok
			titleId = R.string.rec_not_found_alert_title
			messageId = R.string.movie_rec_not_found_alert_msg
			// Any way the alert closes finishes the host activity, if the fragment is still
			// attached.
			dismissListener = android.content.DialogInterface.OnDismissListener {
				activity?.finish()
			}
			show()
		}
	}

}
