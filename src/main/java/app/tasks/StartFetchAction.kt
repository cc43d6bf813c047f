package app.tasks

import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import io.reactivex.rxjava3.functions.Action

/**
 * Runs before the remote logging config is fetched: takes the remote logging lock if it is free, which
 * [FinishFetchAction] releases once the fetch has ended.
 */
class StartFetchAction(@JvmField val kind: Int) : Action {
    override fun run() {
        RemoteLoggingManager.lock.tryLock()
    }
}
