/*
 * Contract for logging in with no username or password argument and for refreshing an auto-login
 * token, both throwing AuthenticationException on failure.
 */
package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo
import okhttp3.OkHttpClient

interface AutoLoginService {
    @Throws(AuthenticationException::class)
    fun autoLogin(clock: OkHttpClient): AuthenticationInfo

    @Throws(AuthenticationException::class)
    fun refreshAutoLoginToken(clock: OkHttpClient, authInfo: AuthenticationInfo, streamMgrServer: String?): RefreshResult
}
