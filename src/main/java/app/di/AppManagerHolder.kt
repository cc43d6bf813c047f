/*
 * Wraps one AppManager for the factories below and builds EpgDmaManager and OperatorSelection from
 * dependencies the caller passes in. It keeps no other state, so each provide call constructs a
 * new instance.
 */
package app.di

import app.operator.OperatorSelection
import app.vid.VidSelectionManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferencesManager

/**
 * The AppManager field is read directly by factories, such as CoreProvider for its id 0 case.
 */
class AppManagerHolder(@JvmField val appManager: AppManager) {

    fun provideEpgDmaManager(ipLocationManager: IpLocationManager, profileManager: ProfileManager,
                             preferencesManager: PreferencesManager) =
        EpgDmaManager(ipLocationManager, profileManager, preferencesManager)

    fun provideOperatorSelection(vidSelectionManager: VidSelectionManager, preferencesManager: PreferencesManager) =
        OperatorSelection(vidSelectionManager, preferencesManager)
}
