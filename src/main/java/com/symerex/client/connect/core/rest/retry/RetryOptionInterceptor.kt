package com.symerex.client.connect.core.rest.retry

import app.di.DependencyComponent

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.NetworkMonitor
import com.symerex.client.util.NetworkUtil
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.random.Random
import rx.subjects.PublishSubject
import java.io.IOException
import java.io.InterruptedIOException

/**
 * Retries only requests tagged with the x-app-options header, whose value names the registry
 * group.
 */
abstract class RetryOptionInterceptor(val context: Context) : Interceptor {

    abstract class RetryInterceptorBase
    val registry = RetryOptionRegistry()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Retry Option
        val request: Request = chain.request()
        val callingClass: String? = request.header(X_APP_OPTIONS_HEADER)
        if (callingClass == null) {
            return chain.proceed(request)
        }
        // The header is stripped so it never reaches the server.
        val newRequest: Request = request.newBuilder()
            .removeHeader(X_APP_OPTIONS_HEADER).build()
        // Fails with ClassCastException unless this is an AuthRetryOptionInterceptor and the chain
        // is a RealInterceptorChain.
        val interceptor = this as AuthRetryOptionInterceptor
        val attempt = RetryAttempt(chain as RealInterceptorChain, newRequest, interceptor)
        //if we have no network - just throw the exception
        if (!NetworkUtil.isNetworkAvailable(context)) {
            throw IOException("network not available")
        }
        if (attempt.shouldRetry()) {
            if (attempt.response == null) {
                throw attempt.exception ?: IOException("retryer returned success with no response")
            }
            return attempt.response!!
        }

        // The first entry in the group whose suffix matches the URL wins, so registry order
        // matters.
        val retryOption = (registry.options[callingClass]
            ?.find { f -> newRequest.url.toString().endsWith(f.api) }
            ?.retryOption) ?: throw IOException(attempt.exception)
        // retry following stuff
        val MAX_RETRIES: Int = retryOption.maxRetries
        var retryCount = 0
        var sleepTime = 0L
        var success = false
        // The post-increment counts each attempt, so MAX_RETRIES of 2 gives at most two extra
        // calls after the first.
        while (!success &&
            retryCount++ < MAX_RETRIES &&
            //if the call was canceled - then exit now
            !chain.call().isCanceled() &&
            !Thread.currentThread().isInterrupted &&
            // with retryOnlyIfLoggedIn set, stop retrying while we are not logged in
            (!retryOption.retryOnlyIfLoggedIn || (AppManager.dependencies as DependencyComponent).loginController.loginStatus == LoginStatus.LoggedIn || (AppManager.dependencies as DependencyComponent).authController.isAuthenticated() )
        ) {
            //in case of retries - make sure to close the response before retrying the next time.
            attempt.response?.close()
            //if the call was canceled - then exit now
            if (chain.call().isCanceled()) {
                throw IOException("call canceled")
            }
            // Backoff grows cumulatively. With a single retry it waits 30 seconds, and otherwise
            // it adds a random number of seconds below 30.
            sleepTime += if (MAX_RETRIES == 1) 30L else Random.Default.nextLong(30L)
            if (retryOption.shouldShowToast) {
                retrySubject.onNext(sleepTime)
            }
            // A returned IOException means the network dropped or the wait was interrupted, and it
            // is thrown below.
            val exception: IOException? = try {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    EventLogger.getInstance().logError(
                        TAG,
                        "sleeping " + sleepTime + " seconds before trying again"
                    )
                    runBlocking(EmptyCoroutineContext) {
                        doWait(sleepTime)
                    }
                } else {
                    IOException("network disconnected")
                }
            } catch (e: InterruptedException) {
                InterruptedIOException(e.message)
            }
            //if we were interrupted for any reason - then we should return the exception
            if (null != exception) {
                throw exception
            }
            //if the call was canceled - then exit now
            if (chain.call().isCanceled()) {
                throw IOException("call canceled")
            }
            //if we had no network - just throw the exception
            if (!NetworkUtil.isNetworkAvailable(context)) {
                throw IOException("network not available")
            }
            // Each retry reuses the same attempt, so response and exception reflect only the
            // latest call.
            success = attempt.shouldRetry()
        }
        if (!success) {
            EventLogger.getInstance().logWarn(
                TAG,
                "retries were not successful for url \"" + chain.request().url + "\" after "
                        + retryCount + " attempts"
            )
            // After failed retries a final response, such as a 5xx, is still returned when there
            // is no exception.
            if (attempt.exception != null) throw attempt.exception!!
        }
        if (attempt.response == null) {
            throw attempt.exception ?: IOException("retryer returned success with no response")
        }
        return attempt.response!!
    }

    // Waits for the backoff time; returns an exception if the network drops meanwhile.
    suspend fun doWait(waitSecs: Long): IOException? {
        val networkManager = (AppManager.dependencies as DependencyComponent).networkManager
        val monitor = NetworkMonitor(networkManager)
        val result = monitor.awaitDisconnect(waitSecs)
        return if (result ==  NetworkMonitor.AwaitDisconnectResult.NETWORK_DISCONNECTED)
            IOException("network disconnected")
        else
            null
    }

    companion object {
        internal const val TAG = "RetryOptionInterceptor"
        private const val X_APP_OPTIONS_HEADER = "x-app-options"

        // Emits backoff times so that RetryOptionUIHandler can show them to the user.
        @JvmField
        val retrySubject: PublishSubject<Long> = PublishSubject.create<Long>()
    }

}
