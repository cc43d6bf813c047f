/*
 * Turns on the IP checker and runs its verification as a completable, ignoring any failure.
 * isCompleted is true whenever the profile manager's in-home check is disabled.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import app.details.episodes.TaskRunnable
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

class IpCheckTask(val ipChecker: IPChecker, val profileManager: ProfileManager, context: Context?) : SequencerTask(context) {

    /**
     * The subscription result is dropped on purpose. Errors go to Functions.ERROR_CONSUMER and completion runs
     * TaskRunnable with argument 7.
     */
    @SuppressLint("CheckResult")
    override fun execute() {
        // The checker is enabled before verifyIp is called.
        ipChecker.enable()
        // onErrorComplete turns a failed verification into normal completion, so the completion
        // callback runs on both outcomes and ERROR_CONSUMER never sees a verification error.
        io.reactivex.rxjava3.core.Completable.wrap(ipChecker.verifyIp()).onErrorComplete()
                .subscribe(CallbackCompletableObserver(Functions.ERROR_CONSUMER, TaskRunnable(this, 7)))
    }

    override fun isCompleted(): Boolean {
        return !profileManager.isInHomeCheckEnabled
    }
}
