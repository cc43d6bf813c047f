package app.tasks

import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import io.reactivex.rxjava3.functions.Action

/**
 * Runs after the remote logging config fetch has ended, with or without a config: releases the
 * lock [StartFetchAction] took.
 */
class FinishFetchAction(@JvmField val kind: Int) : Action {
    override fun run() {
        if (RemoteLoggingManager.lock.isHeldByCurrentThread) {
            RemoteLoggingManager.lock.unlock()
        }
    }
}
