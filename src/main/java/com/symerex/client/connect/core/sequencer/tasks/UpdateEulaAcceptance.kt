/*
 * Treats the EULA as accepted when the active profile's eula_accepted string reads as true or the
 * EULA_ACCEPTED preference is set. Otherwise it marks the admin profile accepted and pushes it
 * through ProfileManager.updateProfile.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.PreferencesManager

/**
 * Task attempts to add that eula was accepted by updating to the backend.
 */
class UpdateEulaAcceptance(val profileManager: ProfileManager,
                           val sharedPrefsManager: PreferencesManager,
                           context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean {

        var eulaAccepted = false

        val currentProfile = profileManager.activeProfile
        if (currentProfile?.eula_accepted != null) {
            // toBoolean is true only for "true" in any letter case, so "TRUE" counts and "yes"
            // does not.
            eulaAccepted = currentProfile.eula_accepted.toBoolean()
        }

        // fall back to the flag stored in shared preferences
        if (!eulaAccepted) {
            eulaAccepted = sharedPrefsManager.preferences.getBoolean("EULA_ACCEPTED", false)
        }

        return eulaAccepted
    }

    override fun execute() {
        val currentProfile = profileManager.adminProfile
        if (currentProfile != null) {
            // Written as "true" so that the isCompleted parse reads it back as accepted.
            currentProfile.eula_accepted = "true"
            val updateProfileCall = profileManager.updateProfile(currentProfile)

            updateProfileCall.subscribe(
                {
                    taskComplete()
                },
                EulaUpdateErrorHandler(this)
            )
        } else {
            // With no admin profile nothing is sent and the task simply completes.
            taskComplete()
        }
    }
}
