/*
 * Pairs the id of the profile whose switch failed with the error that was thrown.
 */
package com.symerex.client.connect.core.profile

data class ProfileSwitchError(
        val profileId: String,
        val error: Throwable,
)
