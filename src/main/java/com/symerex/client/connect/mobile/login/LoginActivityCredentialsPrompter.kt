/*
 * Blocks the calling thread until the login screen reports validated credentials or its own
 * dismissal: it listens for both local broadcasts, starts LoginActivity on the UI thread, and
 * waits on a one-count latch that the receiver releases. Calling it on the main thread would stall
 * the thread that delivers local broadcasts.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.EventLogger
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.concurrent.CountDownLatch

private const val TAG = "UserCredentialsPrompter"

fun promptForUserCredentials(context: Context, activity: Activity): AuthenticationInfo? {
    val showLoginScreenFilter =
        IntentFilter().apply {
            addAction(ACTION_USER_CREDENTIALS_VALIDATED)
            addAction(ACTION_LOGIN_SCREEN_DISMISSED)
        }
    val loginScreenLatch = CountDownLatch(1)
    // One-slot array so the receiver callback can hand its result back to this function.
    val authInfoContainer = arrayOfNulls<AuthenticationInfo>(1)

    val showLoginScreenReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == ACTION_USER_CREDENTIALS_VALIDATED) {
                    authInfoContainer[0] = intent.getParcelableExtra(EXTRA_AUTH_INFO)
                }
                // Either action ends the wait, and on dismissal the slot stays null.
                loginScreenLatch.countDown()
            }
        }

    LocalBroadcastManager.getInstance(context)
        .registerReceiver(showLoginScreenReceiver, showLoginScreenFilter)

    activity.runOnUiThread {
        EventLogger.getInstance().logInfo(TAG, "Starting login activity")
        activity.startActivity(Intent(context, LoginActivity::class.java))
    }

    try {
        loginScreenLatch.await()
        return authInfoContainer[0]
    } catch (e: InterruptedException) {
        EventLogger.getInstance()
            .logError(TAG, "got interrupted exception waiting for login")
    } finally {
        // The receiver is unregistered on every exit, including interruption.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(showLoginScreenReceiver)
    }

    return null
}
