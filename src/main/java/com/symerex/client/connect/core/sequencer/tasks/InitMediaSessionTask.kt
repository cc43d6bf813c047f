/*
 * Gathers session, profile, device and network values into one MediaInitParams, hands it to
 * BasePlayer and the playback URL builder, then starts background template and thumbnail requests
 * for the live, VOD and recording classes. execute first fires a main-thread action whose errors
 * are ignored, then builds the parameters synchronously, and completes the task before any request
 * finishes. Template fetches run only when the client config enables use_thumbnail_list, and the
 * thumbnail requests are chained after them. fetchTemplate issues one template request and turns
 * any failure into plain completion.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Build
import app.di.DependencyComponent
import app.media.MediaInitParams
import app.player.BasePlayer
import app.playback.PlaybackUrlBuilder
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.datasources.Func1Dispatcher
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.NetworkUtil
import rx.Completable
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Locale

/**
 * Task that performs player initialization
 */
class InitMediaSessionTask(context: Context, private val profileManager: ProfileManager?, val sharedPrefsManager: PreferencesManager, private val urlManager: PlaybackUrlBuilder, private val deviceInfo: DeviceInfo2, private val appInfo: AndroidAppInfo) : SequencerTask(context) {

    /**
     * Nothing after the subscribe below waits for this action, and onErrorComplete turns its
     * failure into completion, so it cannot stop the rest of execute.
     */
    public override fun execute() {
        // we don't care of the failure or success here as startup sequence should go proceed
        Completable.fromAction(TaskCallAction(this, 1))
                .subscribeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .subscribe()
        // The same three classes feed both the init parameters and the per-class template and
        // thumbnail requests below.
        val classList = arrayListOf(SupportedMediaType.LIVE, SupportedMediaType.VOD, SupportedMediaType.RECORDING)
        val sessionConfig = AppManager.sessionHelper.restUrl
        val restUrlProvider = (AppManager.dependencies as DependencyComponent).altRestUrl
        val sessionId = SessionManager.getInstance().getSessionIdString()
        val deviceTypeLabel = AppManager.getDeviceTypeLabel()
        // Missing config values become empty strings rather than nulls in the parameters.
        val carrier = ClientConfigValues.carrier ?: ""
        val product = ClientConfigValues.product ?: ""
        val version = ClientConfigValues.version ?: ""
        // The constructor accepts a null ProfileManager, but execute needs one: the !! throws here
        // if it is absent, before any parameters are set.
        val homeId = profileManager!!.activeProfileId
        val appName = context!!.getString(R.string.applicationid)
        val networkAccess = profileManager.getExtendedProperty("access_network_type")
        // Reduces the in-home flag to the "in" or "out" marker expected by the parameters.
        val locationInfo = if (profileManager.isUserInHome) "in" else "out"
        val lmserver = restUrlProvider.drmLMServerURL31.toExternalForm()
        val rmserver = sessionConfig.drmRMServerURL.toExternalForm()
        val secureHost = ClientConfigValues.secureHost ?: ""
        val applicationIdHash = ExceptionFormatter.getDeviceId(context)
        val clientAppName = AppManager.appName ?: ""
        val userAgent = DeviceInfo2.getUserAgent()
        // Locale.ROOT keeps the lowercasing independent of the device language; for example,
        // "Samsung" becomes "samsung", and a null manufacturer becomes "".
        val manufacturer = Build.MANUFACTURER?.lowercase(Locale.ROOT) ?: ""
        val model = DeviceInfo2.model
        val androidAppVersion = appInfo.getVersionName()
        //Get connection type
        val connectionInfo = NetworkUtil.getConnectionInfo(context)
        val connectionType = connectionInfo.connectionType.getValue()
        val appType = MediaSessionType.MAIN.toString()
        // Formats the display as width x height, for example 1920 and 1080 give "1920x1080".
        val resolution = context.resources.displayMetrics.widthPixels.toString() + "x" + context.resources.displayMetrics.heightPixels.toString()
        val brand = DeviceInfo2.brand
        // PID holds the same session id string as sessionId, read a second time from
        // SessionManager.
        val PID = SessionManager.getInstance().getSessionIdString()
        // The device-id label is "afai" on Fire TV and "adid" on any other device type.
        val DEV_ID_NAME = if (AppManager.getDeviceType() === DeviceType.FIRE_TV) "afai" else "adid"

        //Repackage the initialization values in a POJO
        val params = MediaInitParams(sessionId, deviceTypeLabel, carrier, product, version,
                classList, homeId, appName, networkAccess, locationInfo, lmserver, rmserver,
                secureHost, applicationIdHash, clientAppName, userAgent, manufacturer, model,
                androidAppVersion, connectionType, appType, resolution, brand,
                PID, DEV_ID_NAME)

        //Set player parameters for static access
        BasePlayer.sessionConfig = params

        //Assign data to the media manager
        urlManager.mediaInitParams = params
        // These values are shared unchanged by every template and thumbnail request built below.
        val coreServices = AppManager.sessionHelper.restConnector.getCoreServices()
        val deviceName = AppManager.getDeviceName()
        val versionName = appInfo.getVersionName()
        val localeString = appInfo.getLocaleString()
        val systemVersion = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL
        // Stays empty, completing at once, unless the config flag enables template fetches.
        var templateObservable: Observable<SupportedMediaType> = Observable.empty()
        if (CoreServices.getClientConfig().getBoolean("use_thumbnail_list")) {
            // flatMapCompletable subscribes to all three class requests together and emits no
            // items, only completion once every request is done.
            templateObservable = Observable.from(classList)
                    .flatMapCompletable(FuncAdapter(FetchThumbnailTemplatesCallback(this, coreServices, deviceName, versionName, localeString, deviceModel, systemVersion)))
        }
        // concat subscribes to the thumbnail requests only after the template stream completes, so
        // templates are fetched first; the whole chain runs on the io scheduler.
        Observable.concat(templateObservable, Observable.from(classList)
                .flatMapCompletable(FuncAdapter(ThumbnailsObservableCallback(this, coreServices, deviceName, versionName, localeString, deviceModel, systemVersion))))
                .subscribeOn(Schedulers.io())
                .subscribe()
        // Completes right away; the template and thumbnail requests keep running in the background
        // after the task is finished.
        taskComplete()
    }

    /**
     * Always false, so this check never reports the media session as already set up.
     */
    public override fun isCompleted(): Boolean {
        return false
    }

    companion object {
        /**
         * Requests the template of the given media class, ignoring any failure.
         *
         * @param type The media content type of the template to request.
         * @return Completable of the request.
         */
        @JvmStatic
        fun fetchTemplate(task: InitMediaSessionTask, aquaLocations: String?, coreServices: CoreAPI, type: SupportedMediaType, deviceName: String?, androidAppVersion: String?, localeString: String?, deviceModel: String?, systemVersion: String?, sessionId: String?): Completable {

            // Failures are swallowed by onErrorComplete; on success CreateTemplateRequest handles
            // the result via KotlinFunctionAdapter.
            return coreServices.getTemplate(type.toString(), aquaLocations, deviceName,
                    androidAppVersion, null, localeString, deviceModel, systemVersion, sessionId,
                    "false", 0, "launch_sequence")
                    .doOnSuccess(KotlinFunctionAdapter(CreateTemplateRequestCallback(task, aquaLocations ?: "", type), 10))
                    .toCompletable()
                    .onErrorComplete()
        }
    }
}
