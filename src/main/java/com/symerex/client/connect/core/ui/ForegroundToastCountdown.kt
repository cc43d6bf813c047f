package com.symerex.client.connect.core.ui

import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.widget.Toast
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import app.error2.ErrorLabel

/**
 * Countdown that shows a [Toast] every 3 seconds while the application
 * is in the foreground and cancels it when finished.
 *
 * @param context - [Context] for styling
 * @param message - [String] message to display
 * @param toastStyle - [ErrorLabel] to style the message
 * @param toast - Android [Toast] shown before Android O and cancelled on finish
 */
internal class ForegroundToastCountdown(
        private val context: Context,
        private val message: String,
        private val toastStyle: ErrorLabel,
        private val toast: Toast,
        ms: Long
) : CountDownTimer(ms, 3000) {

    /**
     * Only the supplied toast is cancelled; toasts built on O and later are left to expire.
     */
    override fun onFinish() {
        toast.cancel()
    }

    /**
     * Nothing is shown while the app is in the background, though ticks continue.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (AppManager.appLifecycle.state == AppLifecycle.State.FOREGROUND) {
            // From Android O a new toast is built on each tick rather than reusing the supplied
            // one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ToastHelper.show(context.applicationContext, message + " " + toastStyle.label(), ToastHelper.Duration.LONG)
            } else {
                toast.show()
            }
        }
    }
}
