package com.symerex.client.connect.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.analytics.FirebaseAnalytics
import com.symerex.client.auth.AuthService2
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.Overrides
import com.symerex.client.connect.core.extensions.AppExtension
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.mobiidm.MobiIdmPlugin
import com.symerex.client.connect.core.login.mobiidm.SinglePassIdmPlugin
import com.symerex.client.connect.core.sequencer.task.TaskSequenceUtils
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.ServerClock
import app.di.AppComponent
import app.dispatch.AppExtensionHolder
import di.AppComponentImpl
import app.di.AppContextModule
import app.di.DependencyComponent
import app.di.DependencyProvider
import app.di.NetworkModule
import app.flags.FeatureFlags2
import app.helpers.ConfigDecryptor
import payload.RetaPayloadSetA
import payloads.RetaErrorPayload
import payloads.RetaPayloadSetB
import payloads.RetaPayloadSetC
import preferences.PreferenceStore
import rx.Completable

/**
 * Application base class that holds the "global" objects of the app and sets up
 * app-wide services when the application is created.
 */
abstract class AppManager : Application() {
    /**
     * Single-pass auth takes no dependencies; the other plugin needs the dependency component set
     * up first, or the cast fails.
     */
    open fun createIdmPlugin(): AuthService2 =
        if (ContentUtils.supportsSinglePassAuth((dependencies as DependencyComponent).clientConfig)) {
            SinglePassIdmPlugin()
        } else {
            MobiIdmPlugin(
                    ExceptionFormatter.create(instance),
                    (dependencies as DependencyComponent).preferencesManager,
                    (dependencies as DependencyComponent).clientConfig
            )
        }

    /**
     * Order matters: instance must be set before anything that reads AppManager.instance, and the
     * feature flag context before its preference store.
     */
    override fun onCreate() {
        super.onCreate()
        ServerClock.getInstance()
        appName = getString(R.string.app_name)
        instance = this
        appInfo = AndroidAppInfo(this)

        FeatureFlags2.context = applicationContext
        FeatureFlags2.preferences = PreferenceStore(FeatureFlags2.context)
        var enabled = true
        var lmaoInstalled = false
        // Checks whether the lmao package is installed
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // is installed.
            FeatureFlags2.context.packageManager.getPackageInfo("com.symerex.client.connect.lmao", PackageManager.GET_ACTIVITIES)
            lmaoInstalled = true
        } catch (e: Exception) {
        }
        if (lmaoInstalled) {
            val scheme = FeatureFlags2.context.getString(R.string.scheme)
            val prepopulatedFlavorsKey = FeatureFlags2.context.getString(R.string.pref_config_prepopulated_flavors)
            val clearLiteOverridesKey = FeatureFlags2.context.getString(R.string.pref_config_clear_lite_lmao_overrides)
            val clearLiteOverrides: Boolean? = false
            val clearEasterEggOverridesKey = FeatureFlags2.context.getString(R.string.pref_config_clear_easter_egg_overrides)
            val clearEasterEggOverrides: Boolean? = true
            // clearEasterEggOverrides is always non-null here, so flags are disabled only when the
            // scheme test passes.
            if ((clearLiteOverrides != null || clearEasterEggOverrides != null) && scheme.equals(null)) {
                enabled = false
            }
        }
        FeatureFlags2.enabled = enabled

        // The token lifetime overrides are set once at startup and shared through Overrides for the
        // whole process.
        Overrides.mobiAccessTokenTtl = RetaPayloadSetC(3)
        Overrides.mobiRefreshTokenTtl = RetaErrorPayload(5)
        Overrides.idmAccessTokenTtl = RetaPayloadSetA(4)
        Overrides.idmRefreshTokenTtl = RetaPayloadSetB(3)

        //Calling the instance to force initialization of analytics.
        FirebaseAnalytics.getInstance(this)

        //Discover runtime extensions named in the manifest metadata. The named classes
        //may not be on this classpath.
        val metaData = packageManager.getPackageInfo(packageName,
                PackageManager.GET_META_DATA).applicationInfo.metaData
        // Matches keys with exactly one segment after the appextension prefix, e.g.
        // com.symerex.client.connect.appextension.foo but not a deeper key with another dot.
        val extensionKey = Regex("^com\\.mobitv\\.client\\.connect\\.appextension\\.[^.]+$")
        metaData?.keySet()?.forEach { key ->
            if (extensionKey.matches(key)) {
                val className = metaData.getString(key)
                if (className != null) {
                    // Only a missing class is caught; a class that cannot be instantiated throws
                    // out of onCreate.
                    try {
                        val extensionClass = Class.forName(className)
                        if (AppExtension::class.java.isAssignableFrom(extensionClass)) {
                            val extension = extensionClass.newInstance() as AppExtension
                            AppExtensionHolder.registeredExtensions.add(extension)
                            EventLogger.getInstance().logDebug("ExtensionRegistry", "registered extension $className")
                        } else {
                            EventLogger.getInstance().logWarn("ExtensionRegistry", "class $className not an AppExtension class")
                        }
                    } catch (e: ClassNotFoundException) {
                        EventLogger.getInstance().logError("ExtensionRegistry", e.toString())
                    }
                } else {
                    EventLogger.getInstance().logWarn("ExtensionRegistry", "appextension metadata value $key not a class name!")
                }
            }
        }
    }

    /**
     * onTerminate is only called on emulated processes, so this cleanup does not run on real
     * devices.
     */
    override fun onTerminate() {
        unregisterActivityLifecycleCallbacks(appLifecycle.activityCallbacks)
        Fresco.shutDown()
        super.onTerminate()
    }

    abstract fun getAuthenticationInfo(): AuthenticationInfo

    abstract fun createStartupTask(): TaskSequenceUtils

    /** Builds, on each call, the startup sequence that the app lifecycle runs. */
    abstract fun createStartupSequenceProvider(): () -> Completable

    /** The IDM plugin the auth controller signs in with; the same instance on every call. */
    abstract fun getIdmPlugin(): AuthService2

    /** Asks the user to sign in; returns the validated credentials, or null when the user declines. */
    abstract fun promptForUserCredentials(): AuthenticationInfo?

    companion object {
        lateinit var instance: AppManager

        lateinit var componentFactory: AppComponent

        /** Dependency injection of various singleton services  */
        @JvmField
        var dependencies: DependencyProvider? = null

        lateinit var sessionHelper: ServiceContainer

        /** The graph's services as the data sources reach them (search client and the rest). */
        lateinit var apiHelper: ServiceContainer

        /** The same services under the name the TV screens and recording tasks use. */
        lateinit var services: ServiceContainer

        @JvmStatic
        var extraInfo: String? = null

        @JvmStatic
        var appName: String? = ""

        /** Returns the app context, falling back to the application instance when dependencies are not set up  */
        @JvmStatic
        fun getAppContext(): Context {
            // Before initDependencies runs, this returns the application itself.
            return if (dependencies != null) (dependencies as DependencyComponent).appComponent.contextProvider.get() else instance
        }

        /** Utility method to get the current activity  */
        @JvmStatic
        fun getCurrentActivity(): Activity {
            // Throws if appLifecycle has not been assigned yet.
            return appLifecycle.getCurrentActivity()!!
        }

        @JvmStatic
        fun getDeviceType(): DeviceType {
            val fac = (dependencies as DependencyComponent).deviceInfo
            return fac.deviceType
        }

        @JvmStatic
        fun getDeviceName(): String {
            val fac = (dependencies as DependencyComponent).deviceInfo
            return fac.deviceTypeName
        }

        @JvmStatic
        fun getDeviceTypeLabel(): String {
            val fac = (dependencies as DependencyComponent).deviceInfo
            return fac.context.getString(if (fac.isTv) R.string.device_type_tv_media else R.string.device_type)
        }

        @JvmStatic
        fun getDeviceTypeGaLabel(): String {
            val fac = (dependencies as DependencyComponent).deviceInfo
            return fac.context.getString(if (fac.isTv) R.string.device_type_ga_tv else R.string.device_type_ga)
        }

        /**
         * When the sequence is still only INITIALIZED this completes at once instead of waiting on
         * the startup completable.
         */
        @JvmStatic
        fun whenStartupComplete(): Completable {
            val sequence = appLifecycle.startupSequence
            val state = sequence.state
            val schedulers = sequence.schedulers
            return if (state == AppStartupSequence.SequenceState.INITIALIZED)
                Completable.complete().observeOn(schedulers.backgroundScheduler())
            else
                sequence.observable.observeOn(schedulers.backgroundScheduler())
        }

        @JvmStatic
        val isMobile: Boolean
            get() {
                val fac = (dependencies as DependencyComponent).deviceInfo
                return fac.deviceType == DeviceType.MOBILE
            }

        /** Whether the operator runs blackouts (the client config's "blackout_enabled"). */
        @JvmStatic
        fun isBlackoutEnabled(): Boolean = (dependencies as DependencyComponent).clientConfig.getBoolean("blackout_enabled")

        @JvmStatic
        val isTvDevice: Boolean
            get() = (dependencies as DependencyComponent).deviceInfo.isTv

        @JvmStatic
        val isTablet: Boolean
            get() {
                val fac = (dependencies as DependencyComponent).deviceInfo
                return fac.deviceType == DeviceType.TABLET
            }

        /** True when the app lays out for landscape: a tablet held in landscape. */
        @JvmStatic
        fun isLandscapeLayout(): Boolean =
            isTablet && getAppContext().resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

        @Suppress("MemberVisibilityCanBePrivate")
        lateinit var appLifecycle: AppLifecycle
        @JvmStatic
        lateinit var appInfo: AndroidAppInfo

        /**
         * componentFactory and instance must already be set; sessionHelper is built from the same
         * component as dependencies.
         */
        @JvmStatic
        fun initDependencies() {
            val component = DependencyComponent(
                    (componentFactory as AppComponentImpl).baseModule,
                    AppContextModule(instance),
                    NetworkModule,
                    ConfigDecryptor()
            )
            dependencies = component
            sessionHelper = ServiceContainer(component)
            apiHelper = sessionHelper
            services = sessionHelper
        }

    }
}
