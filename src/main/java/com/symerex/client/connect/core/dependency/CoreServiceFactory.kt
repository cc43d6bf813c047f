/*
 * Hands out core app objects by a fixed id, building a new one on each get(). Id 2 is the
 * exception, since it returns the module's AppManager itself.
 */
package com.symerex.client.connect.core.dependency

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.core.NoOpCoreListener
import app.di.AppManagerHolder
import di.ComponentRegistry
import app.inject.Factory
import strings.StringProvider
import app.vid.VidSelectionManager

// id selects which binding of the module this factory provides.
class CoreServiceFactory(private val module: AppManagerHolder, private val id: Int) : Factory<Any> {

    override fun get(): Any = when(id) {
         0 -> DeviceInfo2(module.appManager)
         1 -> {
             // The map stores the provider function, not its result, so the selected name is read
             // whenever the placeholder is resolved rather than now.
             val map = HashMap<String, () -> Any?>()
             map["{CARRIER_DISPLAY_NAME}"] = SelectedVidNameProvider
             StringProvider(module.appManager, map)
         }
         // Every call with this id returns the same AppManager instance held by the module.
         2 -> module.appManager
         3 -> {
             // The application context must be the AppManager.
             AppManager.getAppContext() as AppManager
             NoOpCoreListener()
         }
         4 -> ComponentRegistry()
         else -> VidSelectionManager().apply { context = module.appManager }
     }
}
