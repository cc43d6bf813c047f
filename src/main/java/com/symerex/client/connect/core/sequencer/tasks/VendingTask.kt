/*
 * Base for startup tasks that refresh vending storage, where each subclass decides through
 * isWaitingForRefresh whether the task waits for that refresh. When it waits, completion goes to
 * TaskCompleteAction, and an error is shown in an alert whose dismissal fails the task. When it
 * does not wait, execute completes the task at once and refresh errors are not reported.
 * reportVendingError posts an error event, builds a localized message with any vending error code
 * and shows the alert.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import alert.AlertBuilder
import alert.SimpleAlert
import app.error2.ErrorLabel
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.login.CallbackDispatcher
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.rest.RestUtil
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.error.VendingException
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.functions.Consumer
import strings.StringProvider

abstract class VendingTask(
    val vendingManager: VendingManager,
    val dictionary: StringProvider,
    context: Context
) : SequencerTask(context) {
    /**
     * Errors are ignored unless the task was waiting for the refresh; context!! throws if the task
     * has no context.
     */
    class VendingErrorConsumer(private val waitingForRefresh: Boolean, private val task: VendingTask) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            if (waitingForRefresh) {
                task.reportVendingError(task.context!!, throwable)
            }
        }
    }

    open fun reportVendingError(context: Context, throwable: Throwable) {
        val isVendingException = throwable is VendingException
        // networkError is compared with true, so a null flag counts as not a network error.
        if (isVendingException && (throwable as VendingException).networkError == true) {
            EventLogger.getInstance().postEvent(ErrorEvent("Generic network error", context.getString(R.string.obe_server_error_logging), "Network Error"))
        } else {
            EventLogger.getInstance().postEvent(ErrorEvent("Vending failed", "Vending/Subscriptions failed to initialize", "System Error"))
        }
        // For example, a VendingException with a null errorCode, or any other Throwable, puts an
        // empty code into the message.
        val vendingCode = if (isVendingException && (throwable as VendingException).errorCode != null) throwable.errorCode else ""
        EventLogger.getInstance().logError("Startup Sequence", "Vending Exception while Sign-in status changed: $throwable")
        val dictionaryErrorDescription = dictionary.getString(R.string.vending_error_body, vendingCode)
        // The NET label is built only when RestUtil returns a diagnostic number, converted with
        // toInt; otherwise the alert gets a null code.
        val number = RestUtil.diagnosticCode(throwable)
        val code = if (number != null) {
            val errorLabel = ErrorLabel("NET")
            errorLabel.index = number.toInt()
            errorLabel.applyError(throwable)
            errorLabel.label()
        } else null

        val builder: AlertBuilder = SimpleAlert.Builder()
        builder.messageId = R.string.server_error_title
        builder.message = dictionaryErrorDescription
        builder.setCode(code)
        // Dismissing the alert fails the task through VendingErrorDismissListener, and the action
        // button goes to CallbackDispatcher with the same message.
        builder.dismissListener = VendingErrorDismissListener(this, dictionaryErrorDescription)
        builder.actionCallback = CallbackDispatcher(4, this, dictionaryErrorDescription)
        builder.show()
    }

    /**
     * Read once per execute, so the error consumer, the completion action and the early completion
     * all see the same value.
     */
    protected abstract val isWaitingForRefresh: Boolean

    override fun execute() {
        val waitingForRefresh = isWaitingForRefresh
        EventLogger.getInstance().logInfo("VendingManager", " Updating Vending from task " + javaClass.simpleName + " Waiting for refresh: " + waitingForRefresh)
        // The subscription is not kept, so the refresh cannot be cancelled from this task.
        vendingManager.storage.refresh()
                .subscribe(CallbackCompletableObserver(VendingErrorConsumer(waitingForRefresh, this), TaskCompleteAction(waitingForRefresh, this)))
        // When not waiting, the task completes right away while the refresh may still be running.
        if (!waitingForRefresh) {
            taskComplete()
        }
    }
}
