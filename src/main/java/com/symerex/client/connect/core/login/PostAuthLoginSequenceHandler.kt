/*
 * Runs a login sequence Completable after authentication and reports whether the user ended up
 * logged in. handlePostAuthResult uses the RefreshResult, the controller and an optional
 * interactive sign-in to decide whether to proceed. Every path that proceeds goes through
 * onHaveToken, which calls runLoginSequence to block the calling thread on the Rx chain built by
 * createLoginSequenceCompletable. That chain runs on the io scheduler and restarts itself after
 * some failures, in the network case only after the user dismisses a dialog.
 */
package com.symerex.client.connect.core.login

import android.content.Context
import app.error.NetworkErrorAlert
import app.error.NoNetworkErrorAlert
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthErrorParser
import com.symerex.client.auth.AuthModeChangedException
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.tasks.VendingUpdateException
import com.symerex.client.connect.core.util.JsonLogHelper
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.RestUtil.isNetworkOrServerError
import com.symerex.client.util.TimeUtils
import com.symerex.client.util.format
import app.error2.ErrorLabel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import retrofit2.HttpException

@Suppress("BlockingMethodInNonBlockingContext")
internal class PostAuthLoginSequenceHandler(
    private val context: Context,
    private val authController: AuthController,
    private val loginSequence: Completable,
) {

    companion object {
        const val TAG = "Login"
    }

    /**
     * Each call wraps the same loginSequence again, so recursing from the error handler
     * resubscribes it from the start, with no limit on how many times.
     */
    private fun createLoginSequenceCompletable(
    ): Completable {
        return loginSequence.subscribeOn(Schedulers.io())
            .onErrorResumeNext { err: Throwable ->
                EventLogger.getInstance()
                    .logError(TAG, "Error performing login sequence: $err")
                EventLogger.getInstance().logError(TAG, err.format())
                when {
                    // A VendingUpdateException, thrown directly or as the cause, restarts the
                    // whole sequence without user input.
                    err is VendingUpdateException || err.cause is VendingUpdateException -> {
                        createLoginSequenceCompletable()
                    }

                    err.isNetworkOrServerError() || (err.cause?.let { it.isNetworkOrServerError() } == true) -> {
                        // The dialog is used when the error is not an HttpException, or when it is
                        // and retriableErrorCheck returns false for the parsed error; an
                        // HttpException the check accepts is passed on as a failure.
                        if (err !is HttpException || !authController.config.retriableErrorCheck.invoke(
                                AuthErrorParser.fromHttpException(
                                    err
                                )
                            )
                        ) {
                            // Show a network error dialog, then run the login sequence again once it is dismissed.
                            Completable.create { emitter ->
                                val diagnosticCode =
                                    RestUtil.diagnosticCode(err)?.let { code ->
                                        ErrorLabel("NET").apply {
                                            index = code.toInt()
                                            applyError(err)
                                        }.label()
                                    }

                                // diagnosticCode is null when RestUtil yields no code for the
                                // error, and the alert is then given a null code.
                                NoNetworkErrorAlert().apply {
                                    this.networkUnavailable = true
                                    checkNetwork(context)
                                    setOkOnly()
                                    code = diagnosticCode
                                    setListener(object : NetworkErrorAlert.RetryListener {
                                        // Retry does nothing; only onCancel completes the emitter,
                                        // so the chain waits until the dialog is dismissed that
                                        // way, and then andThen starts a fresh sequence.
                                        override fun onRetry() {
                                        }

                                        override fun onCancel() {
                                            emitter.onComplete()
                                        }

                                    })
                                    show()
                                }
                            }.andThen(createLoginSequenceCompletable())

                        } else {
                            Completable.error(err)
                        }

                    }

                    else -> {
                        // Any other error ends the chain and reaches the error callback in
                        // runLoginSequence.
                        Completable.error(err)
                    }
                }
            }
    }

    /**
     * Returns false only for an ExecutionException, which runLoginSequence uses to wrap sequence
     * failures; an InterruptedException passes through. The last logged-in profile is recorded
     * only after the sequence completes.
     */
    private fun onHaveToken(): Boolean {
        return try {
            EventLogger.getInstance().logDebug(TAG, "performing login sequence")
            runLoginSequence()
            ProfileManager.setLastLoggedInProfile()
            true
        } catch (e: ExecutionException) {
            JsonLogHelper.logCallError(TAG, "Login sequence", e.cause)
            false
        }
    }

    /**
     * Handles the outcome of the post authentication process and runs the login sequence if
     * possible
     *
     * @param refreshResult Results from authentication flow
     * @param interactiveAuth Function to show ui and complete user authentication
     * @return true if valid tokens are acquired, false otherwise
     */
    fun handlePostAuthResult(
        refreshResult: RefreshResult,
        interactiveAuth: (() -> AuthenticationInfo?)?,
    ): Boolean {
        val error = refreshResult.error

        EventLogger.getInstance().logInfo(TAG, "PostAuthLoginSequenceHandler.handlePostAuthResult START")
        val loggedIn = try {
            // The order of the branches matters. An AuthModeChangedException returns false even if
            // shouldRefresh would hold. An InterruptedException is rethrown only after
            // shouldRefresh has been checked.
            when {
                error is AuthModeChangedException ->{
                    EventLogger.getInstance().logInfo(TAG, "handlePostAuthResult: Authentication Mode is changed.")
                    false
                }
                refreshResult.shouldRefresh() -> {
                    EventLogger.getInstance().logInfo(TAG, "handlePostAuthResult: have unexpired and valid token")
                    onHaveToken()
                }

                error is InterruptedException -> {
                    throw error
                }

                // Don't enter "we should act as logged in" if the refreshResult error is an RefreshTokensExpiredException.
                error !is RefreshTokensExpiredException && authController.shouldActAsLoggedIn() -> {
                    EventLogger.getInstance().logInfo(TAG, "handlePostAuthResult: there was a network/internal error trying to refresh credentials, we are going to act like we are logged in until such time as network recovers")
                    onHaveToken()
                }

                // Interactive sign-in counts only if it returns info that is valid and that
                // applyAuthInfo accepts at the current time; otherwise the result is false and the
                // sequence does not run.
                interactiveAuth != null -> {
                    EventLogger.getInstance().logInfo(TAG, "handlePostAuthResult: do NOT have unexpired and valid token, calling interactive auth")
                    val authResult = interactiveAuth()
                    EventLogger.getInstance().logInfo(TAG, "handlePostAuthResult: interactive auth returned authinfo: $authResult")
                    if (authResult != null && authResult.isValid &&
                        authController.applyAuthInfo(authResult, TimeUtils.now())
                    ) {
                        onHaveToken()
                    } else {
                        EventLogger.getInstance().logError(TAG, "handlePostAuthResult: interactive auth not successful")
                        false
                    }
                }

                else -> {
                    EventLogger.getInstance().logError(TAG, "handlePostAuthResult: no valid token, and no interactive auth")
                    false
                }
            }
        } finally {
            // Because this is in finally, END is logged even when an InterruptedException escapes.
            EventLogger.getInstance().logInfo(TAG, "PostAuthLoginSequenceHandler.handlePostAuthResult END")
        }

        return loggedIn
    }

    /**
     * Blocks the caller until the sequence finishes. Normal completion returns, an
     * InterruptedException is rethrown as is, and any other failure is wrapped in an
     * ExecutionException.
     */
    @Throws(InterruptedException::class)
    internal fun runLoginSequence(
    ) {
        val completable = createLoginSequenceCompletable()
        // Block until the login sequence completes or fails.
        val latch = CountDownLatch(1)
        // This is written on the thread that ends the chain and read after await; the
        // countDown/await pairing makes that write visible here.
        var failure: Throwable? = null
        val observer = CallbackCompletableObserver(
            { e: Throwable ->
                failure = e
                latch.countDown()
            },
            { latch.countDown() }
        )
        completable.subscribe(observer)
        try {
            latch.await()
        } catch (e: InterruptedException) {
            // On interruption the subscription is disposed so the chain, including any pending
            // retry, is cancelled, and the interrupt becomes the failure that is rethrown below.
            observer.dispose()
            failure = e
        }
        val element = failure
        if (element is InterruptedException) {
            throw element
        }
        if (element != null) {
            throw ExecutionException(element)
        }
    }
}
