/*
 * A sequencer task that, while foregrounding, may force a token refresh for an out-of-home user.
 * It then fails the sequence when the user is out of home and restricted there, once
 * checkUserOutOfHome calls back. Otherwise it completes at once.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

class OOHModeCheckTask(
    context: Context,
    private val profileManager: ProfileManager,
    val authController: AuthController,
    val clientConfig: ClientConfig
) : SequencerTask(context) {

    companion object {
        private const val TAG = "OOHModeCheckTask"
        private const val LOG_MSG = "Accessing account in OOH Blocked Mode. Closing the app."
    }

    /**
     * True when the access token's refresh time is later than the start time of the current
     * sequence.
     */
    private val isTokenRefreshedInCurrentSequence: Boolean
        get() = authController.session.accessToken.refreshTime > AppManager.appLifecycle.sequenceStartTime

    private fun refreshToken() {
        authController.refreshToken(true, true)
    }

    /**
     * All four must hold, and the config key "force_refresh_token_call_if_user_is_ooh" gates it.
     * The last check skips a second refresh within one sequence.
     */
    private fun shouldRefreshOohAccessToken(): Boolean {
        return (AppManager.appLifecycle.isForegrounding()
                && clientConfig.getBoolean("force_refresh_token_call_if_user_is_ooh")
                && !profileManager.isUserInHome
                && !isTokenRefreshedInCurrentSequence)
    }

    override fun execute() {
        if (shouldRefreshOohAccessToken()) {
            EventLogger.getInstance().logError(TAG, "Force Refresh Token due to foregrounding app")
            // The refresh is not awaited before the out-of-home check below.
            refreshToken()
        }

        var handled = false
        val inHome = profileManager.isUserInHome
        if (!inHome) {
            val isOOHBlockedMode = profileManager.isUserRestrictedInOOH() == true
            if (isOOHBlockedMode) {
                EventLogger.getInstance().logError(TAG, LOG_MSG)
                // The task errors only when checkUserOutOfHome invokes this callback.
                profileManager.checkUserOutOfHome { taskError(Exception(LOG_MSG)) }
                handled = true
            }
        }
        // In home, or out of home but unrestricted, completes the task.
        if (!handled) { taskComplete() }
    }

    override fun isCompleted(): Boolean {
        return false
    }
}
