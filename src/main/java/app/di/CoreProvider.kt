/*
 * A factory whose id selects the core service that get() returns. Id 0 gives an AwsIotManager on
 * the holder's AppManager, 1 a ClientConfigManager, 2 a DefaultPlaybackStarter and 3 a
 * NetworkManager. Any other id returns PreferencesManager.getInstance().
 */
package app.di

import app.inject.Factory
import app.playback.session.DefaultPlaybackStarter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.pusher.AwsIotManager
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager

class CoreProvider(
    @JvmField val holder: AppManagerHolder,
    @JvmField val id: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (id) {
            0 -> AwsIotManager(holder.appManager)
            1 -> ClientConfigManager()
            // The cast result is discarded, so it only makes this branch throw ClassCastException
            // before the starter is built.
            2 -> {
                // The application context is expected to be the AppManager itself
                AppManager.getAppContext() as AppManager
                DefaultPlaybackStarter()
            }
            3 -> NetworkManager()
            else -> PreferencesManager.getInstance()
        }
    }
}
