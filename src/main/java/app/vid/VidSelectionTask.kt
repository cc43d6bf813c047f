/*
 * Runs as a sequencer step that has the user pick a VID. execute registers a local broadcast
 * receiver for vid-select-event and opens the VID selection page. When the broadcast arrives, the
 * receiver emits true on the manager's selectionSubject and marks the task complete, and
 * onFinished unregisters it. isCompleted reports true whenever multi-VID is turned off or
 * is_vid_selected is already stored as true.
 */
package app.vid

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.AppConfig
import app.navigation.AppNavigator
import app.navigation.Navigator
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.PreferencesManager

class VidSelectionTask(activity: Activity,
                       private val localBroadcastManager : LocalBroadcastManager,
                       navigator: AppNavigator,
                       private val vidManager: VidSelectionManager): SequencerTask(activity.applicationContext) {

    private val navigator: Navigator = navigator
    private var selectedVidReceiver: VidSelectedReceiver? = null

    override fun execute() {
        // The receiver is registered before navigating, so a selection broadcast sent from the
        // page cannot arrive before anyone is listening.
        selectedVidReceiver = VidSelectedReceiver().also { vidSelectedReceiver ->
            IntentFilter("vid-select-event").also { intentFilter ->
                localBroadcastManager.registerReceiver(vidSelectedReceiver, intentFilter)
            }
        }

        val vidActivityUrl = AppConfig.getBaseUrl() +
                AppConfig.context.getString(R.string.path_vid_selection) +
                "?isDeepLink=false"
        navigator.navigate(vidActivityUrl, -1, null)
    }

    override fun isCompleted(): Boolean {
        // Short-circuits: with multi-VID off, preferences are never read and the task always
        // counts as complete.
        return !FeatureFlags.enableMultiVid ||
                PreferencesManager.getInstance().preferences.getBoolean("is_vid_selected", false)
    }

    override fun onFinished() {
        selectedVidReceiver?.let {
            localBroadcastManager.unregisterReceiver(it)
            // Cleared after unregistering, so a second onFinished call finds null and does not
            // unregister the same receiver again.
            selectedVidReceiver = null
        }
    }

    inner class VidSelectedReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Notify selection subscribers
            vidManager.selectionSubject.onNext(true)
            taskComplete()
        }
    }
}
