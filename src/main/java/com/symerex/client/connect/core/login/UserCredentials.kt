/*
 * Holds a username together with an optional, nullable password.
 */
package com.symerex.client.connect.core.login

data class UserCredentials(
    val username: String,
    val password: String?,
)
