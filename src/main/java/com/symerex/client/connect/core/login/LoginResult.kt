package com.symerex.client.connect.core.login

/**
 * LoginResult represents the outcome of a login state change:
 * the resulting status and any exception that occurred.
 */
data class LoginResult(var loginStatus: LoginStatus,
                       var exception: Exception?)
