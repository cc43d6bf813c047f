package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.mobile.eas.MobileEASController
import eas.EasLifecycleListener

/**
 * Task that registers the emergency alert (EAS) controller on non-TV devices.
 */
internal class EasInitTask: AppManagerTasks.AppTask() {

    override fun run() {
        // TV devices skip this, so no emergency alert listener is registered there.
        if (!AppManager.isTvDevice) {
            val easListener = EasLifecycleListener(MobileEASController())
            AppManager.appLifecycle.addListener(easListener)
        }
    }
}
