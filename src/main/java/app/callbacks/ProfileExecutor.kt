/*
 * Runs tasks synchronously: execute returns only after the task finishes, and any exception the
 * task throws reaches the caller.
 */
package app.callbacks

import java.util.concurrent.Executor

/** Runs each task at once on the calling thread: ProfileInstaller writes the app's profile with it. */
class ProfileExecutor(val kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}
