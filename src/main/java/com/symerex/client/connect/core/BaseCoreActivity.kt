/*
 * Base FragmentActivity that hands activity results, permission results and alerts to shared
 * handlers, and ties a CoreActivityDelegate to the lifecycle. onCreate builds the delegate and
 * registers its refresh receiver for two local broadcast actions. onDestroy unregisters that
 * receiver and resets AlertBase. Between onResume and onPause a fresh ActivityAlertSubscriber is
 * subscribed to AlertManager, so alerts reach the screen only while it is resumed. The delegate is
 * lateinit, so any override here that runs before onCreate would throw
 * UninitializedPropertyAccessException.
 */
package com.symerex.client.connect.core

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import alert.AlertBase
import alert.AlertManager
import alert.ErrorAlert
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.KindCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.PermissionManager

abstract class BaseCoreActivity : FragmentActivity(), ScreenListener {
  /**
   * Used only by onAlert, which passes it to ErrorAlert.showInternal.
   */
  private val alertHandler = KindCallback(this, 7)

  // Activity delegate
  protected lateinit var activityDelegate: CoreActivityDelegate
  val TAG = BaseCoreActivity::class.java.simpleName

  // Screen Event Listener
  final override fun logScreenView() {
  }

  /**
   * Final, so subclasses receive results through the delegate's handleActivityResult, which runs
   * after the framework's own handling.
   */
  final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    activityDelegate.handleActivityResult(requestCode, resultCode, data)
  }

  /**
   * Error alerts are shown through showInternal with alertHandler, and every other alert through
   * show(this).
   */
  override fun onAlert(alert: AlertBase) {
    if (alert is ErrorAlert) {
      AlertManager.getInstance()
      alert.showInternal(this, alertHandler)
    } else {
      AlertManager.getInstance()
      alert.show(this)
    }
  }

  // Lifecycle
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // This must come before registration, since both the receiver and the context come from the
    // delegate.
    activityDelegate = CoreActivityDelegate(this)

    // Listen for subscription changes and UI refresh requests
    val filter = IntentFilter()
    filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED")
    filter.addAction("com.symerex.mobiconnect.REFRESH_UI")
    LocalBroadcastManager.getInstance(activityDelegate.activity).registerReceiver(activityDelegate.refreshReceiver, filter)
  }

  final override fun onDestroy() {
    try {
      // If the receiver is already gone, the IllegalArgumentException is logged at debug level
      // rather than stopping teardown.
      LocalBroadcastManager.getInstance(activityDelegate.activity).unregisterReceiver(activityDelegate.refreshReceiver)
    } catch (illegalArgumentException: IllegalArgumentException) {
      EventLogger.getInstance().logDebug(activityDelegate.tag, "RefreshReceiver is already unregistered")
    }

    AlertBase.reset()
    super.onDestroy()
  }

  final override fun onResume() {
    super.onResume()

    // Recreate the alert subscriber any time the Activity is resumed
    if (activityDelegate.listener != null) {
      // Dropping the earlier subscriber first keeps repeated resumes from leaving an old
      // subscriber attached to AlertManager.
      activityDelegate.listener!!.unsubscribe()
    }

    activityDelegate.listener = ActivityAlertSubscriber(activityDelegate)
    AlertManager.getInstance().subscribe(activityDelegate.listener!!)
    activityDelegate.coreActivity.logScreenView()
  }

  final override fun onPause() {
    super.onPause()

    // Don't handle alerts while paused
    if (activityDelegate.listener != null) {
      activityDelegate.listener!!.unsubscribe()
    }

    // Cleared so that the next onResume finds no subscriber to unsubscribe.
    activityDelegate.listener = null
  }

  final override fun onRefreshAction(action: String) {}
  final override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String?>,
    grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Permission results go to the shared PermissionManager together with the delegate's activity.
    PermissionManager.getInstance()
      .onRequestPermissionsResult(requestCode, permissions, grantResults, activityDelegate.activity)
  }

  companion object {
    @JvmField
    protected val REQUEST_NONE: Int = 0
  }
}
