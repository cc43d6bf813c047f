/*
 * Declares the authentication calls on top of auto-login: login with username and password,
 * fetching auth info for a mobi token, renewing mobi tokens from idm credentials, logout, and
 * resetting the auth API, each network call using the given OkHttpClient.
 */
package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import okhttp3.OkHttpClient

interface AuthService2 : AutoLoginService {
    val isExternalIdm: Boolean
    fun resetAuthAPI()

    @Throws(AuthenticationException::class, java.io.IOException::class)
    fun login(clock: OkHttpClient, username: String, pwd: String): AuthenticationInfo?
    fun fetchAuthInfo(clock: OkHttpClient, mobiToken: AuthenticationInfo): RefreshResult

    @Throws(AuthenticationException::class, java.io.IOException::class)
    fun renewMobiTokensUsingIDAMInfo(clock: OkHttpClient, idamInfo: IdmCredentialInfo, streamMgrServer: String): RefreshResult
    fun logout(clock: OkHttpClient, mobiToken: AuthenticationInfo)
}
