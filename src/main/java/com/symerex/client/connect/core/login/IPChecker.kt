/*
 * Keeps two reactions in place while enabled: each network connection triggers an IP verification
 * through the auth controller, and each token refresh reloads the profiles. enable and disable
 * attach and detach both listeners together, guarded by a shared flag so repeated calls do
 * nothing. Both reactions are fire-and-forget subscriptions whose errors are swallowed, and
 * verifyIp runs the blocking verification on the io scheduler.
 */
package com.symerex.client.connect.core.login

import app.auth2.TokenListener
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.RefreshResult
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.util.NetworkUtil
import app.di.DependencyComponent
import app.flags.FeatureFlags2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * IPChecker verifies the client IP whenever the network connects
 * ([NetworkManager.NetworkChangeListener.onNetworkConnected]) and reloads the profiles whenever
 * the access token is refreshed ([TokenListener.onTokenRefreshed]), as long as it is enabled.
 *
 * [AuthController.verifyIpAddress] is used as the IP verification.
 */
class IPChecker(private val mAuthController: AuthController, private val mNetworkManager: NetworkManager) {

    private val mNetworkChangeListener: NetworkManager.NetworkChangeListener = NetworkChangeListener()
    private val mLoginListener: TokenListener = AccessTokenChangeListener()
    /**
     * Guards enable and disable so each listener is registered at most once; it stays false when
     * the feature flag blocks enable, so a later enable checks the flag again.
     */
    private var mEnabled = false

    fun disable() {
        if (mEnabled) {
            mNetworkManager.removeNetworkChangeListener(mNetworkChangeListener)
            EventLogger.getInstance().logInfo(TAG, "disable: unregistering token status listener")
            mAuthController.removeTokenListener(mLoginListener)
            mEnabled = false
        }
    }

    fun enable() {
        if (!mEnabled) {
            // Registration happens only when the flag resolves to false or null; a true result
            // leaves the checker disabled.
            if (FeatureFlags2.requireResource(R.string.pref_config_disable_network_manager_network_change_notification) != true) {
                mNetworkManager.addNetworkChangeListener(mNetworkChangeListener)
                EventLogger.getInstance().logInfo(TAG, "enable: registering token status listener")
                mAuthController.addTokenListener(mLoginListener)
                mEnabled = true
            }
        }
    }

    fun verifyIp(): Completable {
        // Nothing runs until subscription; the verification then runs on an io thread.
        return Completable.create(CompletableOnSubscribe { emitter -> runVerifyIp(emitter) }).subscribeOn(Schedulers.io())
    }

    private fun runVerifyIp(emitter: CompletableEmitter) {
        try {
            // An interruption is passed on as an error; any other exception escaping here is
            // turned into onError by Completable.create.
            mAuthController.verifyIpAddress() // can throw
            emitter.onComplete()
        } catch (ie: InterruptedException) {
            emitter.onError(ie)
        }
    }

    private inner class NetworkChangeListener : NetworkManager.NetworkChangeListener {
        override fun onNetworkConnected(info: NetworkUtil.NetworkInfo) {
            EventLogger.getInstance().logInfo(TAG, "network change detected.  Verifying IP")
            // Failures are dropped and the subscription is not kept, so a verification in progress
            // is not cancelled by disable.
            io.reactivex.rxjava3.core.Completable.wrap(verifyIp()).onErrorComplete().subscribe()
        }

        override fun onNetworkDisconnected() {}
    }

    private inner class AccessTokenChangeListener : TokenListener {
        override fun onTokenRefreshed(result: RefreshResult) {
            EventLogger.getInstance().logDebug(TAG, "IPChecker - onTokenRefreshed: reloading profiles")
            ((AppManager.dependencies as DependencyComponent).profileManager).loadProfilesCompletable().onErrorComplete().subscribe()
        }

        /**
         * Failed refreshes and cleared tokens trigger no reload.
         */
        override fun onTokenRefreshFailed(refreshResult: RefreshResult) {}
        override fun onTokenCleared() {}
    }

    companion object {
        private const val TAG = "IPChecker"

        /** verifyIp's subscribe body, for the R8-merged subscribers that run it. */
        @JvmStatic
        fun runCheck(checker: IPChecker, emitter: CompletableEmitter) = checker.runVerifyIp(emitter)
    }
}
