/*
 * Reports the current profile id, external IP and admin flag.
 */
package com.symerex.client.auth

interface ProfileInfoProvider {
    val currentProfileId: String?
    val currentExternalIp: String?
    val isAdminProfile: Boolean
}
