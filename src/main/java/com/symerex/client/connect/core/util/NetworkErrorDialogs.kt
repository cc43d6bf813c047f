package com.symerex.client.connect.core.util

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import alert.AlertBase.ButtonListenerBase
import alert.ErrorAlert.ErrorAlertBuilder
import alert.ErrorAlert.ErrorTypeCallback
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.alert.ErrorType

object NetworkErrorDialogs {

    /**
     * The single button is labelled exit app, and runnable is passed as the error callback.
     */
    fun showNoNetworkDialog(runnable: Runnable?) {
        val builder: ErrorAlertBuilder = ErrorAlertBuilder(ErrorType.NETWORK_ERROR).apply {
            titleId = R.string.no_network_error_title
            messageId = R.string.network_connection_error
            analyticsType = "No connection"
            errorCallback = ErrorTypeCallback { runnable?.run() }
            showProgress = true
            positiveButtonTextId = R.string.exit_app
        }
        builder.show()
    }

    /**
     * Displays a dialog providing the user with a detailed view of a network issue and suggested
     * actions. The positive button opens the android.settings.WIFI_SETTINGS screen.
     *
     * @param runnable the [Runnable] used as the error callback of the alert
     * @param onNegative the [Runnable] to execute when the
     * [DialogInterface.BUTTON_NEGATIVE] button is clicked
     * @param onNeutral the [Runnable] to execute when the
     * [DialogInterface.BUTTON_NEUTRAL] button is clicked
     * @param neutralTextId resource id for string to be used as the neutral button text
     * @param negativeTextId resource id for string to be used as the negative button text
     * @param useDefaultTheme `true` if the default theme should be used when building the
     * dialog
     */
    fun showNetworkSettingsDialog(
        runnable: Runnable,
        onNegative: Runnable?,
        onNeutral: Runnable?,
        neutralTextId: Int,
        negativeTextId: Int,
        useDefaultTheme: Boolean
    ) {
        // Auto dismiss is off, so each button must dismiss the dialog itself where needed.
        val builder: ErrorAlertBuilder = ErrorAlertBuilder(ErrorType.NETWORK_ERROR).apply {
            titleId = R.string.no_network_error_title
            messageId = R.string.network_connection_error
            analyticsType = "No connection"
            errorCallback = ErrorTypeCallback { runnable?.run() }
            positiveButtonTextId = R.string.network_settings
            neutralButtonTextId = neutralTextId
            negativeButtonTextId = negativeTextId
            autoDismiss = false
            disableCancel()
            this.useDefaultTheme = useDefaultTheme
            buttonListener = object : ButtonListenerBase() {
                // Negative and neutral run their optional callback before dismissing the dialog.
                override fun onClick(which: Int) {
                    when (which) {
                        DialogInterface.BUTTON_NEGATIVE -> {
                            onNegative?.run()
                            dialog?.dismiss()
                        }
                        DialogInterface.BUTTON_NEUTRAL -> {
                            onNeutral?.run()
                            dialog?.dismiss()
                        }
                        // Positive opens Wi-Fi settings from the current activity and leaves the
                        // dialog open; if there is no current activity, nothing happens.
                        DialogInterface.BUTTON_POSITIVE -> AppManager.appLifecycle.getCurrentActivity()
                            ?.startActivityForResult(
                                Intent(Settings.ACTION_WIFI_SETTINGS), 0
                            )
                    }
                }
            }
            dismissOnBack = true
            forceFatal = true
        }
        builder.show()
    }
}
