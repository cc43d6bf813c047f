/*
 * Holds the context blocks that travel with logged events (app, device, location, user, custom
 * data, common info and session) and fills them from platform APIs, preferences and caller values.
 * Most setters normalise input: strings that StringUtils.isValid rejects become "NA", and booleans
 * become "yes" or "no". setDeviceInfo fills the device block synchronously, then starts an
 * advertising-id lookup on an RxJava io thread, so DeviceAdId is written later on the main thread,
 * or set to "0" on limited tracking or error. A few setters write into EventLogger's singleton
 * objects rather than into this instance.
 */
package com.symerex.client.connect.core.log.event.context

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.CommonEventInfo
import com.symerex.client.connect.core.log.event.session.SessionInfo
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import strings.DictionaryHolder
import display.DisplayHelper
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.Callable
import kotlin.math.pow
import kotlin.math.sqrt
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class EventContext {

    companion object
    {
        const val TAG = "EventContext"

        /** The Fire TV lookup's result: the limit_ad_tracking flag read, so the id or "0" is stored. */
        @JvmStatic
        fun applyFireTvAdvertisingId(context: Context, deviceInfo: DeviceInfo, limited: Boolean) {
            // A missing advertising_id setting gives null from getString, which is stored as is.
            deviceInfo.DeviceAdId = if (limited) "0" else Settings.Secure.getString(context.contentResolver, "advertising_id")
        }

        // Routes a lookup failure to the instance handler, which logs the error and stores "0".
        @JvmStatic
        fun onGooglePlayAdvertisingIdError(eventContext: EventContext, deviceInfo: DeviceInfo, error: Throwable) =
            eventContext.onAdvertisingIdException(deviceInfo, error)
    }

    /**
     * Constant "0"; setDeviceInfo copies it into IS_MANAGED_DEVICE on every call.
     */
    fun isManagedDevice(): String = "0"

    @JvmField
    var appInfo: AppInfo = AppInfo()
    @JvmField
    var deviceInfo: DeviceInfo = DeviceInfo()
    @JvmField
    var locationInfo: LocationInfo = LocationInfo()
    @JvmField
    var userInfo: UserInfo = UserInfo()
    @JvmField
    var customData: CustomData = CustomData()
    var schemaVersion: String = "3.0"
    /**
     * Starts empty; no method here assigns it, so it holds whatever callers set.
     */
    @JvmField
    var filters: String = ""
    @JvmField
    var commonInfo : CommonEventInfo = CommonEventInfo()
    @JvmField
    var screenInstanceId: String = ""
    @JvmField
    var sessionInfo: SessionInfo = SessionInfo()


    @SuppressLint("CheckResult")
    private fun getAdvertisingIdFromFireTV(context: Context, deviceInfo: DeviceInfo) {
        // Advertising ID for Amazon Fire TV
        Observable.fromCallable(
            Callable {
                // getInt without a default throws SettingNotFoundException when the setting is
                // absent, which lands in the error callback and stores "0"; any nonzero value
                // counts as limited.
                Settings.Secure.getInt(context.contentResolver,"limit_ad_tracking") != 0
            }
        )
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            deviceInfo.DeviceAdId = if(it) "0" else Settings.Secure.getString(context.contentResolver,"advertising_id")
        }, {
            onAdvertisingIdException(deviceInfo, it)
        })
    }

    @SuppressLint("CheckResult")
    private fun getAdvertisingIdFromGooglePlayService(context: Context, deviceInfo: DeviceInfo) {
        // Advertising ID for Android Mobile and Android TV
        Observable.fromCallable(Callable {
            // getAdvertisingIdInfo blocks and throws when called on the main thread, which is why
            // subscribeOn moves it to the io scheduler.
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        })
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe( {
            // When ad tracking is limited, "0" is stored instead of the id, matching the Fire TV branch.
            deviceInfo.DeviceAdId = if (it.isLimitAdTrackingEnabled) "0" else it.id
        }, {
            onAdvertisingIdException(deviceInfo, it)
        })
    }

    /**
     * Shared failure path for both lookups, so any error leaves DeviceAdId as "0" rather than
     * stale or unset.
     */
    fun onAdvertisingIdException(deviceInfo: DeviceInfo, it: Throwable) {
        EventLogger.getInstance().logError(TAG, "Failed to get Advertising Id with exception:$it")
        deviceInfo.DeviceAdId = "0"
    }

    /**
     * Returns the diagonal in inches from pixel counts and physical dpi; for 1920x1080 at 96 dpi
     * on both axes that is sqrt(20² + 11.25²) ≈ 22.95.
     */
    private fun screenSizeInInches(context: Context) =
        with(DisplayMetrics()) metrics@{
            with(
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            ) {
                // Fills the DisplayMetrics receiver in place; the labelled this@metrics is needed
                // because the inner with makes WindowManager the default receiver.
                defaultDisplay.getMetrics(this@metrics)
                sqrt((widthPixels.toDouble() / xdpi).pow(2.0) + (heightPixels.toDouble() / ydpi).pow(2.0))
            }
        }

    private fun setAdvertisingId(context: Context, deviceInfo: DeviceInfo) {
        val deviceType = AppManager.getDeviceType()
        // Fire TV reads system settings; every other device type, including unknown ones, goes
        // through Google Play services.
        if (deviceType == DeviceType.FIRE_TV) {
            getAdvertisingIdFromFireTV(context, deviceInfo)
        } else {
            getAdvertisingIdFromGooglePlayService(context, deviceInfo)
        }
    }

    fun setAllowViewDataShare( isAllowedViewDataShare: Boolean) {
        customData.AllowViewDataShare = if(isAllowedViewDataShare) "yes" else "no"
    }

    /**
     * Only carrier and language come from arguments; version and source are read from AppManager,
     * and the package name is used as the source.
     */
    fun setAppInfo(carrierName: String, scheduling_provider: String, language: String) {
        appInfo.AppCarrier = carrierName
        appInfo.AppLanguage = language
        appInfo.AppVersion = AppManager.appInfo.getVersionName()
        appInfo.source = AppManager.getAppContext().packageName
    }

    fun setDeviceInfo(context: Context, deviceType: String) {

        // The screen size is computed before any field is written; toString keeps full double
        // precision, e.g. "22.9478...".
        val screenSizeInInches = screenSizeInInches(context)

        // Refreshes DeviceNetworkType first, so each call also records the current connection.
        updateDeviceNetworkType(context)
        deviceInfo.DeviceType = deviceType
        deviceInfo.DeviceScreenSize = screenSizeInInches.toString()
        deviceInfo.DeviceMfg = Build.MANUFACTURER
        deviceInfo.DeviceTimeZone = "GMT" + TimeUtils.getOffset()
        deviceInfo.DeviceLanguage = DictionaryHolder.deviceLanguage()
        deviceInfo.DeviceOS = "Android"
        // DID uses the caller's context while DEVICE_ID uses the application context.
        deviceInfo.DID = ExceptionFormatter.getDeviceId(context)
        deviceInfo.DEVICE_ID = ExceptionFormatter.getDeviceId(AppManager.getAppContext())
        deviceInfo.DEVICE_MODEL = Build.MODEL
        deviceInfo.RESOLUTION = DisplayHelper.getResolution(AppManager.getAppContext())
        deviceInfo.DENSITY = DisplayHelper.getDensity(AppManager.getAppContext())

        // Returns before the id is known; DeviceAdId keeps its earlier value until the
        // asynchronous callback runs on the main thread.
        setAdvertisingId(context, deviceInfo)
        deviceInfo.IS_MANAGED_DEVICE = isManagedDevice()
    }

    fun setDevicePlatformAndVersion(){
        val deviceType = AppManager.getDeviceType()

        // The prefix shows the platform: Android 11 on Fire TV gives "aft11", on Android TV,
        // phones or tablets "a11". Other device types leave both fields unchanged.
        if( deviceType == DeviceType.FIRE_TV){
            commonInfo.devicePlatform = "Amazon Fire TV"
            commonInfo.platformVersion = "aft${Build.VERSION.RELEASE}"
        }else if( deviceType == DeviceType.ANDROID_TV){
            commonInfo.devicePlatform = "Android TV"
            commonInfo.platformVersion = "a${Build.VERSION.RELEASE}"
        }else if( deviceType == DeviceType.MOBILE || deviceType == DeviceType.TABLET){
            commonInfo.devicePlatform = "Android"
            commonInfo.platformVersion = "a${Build.VERSION.RELEASE}"
        }
    }

    fun setExternalId(externalId: String) {
        customData.ExternalUserId = if(StringUtils.isValid(externalId)) externalId else  "NA"
    }

    fun setInHome(inHome: String) {
        commonInfo.inHome = inHome
    }

    fun setIpAddress(ipAddress: String) {
        commonInfo.ipAddress = ipAddress
    }

    fun setIpv6Exception(string: String) {
        userInfo.Ipv6Exception =  if(StringUtils.isValid(string)) string else  "NA"
    }

    fun setIsScheduledRecordingStatus(isScheduledRecordingEnabled: Boolean) {
        // Writes to EventLogger's shared contentInfo, not to any block held by this instance.
        EventLogger.getInstance().contentInfo.IsScheduledRecording = if(isScheduledRecordingEnabled) "yes" else "no"
    }

    fun setLimitAdTracking(isLimitAdTracking: Boolean) {
        customData.LimitAdTracking = if(isLimitAdTracking) "yes" else "no"
    }

    fun setLocationInfo(geoLocation: String) {
        locationInfo.ValidLocation = geoLocation
    }

    /**
     * Sets user's profile data
     */
    fun setProfileInfo(){
        // Each read falls back to a default when the key is missing; a stored or default value
        // that fails isValid is replaced by "NA".
        val currentUserName = PreferencesManager.getInstance().preferences.getString("current_logged_in_user_name", "NA")
        val currentProfileId = PreferencesManager.getInstance().preferences.getString("pref_current_profile_id", "anonymous")
        val currentProfileName = PreferencesManager.getInstance().preferences.getString("pref_current_profile_name", "anonymous")
        val currentAccountId = PreferencesManager.getInstance().preferences.getString("pref_current_account_id", "NA")


        userInfo.UserID = if(StringUtils.isValid(currentUserName)) currentUserName else  "NA"
        userInfo.ProfileID = if(StringUtils.isValid(currentProfileId)) currentProfileId else  "NA"
        userInfo.ProfileName = if(StringUtils.isValid(currentProfileName)) currentProfileName else  "NA"
        userInfo.UserAccountID = if(StringUtils.isValid(currentAccountId)) currentAccountId else  "NA"
    }

    fun setSessionDuration(sesionDurationTimeStamp: Long?){
        // A null argument throws NullPointerException; otherwise the value is stored as its
        // decimal string, e.g. 5000L becomes "5000".
        sessionInfo.sessionStartTimeStamp = sesionDurationTimeStamp!!.toString()

    }

    fun setSessionInfo( sessionId : String){
        commonInfo.sessionId = sessionId
    }

    fun supportsIpv6Address(supportForIpv6Address: Boolean?) {
        // Null is passed through unchanged, unlike the string setters that substitute "NA".
        userInfo.SupportsIpv6 = supportForIpv6Address
    }

    fun updateDeviceNetworkType(context: Context) {
        deviceInfo.DeviceNetworkType = NetworkUtil.getInstance(context).connectionInfo.getNetworkType()
    }

    fun updateMobiAccountID(newMobiAccountID: String) {
        // Overwrites the UserAccountID that setProfileInfo read from preferences; the two keep
        // whichever ran last.
        userInfo.UserAccountID = if(StringUtils.isValid(newMobiAccountID)) newMobiAccountID else  "NA"
    }

    fun updateZipCode(zipCode: String?) {
        // A valid zip sets the zip-code flag to "true" only when it is not the literal "NA"; for
        // "NA" the value is stored and the flag is left as it was.
        if (StringUtils.isValid(zipCode)) {
            userInfo.Zipcode = zipCode
            if(userInfo.Zipcode!="NA")
                EventLogger.getInstance().retaContextInfo.setZipCodeContext("true")
        }
        else{
            // Any rejected input, including null, stores "NA" and sets the flag to "false".
            userInfo.Zipcode = "NA"
            EventLogger.getInstance().retaContextInfo.setZipCodeContext("false")
        }

    }

}
