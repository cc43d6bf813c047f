/*
 * Lazily creates one IdmAuthAPI from the session's Retrofit and keeps it in
 * MobiAuthPlugin.idmAuthApiInstance for every plugin. reset clears it, so the next provide builds
 * a new one.
 */
package com.symerex.client.connect.core.login.mobiidm

import com.symerex.client.connect.core.AppManager
import okhttp3.OkHttpClient

object IdmAuthApiProvider {

    fun provide(plugin: MobiAuthPlugin, client: OkHttpClient): IdmAuthAPI {
        var service = MobiAuthPlugin.idmAuthApiInstance
        if (service == null) {
            synchronized(MobiAuthPlugin.singletonAccessLock) {
                // The instance is read again under the lock so that callers racing past the first
                // check build only one.
                service = MobiAuthPlugin.idmAuthApiInstance
                if (service == null) {
                    service = AppManager.sessionHelper.restConnector.getRetrofit(client).create(IdmAuthAPI::class.java)
                    MobiAuthPlugin.idmAuthApiInstance = service
                }
            }
        }
        return service!!
    }

    fun reset(plugin: MobiAuthPlugin) {
        MobiAuthPlugin.idmAuthApiInstance = null
    }

}
