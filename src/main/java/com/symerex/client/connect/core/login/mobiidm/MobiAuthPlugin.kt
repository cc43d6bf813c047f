/*
 * Contract for plugins that supply and reset the IdmAuthAPI, plus a shared lock and cached API
 * instance.
 */
package com.symerex.client.connect.core.login.mobiidm

import okhttp3.OkHttpClient

interface MobiAuthPlugin {

    fun getIdmAuthService(client: OkHttpClient): IdmAuthAPI

    fun resetAuthApiInstance()

    companion object {
        //singleton
        val singletonAccessLock = Object()
        var idmAuthApiInstance : IdmAuthAPI? = null
    }

}
