/*
 * Turns a freshly issued token pair into a refresh result, carrying over the credential info and
 * login source from the refresher's current auth info. A valid combination yields the info with a
 * timestamp in seconds; otherwise the result holds a NoTokenToRefresh error and no info.
 */
package com.symerex.client.auth.internal

import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.util.TimeUtils
import com.symerex.platform.identity.dto.Token

import io.reactivex.rxjava3.functions.Function

internal class RefreshResultMapper(private val refresher: AccessTokenRefresher) :
    Function<Token, RefreshResult> {
    override fun apply(newTokenPair: Token): RefreshResult {
        val info = AuthenticationInfo.from(
            newTokenPair,
            refresher.authInfo.idmCredentialInfo,
            refresher.authInfo.loginSource
        )
        val timestampSecs = TimeUtils.currentTimeSecs()
        return if (info.isValid) RefreshResult(
            null,
            info,
            timestampSecs
        ) else RefreshResult(
            NoTokenToRefresh(),
            null,
            null
        )
    }
}
