/*
 * Adapts a coroutine Job to RxJava 3 Disposable: disposing cancels it, and it reads as disposed
 * once completed.
 */
package com.symerex.client.util

import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Job

class JobDisposable(
    private val job: Job,
) : Disposable {
    override fun isDisposed(): Boolean {
        return job.isCompleted
    }

    override fun dispose() {
        job.cancel()
    }
}
