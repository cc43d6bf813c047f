package com.symerex.client.connect.core.login

import android.os.Handler
import android.os.Looper
import alert.ErrorAlert
import app.auth2.TokenListener
import app.callbacks.DispatchRunnable
import app.di.DependencyComponent
import com.symerex.client.auth.AccountSuspendedException
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ui.alert.ErrorType
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import inputmethod.CallbackDispatcher
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import rx.functions.Action0
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Logs the user in and out and tells its listeners. A login first tries the stored tokens; only
 * when they cannot be used does it prompt for credentials, and then it runs the login sequence.
 * Built by [createLoginController].
 */
class LoginController(
    val authController: AuthController,
    private val userCredentialsPrompter: () -> AuthenticationInfo?,
    private val getLoginSequence: (String?) -> Completable,
    private val getLogoutSequence: () -> Completable
) {
    @Volatile
    var loginStatus: LoginStatus = LoginStatus.LoggedOut
        private set

    /** True while the user is logged out only to log in to another profile. */
    @Volatile
    var switchingProfiles = false

    /** Whether the login screen may pick stored credentials by itself. */
    var allowAutoSelect = true

    /** Set when the user has logged out, so that IP based auto login does not log them in again. */
    var skipIpAutoLogin = false

    private val listeners = CopyOnWriteArraySet<LoginListener>()

    /**
     * Tokens that can no longer be renewed, or an account suspended meanwhile, end the session:
     * the user is told and, once the alert closes, logged out and asked to log in again.
     */
    private val tokenStatusListener = object : TokenListener {
        override fun onTokenRefreshed(result: RefreshResult) {}

        override fun onTokenRefreshFailed(result: RefreshResult) {
            val error = result.error
            if (loginStatus == LoginStatus.LoggedIn && (error is RefreshTokensExpiredException || error is AccountSuspendedException)) {
                val builder = ErrorAlert.ErrorAlertBuilder(ErrorType.AUTHENTICATION_ERROR)
                builder.errorCallback = CallbackDispatcher(this@LoginController, 11)
                builder.show()
            }
        }

        override fun onTokenCleared() {}
    }

    init {
        authController.addTokenListener(tokenStatusListener)
    }

    val isLoggedInOrLoggingIn: Boolean
        get() = loginStatus == LoginStatus.LoggedIn || loginStatus == LoginStatus.LoggingIn

    fun registerListener(listener: LoginListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: LoginListener) {
        listeners.remove(listener)
    }

    /** Logs in, prompting for credentials when the stored tokens cannot be used. */
    @JvmOverloads
    fun tryToLogin(callback: ((LoginStatus) -> Unit)? = null) {
        login(userCredentialsPrompter, callback)
    }

    /** Logs in with the stored tokens only. */
    fun tryToLoginButDoNotPromptForCredentials(callback: (LoginStatus) -> Unit) {
        login(null, callback)
    }

    private fun login(prompter: (() -> AuthenticationInfo?)?, callback: ((LoginStatus) -> Unit)?) {
        if (loginStatus == LoginStatus.LoggedIn || loginStatus == LoginStatus.LoggingIn) {
            callback?.invoke(loginStatus)
            return
        }
        loginStatus = LoginStatus.LoggingIn
        Completable.fromAction {
            // Blocks until the tokens are checked, the user has answered any prompt and the login
            // sequence has run.
            val refreshResult = authController.refreshTokens(false, false)
            val handler = PostAuthLoginSequenceHandler(authController.config.context, authController, getLoginSequence(null))
            val loggedIn = try {
                handler.handlePostAuthResult(refreshResult, prompter)
            } catch (e: InterruptedException) {
                false
            }
            // A logout during the sequence (e.g. after a device limit refusal) has the last word.
            if (loginStatus == LoginStatus.LoggingIn) {
                loginStatus = if (loggedIn) LoginStatus.LoggedIn else LoginStatus.LoggedOut
            }
            EventLogger.getInstance().logInfo(TAG, "Login finished: {}", loginStatus)
            if (loginStatus == LoginStatus.LoggedIn) {
                skipIpAutoLogin = false
                Handler(Looper.getMainLooper()).post(DispatchRunnable(this, 14))
            }
            callback?.invoke(loginStatus)
        }.subscribeOn(Schedulers.io()).subscribe({}, { error ->
            EventLogger.getInstance().logError(TAG, "Login failed {}", error)
            if (loginStatus == LoginStatus.LoggingIn) {
                loginStatus = LoginStatus.LoggedOut
                callback?.invoke(loginStatus)
            }
        })
    }

    /**
     * Moves the session to the profile [profileId]: the logout steps a profile switch keeps (the
     * device stays registered), then the login sequence for that profile, which picks it from the
     * account's profile list (the logout clears the loaded list: it is fetched again first). The
     * sequence runs on an io thread, as its tasks block on the profile manager's own thread.
     * Emits the login status the switch ends in.
     */
    fun switchActiveProfile(profileId: String, justCreated: Boolean): Single<LoginStatus> =
        getLogoutSequence().onErrorComplete()
            .andThen(RxJavaInterop.toV3Completable((AppManager.dependencies as DependencyComponent).profileManager.loadProfilesCompletable()))
            .andThen(getLoginSequence(profileId).subscribeOn(Schedulers.io()))
            .toSingleDefault(LoginStatus.LoggedIn)
            .onErrorReturn { error ->
                EventLogger.getInstance().logError(TAG, "Profile switch failed {}", error)
                LoginStatus.LoggedOut
            }
            .doOnSubscribe {
                switchingProfiles = true
                loginStatus = LoginStatus.LoggingIn
            }
            .doOnSuccess { loginStatus = it }
            .doFinally { switchingProfiles = false }

    /**
     * Runs the logout sequence, drops the tokens and tells the listeners; [callback] runs last. A
     * failing step of the sequence is logged and the user is logged out all the same.
     */
    fun logUserOut(callback: () -> Unit) {
        loginStatus = LoginStatus.LoggingOut
        getLogoutSequence()
            .doOnError { EventLogger.getInstance().logError(TAG, "Logout sequence error {}", it) }
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .subscribe {
                authController.logout()
                loginStatus = LoginStatus.LoggedOut
                skipIpAutoLogin = true
                Handler(Looper.getMainLooper()).post {
                    listeners.forEach { it.onLoggedOut() }
                    callback()
                }
            }
    }

    companion object {
        /** Tag for login logging, separate from the per-class TAG constants. */
        private const val TAG = "Login"

        /** The session's tokens are lost: logs the user out and asks them to log in again. */
        @JvmStatic
        fun onTokenError(controller: LoginController, type: ErrorType?) {
            EventLogger.getInstance().logInfo(TAG, "Token error {}: logging out", type)
            controller.logUserOut { controller.tryToLogin() }
        }

        /** Tells the listeners that the user is logged in; runs on the main thread. */
        @JvmStatic
        fun notifyListenersLoggedIn(controller: LoginController) {
            controller.listeners.forEach { it.onLoggedIn() }
        }

        /**
         * Shows why a home network (HSN) login failed; [callback] runs once the user has closed
         * the alert.
         */
        @JvmStatic
        fun relayHsnLoginFailureAlert(controller: LoginController, error: LoginError, callback: Action0) {
            val builder = ErrorAlert.ErrorAlertBuilder(ErrorType.AUTHENTICATION_ERROR)
            builder.message = error.message
            if (error.shouldShowDiagnosticCode) {
                builder.code = error.code
            }
            builder.buttonListener = LoginResultCallback("hsn_login", controller, callback, error, 0)
            builder.show()
        }

        /** Button handler of the HSN login failure alert: any button goes on with [action]. */
        @JvmStatic
        fun onLoginErrorButtonClick(page: String, controller: LoginController, action: Action0, error: LoginError, which: Int) {
            EventLogger.getInstance().logInfo(TAG, "{}: login error {} closed with button {}", page, error.code, which)
            action.call()
        }

        /** Button handler of the generic HSN failure alert: any button goes on with [action]. */
        @JvmStatic
        fun relayHsnGenericFailureAlert(controller: LoginController, action: Action0, which: Int) {
            EventLogger.getInstance().logInfo(TAG, "HSN failure alert closed with button {}", which)
            action.call()
        }
    }
}
