/*
 * Supplies the mobile app's identity plugin: SinglePassIdmPlugin when the client config supports
 * single-pass auth, otherwise ArvigIdmPlugin.
 */
package com.symerex.client.connect.mobile

import com.symerex.client.auth.AuthService2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.mobiidm.SinglePassIdmPlugin
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.idmplugins.arvig.ArvigIdmPlugin
import app.di.DependencyComponent

class ArvigAppManager : MobileAppManager() {
    override fun createIdmPlugin(): AuthService2 {
        // clientConfig comes from the shared dependency container, which must be a
        // DependencyComponent or the cast throws.
        return if (ContentUtils.supportsSinglePassAuth((AppManager.dependencies as DependencyComponent).clientConfig)) {
            SinglePassIdmPlugin()
        } else {
            ArvigIdmPlugin()
        }
    }
}
