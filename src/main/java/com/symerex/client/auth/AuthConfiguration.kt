package com.symerex.client.auth

import android.content.Context
import com.symerex.client.auth.internal.SharedPrefsAuthTokenStore
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.platform.core.dto.ErrorWrapper
import com.symerex.platform.identity.rest.AuthManagerServiceApi

/**
 * Getters are lambdas so connectors, APIs and host are resolved on each use; authApiGetter and
 * coreApiGetter default to services built from the current auth connector.
 */
data class AuthConfiguration(
    val context: Context,
    val idmPluginProvider: () -> AuthenticationInfoProvider,
    val authRestConnectorGetter: () -> MobiRestConnector,
    val authApiGetter: () -> AuthManagerServiceApi = { authRestConnectorGetter().getNewService(AuthManagerServiceApi::class.java) },
    val coreApiGetter: () -> CoreAPI = { authRestConnectorGetter().getNewService(CoreAPI::class.java) },
    val hostGetter: () -> String,
    val isUnrecoverableAuthError: (ErrorWrapper) -> Boolean,
    val profileInfoFetcher: ProfileInfoProvider,
    val authTokenStore: AuthTokenStore = SharedPrefsAuthTokenStore(context),
    var enableSingleAuthPath: Boolean)
