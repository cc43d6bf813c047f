package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo
import okhttp3.u_2

/**
 * Both calls report failure by throwing AuthenticationException rather than returning an error
 * result.
 */
interface AutoLoginService {
    @Throws(AuthenticationException::class)
    fun autoLogin(clock: u_2): AuthenticationInfo

    @Throws(AuthenticationException::class)
    fun refreshAutoLoginToken(clock: u_2, authInfo: AuthenticationInfo, streamMgrServer: String): RefreshResult
}
