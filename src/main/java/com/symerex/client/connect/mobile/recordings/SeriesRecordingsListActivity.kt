/*
 * Hosts a SeriesRecordingsListFragment described by the deep link that started it. The last two
 * path segments give the ref type and ref id, and an optional isScheduledRecording query flag is
 * read; all three go to the fragment as arguments. Screen name and screen-view logging defer to
 * the fragment, and a REFRESH_UI action is forwarded to it. A local CLOSE_SERIES_RECORDING_LIST
 * broadcast finishes the activity.
 */
package com.symerex.client.connect.mobile.recordings

import alert.ErrorAlert
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.CoreActivity
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.util.StringUtils

class SeriesRecordingsListActivity : BaseActivity() {

	private lateinit var seriesRecordingsListFragment: SeriesRecordingsListFragment
	private var refType: String? = null
	private var refId: String? = null
	/**
	 * Registered in onCreate and unregistered in onDestroy, matching the activity's lifetime.
	 */
	private val closeListReceiver = CloseListReceiver()

	override fun getScreenName(): String {
		return seriesRecordingsListFragment.title
	}

	override fun logScreenView(screenPath: String?) {
		// Screen views are not logged while the fragment is refreshing.
		if (!seriesRecordingsListFragment.refreshing) {
			super.logScreenView(screenPath)
		}
	}

	override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? {
		return null
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_with_fragment_container)

		val uri = intent.data
		if (uri != null) {
			val pathSegments = StringUtils.nonEmpty(uri.pathSegments)
			if (!pathSegments.isEmpty()) {
				// Example: segments [recordings, series, 42] give refType series and refId 42;
				// with one or two segments only an error is logged and both stay null.
				if (pathSegments.size > 2) {
					refId = pathSegments[pathSegments.size - 1]
					refType = pathSegments[pathSegments.size - 2]
				} else {
					EventLogger.getInstance().logError(CoreActivity.TAG, "Expected refType in path, but deeplink has only ${pathSegments.size}arguments.")
				}
			}
		}

		setupActionBar()

		seriesRecordingsListFragment = SeriesRecordingsListFragment()
		val fragmentArgs = Bundle()
		fragmentArgs.putString("ref_id", refId)
		fragmentArgs.putString("ref_type", refType)
		// True only when the query has the parameter and it parses as true:
		// ?isScheduledRecording=true gives true, while an absent parameter or no data gives false.
		val isScheduledRecording: Boolean = intent?.data?.let{ uri ->
			if (uri.queryParameterNames.contains("isScheduledRecording")){
				uri.getBooleanQueryParameter("isScheduledRecording", false)
			} else {
				false
			}
		} ?: false

		fragmentArgs.putBoolean("is_scheduled_recording", isScheduledRecording)

		// After a recreation these arguments go unused, since the restored fragment keeps its own
		// saved arguments.
		seriesRecordingsListFragment.arguments = fragmentArgs

		val fragmentManager = supportFragmentManager
		// The fragment is added, not replaced, into the container set by this layout; after a
		// recreation the restored fragment is reused.
		val restored = fragmentManager.findFragmentById(R.id.fragment_container) as? SeriesRecordingsListFragment
		if (restored != null) {
			seriesRecordingsListFragment = restored
		} else {
			fragmentManager.beginTransaction().add(R.id.fragment_container, seriesRecordingsListFragment).commit()
		}

		// finish this screen when the series recording list is asked to close
		LocalBroadcastManager.getInstance(this).registerReceiver(closeListReceiver, IntentFilter("com.symerex.mobiconnect.CLOSE_SERIES_RECORDING_LIST"))
	}

	override fun onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeListReceiver)
		super.onDestroy()
	}

	/**
	 * The action string itself is passed on to the fragment; other actions are ignored.
	 */
	override fun refreshUI(action: String?) {
		when (action) {
			"com.symerex.mobiconnect.REFRESH_UI" -> seriesRecordingsListFragment.navigateTo(action)
		}
	}

	inner class CloseListReceiver : BroadcastReceiver() {
		/**
		 * Finishes the outer activity for any matching broadcast, without reading the intent.
		 */
		override fun onReceive(context: Context?, intent: Intent?) {
			finish()
		}
	}
}
