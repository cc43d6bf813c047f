/*
 * Gathers what the auth classes take from the app: the context, providers for the IDM plugin, the
 * REST connector and the secure host, error classifiers, profile info and the token store.
 */
package com.symerex.client.auth

import android.content.Context
import com.symerex.client.auth.internal.SharedPrefsAuthTokenStore
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.platform.core.dto.ErrorWrapper
import com.symerex.platform.identity.rest.AuthManagerServiceApi

/**
 * Providers are lambdas, so each use asks again; the API getter defaults call getNewService on
 * whatever connector the provider returns at that moment, and only useRefactoredRefreshLogic can
 * change later.
 */
data class AuthConfiguration(
    val context: Context,
    val idmPluginProvider: () -> AuthService2,
    val coreRestConnectorProvider: () -> MobiRestConnector,
    val authApiGetter: () -> AuthManagerServiceApi = { coreRestConnectorProvider().getNewService(AuthManagerServiceApi::class.java) },
    val coreApiGetter: () -> CoreAPI = { coreRestConnectorProvider().getNewService(CoreAPI::class.java) },
    val coreSecureHostNameProvider: () -> String,
    val isErrorUnrecoverable: (ErrorWrapper) -> Boolean,
    val profileInfoProvider: ProfileInfoProvider,
    val authTokenStore: AuthStorage = SharedPrefsAuthTokenStore(context),
    var useRefactoredRefreshLogic: Boolean,
    val retriableErrorCheck: (ErrorWrapper) -> Boolean = ::isRetriableError)
