/*
 * Contract for keeping an AuthenticationInfo with its timestamp and reporting login state,
 * username and profiles.
 */
package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo

interface AuthStorage {
    val isLoggedIn: Boolean
    val username: String?
    val profileId: String?
    fun containsProfile(profileId: String): Boolean
    fun getAuthInfo(): AuthenticationInfo?
    val timestamp: Long
    fun clear()
    fun saveAuthInfo(authInfo: AuthenticationInfo, timestamp: Long): Boolean
}
