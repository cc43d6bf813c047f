/*
 * A startup task that asks the geofence service whether the device may be used from its current
 * location. isCompleted skips the check under several conditions. execute gets a
 * GeoFenceServiceApi from the app's dependency component, turns its isGeoFenced observable into a
 * Completable and waits for it to finish. Success or any error other than HTTP 403 records the
 * location result, posts a LocationEvent and completes the task. An HTTP 403 instead shows a fatal
 * geolocation alert and leaves the task to the alert's callback.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import app.di.DependencyComponent
import app.flags.FeatureFlags2 as PrefFlags
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.sequencer.tasks.ActionAdapter
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.LocationEvent
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.platform.core.rest.GeoFenceServiceApi
import alert.ErrorAlert as Alert
import retrofit2.HttpException

/**
 * This sequencer task is responsible for checking to see if the Device's location allows usage
 */
class GeoFenceCheck(appContext: Context, val clientConfig: ClientConfig) : SequencerTask(appContext) {

    val logTag: String = GeoFenceCheck::class.java.simpleName

    /**
     * The check is skipped when the preference disables it, when
     * FeatureFlags.enableLocationCheck returns true, when the client config disables it, or
     * when there is no network connection.
     */
    override fun isCompleted(): Boolean {
        // The conditions are evaluated left to right, so the network manager is consulted only
        // when no flag or config value has already skipped the check. An offline device passes
        // without a server call.
        return PrefFlags.getFlag(R.string.pref_disable_geo_location_check) == true || FeatureFlags.enableLocationCheck || clientConfig.getBoolean("disable_geo_fence_check") || !(AppManager.dependencies as DependencyComponent).networkManager.connected
    }

    @SuppressLint("CheckResult")
    override fun execute() {
        val geoFenced = (AppManager.dependencies as DependencyComponent).restConnectorProvider.get()
                .getNewService(GeoFenceServiceApi::class.java)
                .isGeoFenced()
        // fromObservable ignores emitted items, so only completion or error counts. A completed
        // call is treated as inside the fence, whatever value it returns.
        rx.Completable.fromObservable(geoFenced)
                .subscribe({
                    // Inside the geofence: the location is recorded and startup goes on.
                    EventLogger.getInstance().eventContext.setLocationInfo("yes")
                    EventLogger.getInstance().postEvent(LocationEvent())
                    taskComplete()
                }, { throwable: Throwable ->
                    EventLogger.getInstance().eventContext.setLocationInfo("no")
                    EventLogger.getInstance().postEvent(LocationEvent())
                    EventLogger.getInstance().logError(logTag, "GeoFence Error: $throwable")
                    // Only status 403 is treated as outside the fence. Other HTTP codes and
                    // non-HTTP errors complete the task, so startup carries on.
                    if (throwable is HttpException && (throwable as HttpException).code() == 403) {
                        EventLogger.getInstance().logError(logTag, "User is outside the GeoFence")
                        val simpleException = SimpleException(ErrorType.GEO_LOCATION_ERROR)
                        val builder = Alert.ErrorAlertBuilder(simpleException)
                        // The task is not completed on this path. What happens next is left to
                        // TaskCallback with code 3, which is set as the alert's error callback.
                        builder.fatal = true
                        builder.cancelable = false
                        builder.positiveButtonTextId = R.string.close
                        builder.cause = simpleException
                        builder.keepScreenOn = true
                        builder.errorCallback = TaskCallback(this, 3)
                        builder.show()
                    } else {
                        taskComplete()
                    }
                })
    }
}
