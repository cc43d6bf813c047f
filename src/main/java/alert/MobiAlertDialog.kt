/*
 * AlertDialog with the flavored theme that swaps the event logger's content info and screen name
 * while it is visible, and can dismiss itself when the network comes back. onStart saves the
 * current screen name and content info and installs an empty ContentInfo; onStop restores both.
 * When attachNetworkListener is set before start, onStart installs AlertShowListener so a
 * NetworkAlertListener is registered on show, and dismiss unregisters it.
 */
package alert

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import app.di.DependencyComponent
import app.helpers.AppLogger

/**
 * Alert dialog with the flavored theme; it can dismiss itself once the network becomes available.
 */
class MobiAlertDialog(context: Context) : AlertDialog(context, R.style.FlavoredDialogTheme) {

    /**
     * Dismisses the dialog once the network becomes available.
     */
    var attachNetworkListener = false
    /**
     * Listener currently registered with the network manager for this dialog; null when none is
     * registered.
     */
    var networkListener: NetworkAlertListener? = null
    /**
     * Receives button clicks only when dismissOnButtonPress is false, because onCreate then
     * replaces the buttons' default handlers.
     */
    var clickListener: DialogInterface.OnClickListener? = null
    var savedContentInfo: ContentInfo? = null

    /**
     * Specify to dismiss the dialog instantly on pressing the button if needed.
     */
    var dismissOnButtonPress = true

    var screenName = ""

    /**
     * Resets the shared alert state and removes any registered network listener, so the network
     * manager keeps no reference to a closed dialog.
     */
    override fun dismiss() {
        EventLogger.getInstance().logDebug("MobiAlert", "dismiss()")
        AlertBase.reset()
        super.dismiss()
        val listener = networkListener
        if (listener != null) {
            val manager = (AppManager.dependencies as DependencyComponent).networkManager
            manager.connectivityListeners.remove(listener)
            networkListener = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replacing each button's click handler skips the dialog's automatic dismiss, so
        // clickListener decides whether the dialog closes.
        if (!dismissOnButtonPress) {
            EventLogger.getInstance().logDebug("MobiAlert", "disable Dismiss on button press()")
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(View.OnClickListener {
                if (clickListener != null) {
                    clickListener!!.onClick(this@MobiAlertDialog, DialogInterface.BUTTON_POSITIVE)
                }
            })
            getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(View.OnClickListener {
                if (clickListener != null) {
                    clickListener!!.onClick(this@MobiAlertDialog, DialogInterface.BUTTON_NEUTRAL)
                }
            })
            getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(View.OnClickListener {
                if (clickListener != null) {
                    clickListener!!.onClick(this@MobiAlertDialog, DialogInterface.BUTTON_NEGATIVE)
                }
            })
        }
    }

    override fun onDetachedFromWindow() {
        EventLogger.getInstance().logDebug("MobiAlert", "onDetachedFromWindow()")
        super.onDetachedFromWindow()
    }

    override fun onStart() {
        EventLogger.getInstance().logDebug("MobiAlert", "onStart()")
        super.onStart()
        screenName = EventLogger.getInstance().screenViewInfo.ScreenName
        savedContentInfo = EventLogger.getInstance().contentInfo
        // A fresh ContentInfo keeps events logged while the alert is visible from carrying the
        // content info of the screen beneath it.
        val contentInfo = ContentInfo()
        EventLogger.getInstance().contentInfo = contentInfo
        if (attachNetworkListener) {
            val listener = NetworkAlertListener(this)
            setOnShowListener(AlertShowListener(this, listener))

        }
    }

    override fun onStop() {
        EventLogger.getInstance().logDebug("MobiAlert", "onStop()")
        super.onStop()
        EventLogger.getInstance().contentInfo = savedContentInfo
        AppLogger.setScreenName(screenName)
    }
}
