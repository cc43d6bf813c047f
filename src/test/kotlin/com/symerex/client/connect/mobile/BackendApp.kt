/*
 * Starts a full app on a backend that each test launches first, clearing the process-wide state an
 * earlier test's app left behind before the parent onCreate runs. Order matters: the backend must
 * be up and the statics reset before super.onCreate builds the start. The operator choice comes
 * last because it uses the rest connector that the start creates. Tests reach the backend through
 * the backend field to read and change its store, and onTerminate stops the backend after the app
 * has shut down.
 */
package com.symerex.client.connect.mobile

import alert.AlertBase
import alert.AlertManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.vid.VidSelectionManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthService2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.vending.VendingManager
import server.Backend
import java.util.concurrent.locks.ReentrantLock

/**
 * The whole app (ArvigAppManager's start) with the operator backend stand-in started first, inside the sandbox, so
 * that the HTTP clients the start builds trust it, and with the operator chosen as the operator choice screen
 * (VidSelectionActivity) chooses it: the first of the stand-in's list is saved and announced. The stand-in stops with
 * the app.
 */
class BackendApp : MobileAppManager() {
    /**
     * Assigned first in onCreate; tests use it to read and edit the backend's store.
     */
    lateinit var backend: Backend

    override fun onCreate() {
        // Started before anything else, so the HTTP clients built during super.onCreate find it
        // running.
        backend = Backend.start()
        // Each test's app starts as a new process would: without the alerts, the alert queue's subscriber (an earlier
        // test's activity, never paused), the device registration, the vending model, the preferences (read through
        // the first app's context), the recording API and the live filter's listeners an earlier one left.
        AlertBase.reset()
        AlertManager.instance = null
        com.symerex.client.connect.core.device.DeviceManager.registerResponse = null
        VendingManager.instance = null
        PreferencesManager.instance = null
        RecordingManager.initialized = false
        // The token refresh lock too: an earlier test's profile switch may still hold it on its thread.
        AuthController.refreshLock = ReentrantLock()
        LiveFilterManager.instance = null
        // The local broadcasts' receivers too (an earlier test's screens, never destroyed, would hear this app's broadcasts).
        LocalBroadcastManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
        // Blocks until the operators for the product group named in resources arrive; first()
        // throws if the backend lists none.
        val operators = AppManager.sessionHelper.getRestConnector().getCoreServices().getVidsForProductGroup(getString(R.string.default_config_product_group))
        VidSelectionManager.saveSelectedVid(operators.toBlocking().value().first())
        // Emitting true tells the selection subject's subscribers that an operator is now saved.
        VidSelectionManager.getInstance().selectionSubject.onNext(true)
    }

    /**
     * Takes the IDM plugin from a new instance of the other app manager class, so sign-in goes
     * through that class's plugin.
     */
    override fun createIdmPlugin(): AuthService2 = ArvigAppManager().createIdmPlugin()

    override fun onTerminate() {
        super.onTerminate()
        // The backend stops only after the parent teardown, so that teardown can still reach it.
        backend.stop()
    }
}
