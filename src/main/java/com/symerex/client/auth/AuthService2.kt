package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import okhttp3.u_2

interface AuthService2 : AutoLoginService {
    val isExternalIdm: Boolean
    fun resetAuthAPI()

    @Throws(AuthenticationException::class)
    fun login(clock: u_2, username: String, pwd: String): AuthenticationInfo
    /**
     * Unlike the annotated methods, failures here are expected to come back inside the
     * RefreshResult.
     */
    fun fetchAuthInfo(clock: u_2, mobiToken: AuthenticationInfo): RefreshResult

    @Throws(AuthenticationException::class)
    fun renewMobiTokensUsingIDAMInfo(clock: u_2, idamInfo: IdmCredentialInfo, streamMgrServer: String): RefreshResult
    fun logout(clock: u_2, mobiToken: AuthenticationInfo)
}
