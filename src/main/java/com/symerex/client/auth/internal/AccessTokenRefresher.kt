package com.symerex.client.auth.internal

import com.symerex.client.auth.data.AuthenticationInfo

/** A refresh of [authInfo]'s tokens: the new tokens keep its IDM credential and login source. */
internal class AccessTokenRefresher(val authInfo: AuthenticationInfo)
