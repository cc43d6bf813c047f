/*
 * Declares every app-wide service provider as a field of one object, each wired to the providers
 * it depends on. Kotlin runs property initializers from top to bottom, so a provider may only use
 * providers declared above it. Most fields are wrapped in LazyProvider.of, while contextProvider
 * and deviceManagerProvider are plain lambdas. The constructor arguments feed the context, the
 * auth-related factories and the playback URL builder.
 */
package app.di

import com.symerex.client.connect.core.dependency.AuthRestConnectorFactory
import com.symerex.client.connect.core.device.DeviceManagerHelper
import android.content.Context
import app.di.factory.AppProviderFactory
import app.factory.ServiceFactory
import app.session.EpgDmaManagerFactory
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.HttpCache
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreListener
import com.symerex.client.connect.core.datasources.DataSourceHelper
import com.symerex.client.connect.core.dependency.CoreServiceFactory
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.RetaProxy
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.pusher.AwsIotManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.core.util.ImageCache
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.PreferencesManager
import storage.RecordingStorage
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import androidx.media3.exoplayer.KindHolder
import app.operator.OperatorConfigLoader
import app.operator.OperatorSelection
import app.playback.PlaybackUrlBuilder
import app.playback.session.DefaultPlaybackStarter
import app.provider.ProviderFactory
import app.vid.VidSelectionManager
import javax.inject.Provider
import kotlinx.coroutines.WebConfiguration
import scoping.LazyProvider
import strings.StringProvider

/**
 * The app-level component: one scoped provider per app-wide service, built in dependency order
 * from the module factories. DependencyComponent reads these providers; nothing runs before the
 * first get().
 */
open class AppComponent(
    @JvmField val contextModule: AppContextModule,
    @JvmField val authProviders: AuthProviders,
    webConfiguration: WebConfiguration
) {
    /**
     * The module context is cast to AppManager, so building the component with any other context
     * throws ClassCastException. Most factories below receive this holder.
     */
    @JvmField val module = AppManagerHolder(contextModule.context as AppManager)

    /**
     * This is a plain lambda, so each get reads contextModule.context again.
     */
    @JvmField val contextProvider: Provider<Context> = Provider { contextModule.context }
    /**
     * CoreProvider builds five fields here, told apart only by the trailing number, so each number
     * must stay with its field and its declared type.
     */
    @JvmField val clientConfigProvider: Provider<ClientConfig> = LazyProvider.of(CoreProvider(module, 1))
    @JvmField val preferencesManagerProvider: Provider<PreferencesManager> = LazyProvider.of(CoreProvider(module, 4))
    @JvmField val networkManagerProvider: Provider<NetworkManager> = LazyProvider.of(CoreProvider(module, 3))
    @JvmField val playbackStarterProvider: Provider<DefaultPlaybackStarter> = LazyProvider.of(CoreProvider(module, 2))
    @JvmField val iotPusherProvider: Provider<AwsIotManager> = LazyProvider.of(CoreProvider(module, 0))
    /**
     * ManagerProvider is shared the same way, with 1 for location detection and 3 for recordings.
     */
    @JvmField val locationDetectionManagerProvider: Provider<LocationDetectionManager> = LazyProvider.of(ManagerProvider(module, 1))
    @JvmField val recordingManagerProvider: Provider<RecordingManager> = LazyProvider.of(ManagerProvider(module, 3))
    /**
     * CoreServiceFactory serves four fields, selected by 1, 5, 0 and, further down, 3.
     */
    @JvmField val stringsProvider: Provider<StringProvider> = LazyProvider.of(CoreServiceFactory(module, 1))
    @JvmField val vidManagerProvider: Provider<VidSelectionManager> = LazyProvider.of(CoreServiceFactory(module, 5))
    @JvmField val deviceInfoProvider: Provider<DeviceInfo2> = LazyProvider.of(CoreServiceFactory(module, 0))
    /**
     * CacheAuthProvider is also used for ipCheckerProvider with number 1. This instance needs
     * contextProvider and clientConfigProvider, so it stays below both.
     */
    @JvmField val httpCacheProvider: Provider<HttpCache> = LazyProvider.of(CacheAuthProvider(module, contextProvider, clientConfigProvider, 0))
    /**
     * ProfileSearchHelper takes its number first, unlike the factories above, and its other
     * arguments change with it: 0 takes the module, 1 takes authProviders.
     */
    @JvmField val profileManagerProvider: Provider<ProfileManager> =
        LazyProvider.of(ProfileSearchHelper(0, module, clientConfigProvider, preferencesManagerProvider))
    /**
     * This provider uses profileManagerProvider, so it must stay below it.
     */
    @JvmField val authControllerProvider: Provider<AuthController> =
        LazyProvider.of(ProfileSearchHelper(1, authProviders, contextProvider, profileManagerProvider))
    @JvmField val ipCheckerProvider: Provider<IPChecker> =
        LazyProvider.of(CacheAuthProvider(module, authControllerProvider, networkManagerProvider, 1))
    /**
     * DeviceManager is a Kotlin object, so every get returns that same instance without a lazy
     * wrapper.
     */
    @JvmField val deviceManagerProvider: Provider<DeviceManager> = Provider { DeviceManager }
    /**
     * DataSourceHelper takes its number last. Number 0 builds the login controller from the auth,
     * profile, device and string providers. Number 1 at the end of the class reuses the same class
     * with null in place of authProviders.
     */
    @JvmField val loginControllerProvider: Provider<LoginController> = LazyProvider.of(DataSourceHelper(authProviders,
        authControllerProvider, profileManagerProvider, deviceManagerProvider, stringsProvider, 0))
    @JvmField val operatorConfigLoaderProvider: Provider<OperatorConfigLoader> = LazyProvider.of(LocationDeeplinkProvider(module, contextProvider, 0))
    @JvmField val locationCheckerProvider: Provider<LocationChecker> = LazyProvider.of(LocationDeeplinkProvider(module, contextProvider, 1))
    /**
     * This provider needs the location checker, login controller, profile manager and client
     * config, so it is declared after all of them.
     */
    @JvmField val ipLocationManagerProvider: Provider<IpLocationManager> = LazyProvider.of(LocationCheckerProvider(module, contextProvider,
        deviceInfoProvider, locationCheckerProvider, clientConfigProvider, profileManagerProvider, loginControllerProvider))
    /**
     * The EPG provider uses ipLocationManagerProvider and therefore follows it.
     */
    @JvmField val epgDmaManagerProvider: Provider<EpgDmaManager> =
        LazyProvider.of(EpgDmaManagerFactory(module, ipLocationManagerProvider, profileManagerProvider, preferencesManagerProvider))
    @JvmField val disasterRecoveryManagerProvider: Provider<DisasterRecoveryManager> = LazyProvider.of(KindHolder(5, module, profileManagerProvider))
    @JvmField val ottAppProviderProvider: Provider<OttAppProvider> = LazyProvider.of(AppProviderFactory(null, profileManagerProvider, clientConfigProvider))
    /**
     * This field passes ottAppProviderProvider where the other LocationDeeplinkProvider fields
     * pass contextProvider, so it must come after that provider.
     */
    @JvmField val ottDeeplinkHandlerProvider: Provider<OTTDeeplinkHandler> = LazyProvider.of(LocationDeeplinkProvider(module, ottAppProviderProvider, 2))
    /**
     * clientConfigProvider.get() runs inside the lambda, so the client config is read when the
     * image cache is built, not when the component is constructed.
     */
    @JvmField val imageCacheProvider: Provider<ImageCache> = LazyProvider.of(Provider { ImageCache(clientConfigProvider.get()) })
    /**
     * This is the only use of webConfiguration; the component keeps no field for it.
     */
    @JvmField val playbackUrlBuilderProvider: Provider<PlaybackUrlBuilder> = LazyProvider.of(ProviderFactory(0, webConfiguration, contextProvider))
    @JvmField val notificationHelperProvider: Provider<NotificationHelper> = LazyProvider.of(NotificationStoreProvider(module, preferencesManagerProvider, 0))
    @JvmField val operatorSelectionProvider: Provider<OperatorSelection> =
        LazyProvider.of(ServiceFactory(0, module, vidManagerProvider, preferencesManagerProvider))
    @JvmField val retaProxyProvider: Provider<RetaProxy> = LazyProvider.of(Provider { RetaProxy() })
    @JvmField val connectTesterProvider: Provider<com.symerex.client.connect.core.util.ConnectTester> = LazyProvider.of(Provider { com.symerex.client.connect.core.util.ConnectTester() })
    /**
     * This provider uses the device manager and login controller providers, so it stays below
     * both; its number 2 goes last.
     */
    @JvmField val deviceManagerHelperProvider: Provider<DeviceManagerHelper> = LazyProvider.of(AuthRestConnectorFactory(module,
        deviceManagerProvider, loginControllerProvider, clientConfigProvider, preferencesManagerProvider, contextProvider, 2))
    @JvmField val dnsPresenterProvider: Provider<CoreListener> = LazyProvider.of(CoreServiceFactory(module, 3))
    @JvmField val recordingStorageProvider: Provider<RecordingStorage> = LazyProvider.of(NotificationStoreProvider(module, contextProvider, 1))
    /**
     * This provider depends on the login controller, disaster recovery and recording providers
     * declared above, so it has to stay last.
     */
    @JvmField val recordingsRefreshPolicyHandlerProvider: Provider<RecordingsRefreshPolicyHandler> = LazyProvider.of(DataSourceHelper(null,
        recordingManagerProvider, disasterRecoveryManagerProvider, clientConfigProvider, loginControllerProvider, 1))
}
