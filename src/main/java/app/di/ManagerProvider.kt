/*
 * get() returns one manager selected by id. Id 0 makes a new playback MediaSessionManager once the
 * app context passes the AppManager cast. Ids 1 and 3 return the LocationDetectionManager and
 * RecordingManager object references after AirDateCalculator.checkNotNull. Id 2 returns the
 * disaster recovery manager held by the app's DependencyComponent. Any other id makes a new
 * HeartbeatManager.
 */
package app.di

import app.helpers.AirDateCalculator
import app.inject.Factory
import app.playback.MediaSessionManager as PlaybackSessionManager
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import app.reta.HeartbeatManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.recording.RecordingManager

class ManagerProvider(
    @JvmField val holder: AppManagerHolder,
    @JvmField val id: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (id) {
            0 -> {
                // The application context is expected to be the AppManager itself
                AppManager.getAppContext() as AppManager
                PlaybackSessionManager()
            }
            1 -> {
                val manager = LocationDetectionManager
                AirDateCalculator.checkNotNull(manager)
                manager
            }
            // Requires AppManager.dependencies to be a DependencyComponent; a null or different
            // value makes the cast throw.
            2 -> (AppManager.dependencies as DependencyComponent).getDisasterRecoveryManager()
            3 -> {
                val manager = RecordingManager
                AirDateCalculator.checkNotNull(manager)
                manager
            }
            else -> HeartbeatManager()
        }
    }
}
