/*
 * A sequencer task that, on execute, tries a silent login and sends the result down one of two
 * paths. When logged in, it loads profiles, checks for suspension, then runs the out-of-home check
 * before it completes. When logged out, it may ask the user to sign in again, but only with
 * anonymous mode on a TV platform. The cancelled flag is set by cancel and cleared by execute. It
 * is read in the login and sign-in-prompt callbacks, so a cancelled task finishes without further
 * steps. A suspended account stops media sessions and shows an alert whose callback calls
 * attemptLogin again, looping through the same path.
 */
package com.symerex.client.connect.core.login.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import alert.AlertBase
import alert.SimpleAlert
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.NetworkManager
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

class ForegroundRestoreLoggedInStateTask(
    context: Context,
    private val loginController: LoginController,
    private val profileManager: ProfileManager,
    private val networkManager: NetworkManager
) : SequencerTask(context) {

    companion object {
        /**
         * Tag used for this task's log entries.
         */
        val TAG = "ForegroundRestoreLoggedInStateTask"

        /** The suspended-account alert's callback: login is tried again. */
        @JvmStatic
        fun handleError(task: ForegroundRestoreLoggedInStateTask, type: ErrorType?) {
            // Retrying goes through the whole path again, so a still-suspended account brings the
            // alert back.
            task.attemptLogin()
        }

        /**
         * checkUserInHome for callers without a task, with the graph's profile manager: the action
         * runs at once unless the user is out of home and restricted there.
         */
        @JvmStatic
        fun runUserInHomeCheck(action: () -> Unit) {
            // The cast throws if the dependency graph is not a DependencyComponent.
            val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
            // Only an explicit true counts as restricted; in home, or out of home but
            // unrestricted, runs the action directly.
            if (!profileManager.isUserInHome && profileManager.isUserRestrictedInOOH() == true) {
                // The action is handed over, so it runs only if and when checkUserOutOfHome calls
                // the Runnable.
                profileManager.checkUserOutOfHome(Runnable { action() })
            } else {
                action()
            }
        }
    }

    /**
     * Read only in callbacks, so work already in flight continues after cancel; the callbacks then
     * just complete the task.
     */
    private var cancelled = false

    private fun attemptLogin() {
        // The result arrives in the callback; no credential screen is shown on this path.
        loginController.tryToLoginButDoNotPromptForCredentials { status ->
            if (cancelled || loginController.switchingProfiles) {
                taskComplete()
            } else if (LoginStatus.LoggedIn == status) {
                // The log-in context is stored as the string "true" or "false", not as a boolean.
                EventLogger.getInstance().retaContextInfo.setLogInContext("true")
                onLoggedIn()
            } else {
                EventLogger.getInstance().retaContextInfo.setLogInContext("false")
                onLoggedOut()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAccountNotSuspended(onNotSuspended: () -> Unit) {
        // The profile load is converted to an RxJava 3 Completable and observed on the main
        // thread, so the alert is shown from the UI thread.
        RxJavaInterop.toV3Completable(profileManager.loadProfilesCompletable())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CallbackCompletableObserver(
                    { _: Throwable -> taskError(IllegalStateException("Foreground Login Sequence was cancelled")) },
                    {
                        // Suspension is read only after profiles have loaded, so it reflects the
                        // fresh profile data.
                        if (profileManager.isAccountSuspended()) {
                            // Stopping sessions is fire-and-forget; the alert is shown without
                            // waiting for it.
                            RxJavaInterop.toV3Completable(MediaSessionFactory.stopAllSessions())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                            // The task is not completed here; it waits for the alert callback to
                            // retry login.
                            ContentUtils.showAuthErrorAlert(
                                MobiAuthErrorAlertGenerator(errorType = MobiAuthErrorAlertGenerator.ErrorType.SUSPENDED)
                            ) { attemptLogin() }
                        } else {
                            onNotSuspended()
                        }
                    }
                )
            )
    }

    /**
     * The alert cannot be dismissed, so onResponse is called once a button is pressed.
     */
    private fun checkIfUserWantsToReauthenticate(onResponse: (Boolean) -> Unit) {
        SimpleAlert.SimpleAlertBuilder().apply {
            titleId = R.string.token_expired_title
            messageId = R.string.sign_in_prompt
            disableCancel()
            positiveButtonTextId = R.string.token_expired_login_yes
            negativeButtonTextId = R.string.token_expired_login_no
            // -1 is the positive button
            buttonListener = AlertBase.ButtonListener { which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onResponse(true)
                } else {
                    // The negative button, or any button other than the positive one, counts as
                    // declining.
                    onResponse(false)
                }
            }
        }.show()
    }

    /**
     * The handled flag keeps onInHome from also running directly when checkUserOutOfHome has taken
     * it.
     */
    private fun checkUserInHome(onInHome: () -> Unit) {
        var handled = false
        val inHome = profileManager.isUserInHome
        if (!inHome) {
            val isOOHBlockedMode = profileManager.isUserRestrictedInOOH() == true
            if (isOOHBlockedMode) {
                profileManager.checkUserOutOfHome(onInHome)
                handled = true
            }
        }
        if (!handled) {
            onInHome.invoke()
        }
    }

    private fun onLoggedIn() {
        checkAccountNotSuspended {
            // Completion is passed as the callback, so the task finishes only once the in-home
            // check lets it through.
            checkUserInHome(this::taskComplete)
        }
    }

    private fun onLoggedOut() {
        // With either condition false, a logged-out user simply completes the task.
        if (FeatureFlags.allowAnonymousMode && loginController.authController.isTvPlatform()) {
            checkIfUserWantsToReauthenticate { loginWanted ->
                if (cancelled) taskComplete() else if (loginWanted) loginController.tryToLogin { taskComplete() } else taskComplete()
            }
        } else {
            taskComplete()
        }
    }

    override fun cancel() {
        cancelled = true
    }

    override fun execute() {
        EventLogger.getInstance().logInfo(TAG, "ForegroundRestoreLoggedInStateTask starting")

        val isNetworkConnected = networkManager.connected
        val isTvPlatform = loginController.authController.isTvPlatform()
        // Reset on each run, so an instance cancelled earlier can run again.
        cancelled = false
        attemptLogin()
    }

    override fun isCompleted(): Boolean {
        // Always false.
        return false
    }

    override fun onFinished() {
        EventLogger.getInstance().logInfo(TAG, "ForegroundRestoreLoggedInStateTask finished")
    }
}
