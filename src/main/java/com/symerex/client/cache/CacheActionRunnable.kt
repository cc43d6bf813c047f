package com.symerex.client.cache

import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask

/**
 * Runs [action] directly, or hands it to [ForegroundRestoreLoggedInStateTask], depending on [kind].
 */
class CacheActionRunnable(private val action: () -> Unit, private val kind: Int) : Runnable {
    /**
     * Only kind 0 runs the action on the spot; every other value, negative ones included, defers
     * it to the user-in-home check.
     */
    override fun run() {
        when (kind) {
            0 -> action()
            else -> ForegroundRestoreLoggedInStateTask.runUserInHomeCheck(action)
        }
    }
}
