/*
 * Turns a plugin id into an AuthService2. The string overload resolves the id through
 * PluginId.fromId and falls back to MOBI when nothing matches. The enum overload logs the choice
 * and builds the plugin: three take no arguments, and MOBI gets the device id, the preferences
 * manager and the client config.
 */
package com.symerex.client.connect.mobile.idmplugins

import app.di.DependencyComponent

import com.symerex.client.auth.AuthService2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.mobiidm.MobiIdmPlugin
import com.symerex.client.connect.mobile.idmplugins.arvig.ArvigIdmPlugin
import com.symerex.client.connect.mobile.idmplugins.cspire.CSpireIdmPlugin
import com.symerex.client.connect.mobile.idmplugins.epb.EpbStreamIdmPlugin
import com.symerex.client.util.ExceptionFormatter

class IdmPluginFactory {

    fun createIdmPlugin(id: String): AuthService2 {
        val pluginId = PluginId.fromId(id)
        // An id matching one of the enum strings in any letter case picks that plugin; an unknown
        // or blank id yields MOBI.
        return createIdmPlugin(pluginId?: PluginId.MOBI)
    }

    fun createIdmPlugin(pluginId: PluginId): AuthService2 {
        EventLogger.getInstance().logInfo("IdmPlugin", "Create IDM Plugin of type: ${pluginId.id}")

        val dependencies = AppManager.dependencies

        return when (pluginId) {
            PluginId.EPB -> EpbStreamIdmPlugin()
            PluginId.ARVIG -> ArvigIdmPlugin()
            PluginId.CSPIRE -> CSpireIdmPlugin()
            PluginId.MOBI -> {
                val contentId = ExceptionFormatter.getDeviceId(AppManager.getAppContext())
                // This cast also smart-casts dependencies, so the next line reads clientConfig
                // without another cast.
                val dataSource = (dependencies as DependencyComponent).preferencesManager
                val mobiRestSettings = dependencies.clientConfig
                MobiIdmPlugin(contentId, dataSource, mobiRestSettings)
            }
        }
    }
}
