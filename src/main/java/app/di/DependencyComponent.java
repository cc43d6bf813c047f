/*
 * Builds the providers for the network, guide and content services on top of an app-level
 * component, and reuses that component's own providers where it has them. The constructor wraps
 * each factory with LazyProvider.of and keeps it in a public field. Later factories take earlier
 * fields as inputs: rest settings feed the rest connectors, the connectors feed the guide APIs,
 * and the guide APIs feed the on-demand service, the network cache and the EPG data loader, which
 * in turn feeds favorites. Most getters call get() on one of these fields or on an app component
 * provider. guideTracker and getPersonalizedAdsHandler build a new object instead.
 */
package app.di;

import androidx.media3.exoplayer.KindHolder;

import app.helpers.ConfigDecryptor;

import app.ui.binding.MovieInfoBinder;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.dependency.AuthRestConnectorFactory;
import com.symerex.client.connect.core.dependency.RestConnectorFactory;
import com.symerex.client.connect.core.dependency.SecureRestConnectorFactory;
import com.symerex.client.connect.core.dr.DisasterRecoveryManager;
import com.symerex.client.connect.core.epg.EpgDataLoader;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.favorites.FavoritesManager;
import com.symerex.client.connect.core.location.IpLocationManager;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.networks.NetworkCache;
import com.symerex.client.connect.core.pcd.AudiencesModel;
import app.legal.PersonalizedAdsHandler;
import app.playback.session.PlaybackStarter;
import utils.ScreenTracker;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler;
import com.symerex.client.connect.core.ott.OttAppProvider;
import com.symerex.client.connect.core.pcd.PcdPreferencesHolder;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.room.EPGRoomDatabase;
import com.symerex.client.connect.core.util.DeviceInfo2;
import com.symerex.client.connect.core.util.ImageCache;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.MobiRestURL;

import app.ondemand.OnDemandManagerFactory;
import app.operator.OperatorConfigLoader;
import app.playback.PlaybackUrlBuilder;
import app.provider.ProviderFactory;
import recents.RecentsModel;
import scoping.LazyProvider;
import app.tasks2.TaskFlagHolder;
import strings.StringProvider;
import app.tiles3.TileRepository;
import transitions.TransitionTable;

import javax.inject.Provider;

/**
 * Wires the network, guide and content providers on top of the app-level component.
 */
public final class DependencyComponent implements DependencyProvider {
    /**
     * Source of every provider this class does not build itself; getters that read appComponent
     * fetch from it on each call.
     */
    public final AppComponent appComponent;
    /**
     * Primary rest settings: the plain rest connector, the first auth connector and the primary
     * rest URL are built from it.
     */
    public Provider<MobiRestSettings> restSettingsProvider;
    /**
     * Secondary rest settings: both secure connectors, the second auth connector and the alternate
     * rest URL are built from it.
     */
    public Provider<MobiRestSettings> secondaryRestSettingsProvider;
    /**
     * Passed, together with the app component's http cache provider, to all five connector
     * factories except the one behind extraRestConnectorProvider.
     */
    public Provider<okhttp3.Cache> okHttpCacheProvider;
    /**
     * Made once with the component and never replaced, so getAudiencesModel returns this same
     * instance every time.
     */
    private final AudiencesModel audiencesModel = new AudiencesModel();
    public Provider<MobiRestConnector> restConnectorProvider;
    public Provider<MobiRestConnector> authRestConnectorProvider;
    public Provider<MobiRestConnector> secureRestConnectorProvider;
    public Provider<MobiRestConnector> secondarySecureRestConnectorProvider;
    /**
     * Unlike the other connectors, built from the network module alone through MovieInfoBinder,
     * with no settings, caches or auth controller.
     */
    public Provider<MobiRestConnector> extraRestConnectorProvider;
    public Provider<MobiRestConnector> secondaryAuthRestConnectorProvider;
    public Provider<MobiRestURL> restUrlProvider;
    public Provider<MobiRestURL> secondaryRestUrlProvider;
    public Provider<Object> networkObjectProvider;
    public Provider<GuideAPI> guideApiProvider;
    public Provider<GuideAPI> secondaryGuideApiProvider;
    public Provider<OnDemandService> onDemandServiceProvider;
    public Provider<NetworkCache> networksServiceProvider;
    public Provider<RecentsModel> recentsModelProvider;
    public Provider<EPGRoomDatabase> epgRoomDatabaseProvider;
    public Provider<EpgDataLoader> epgDataLoaderProvider;
    public Provider<FavoritesManager> favoritesManagerProvider;
    public Provider<TileRepository> tileRepositoryProvider;
    /**
     * Not built here: the constructor copies the app component's provider into this field, so both
     * components share it.
     */
    public Provider<DeviceInfo2> deviceInfoProvider;
    public Provider<Object> contentObjectProvider;
    public Provider<PcdPreferencesHolder> pcdPreferencesHolderProvider;

    /**
     * Order matters here because each factory receives the provider objects held in the fields at
     * the moment it is constructed. Moving a line above the assignment of one of its inputs would
     * pass null in place of that provider.
     */
    public DependencyComponent(AppComponent appComponent, AppContextModule contentModule, NetworkModule networkModule,
                               ConfigDecryptor guideModule) {
        this.appComponent = appComponent;
        restSettingsProvider = LazyProvider.of(new TaskFlagHolder(networkModule));
        secondaryRestSettingsProvider = LazyProvider.of(new NetworkModuleFactory(networkModule, 1));
        // The same RestFactory class also builds restUrlProvider, but from the primary settings
        // instead of the app context.
        okHttpCacheProvider = LazyProvider.of(
                new RestFactory(networkModule, appComponent.contextProvider, 1));
        // Takes the primary settings, both caches and the app component's auth controller.
        // guideApiProvider and tileRepositoryProvider are built on top of it.
        restConnectorProvider = LazyProvider.of(new RestConnectorFactory(networkModule, appComponent.contextProvider,
                restSettingsProvider, appComponent.httpCacheProvider, okHttpCacheProvider,
                appComponent.authControllerProvider));
        authRestConnectorProvider = LazyProvider.of(new AuthRestConnectorFactory(networkModule,
                appComponent.contextProvider, restSettingsProvider, appComponent.httpCacheProvider,
                okHttpCacheProvider, appComponent.authControllerProvider, 1));
        secureRestConnectorProvider = LazyProvider.of(new SecureRestConnectorFactory(networkModule,
                appComponent.contextProvider, secondaryRestSettingsProvider, appComponent.httpCacheProvider,
                okHttpCacheProvider, appComponent.authControllerProvider, 1));
        // Built from exactly the same inputs as secureRestConnectorProvider; the two differ only
        // in the final int passed to SecureRestConnectorFactory.
        secondarySecureRestConnectorProvider = LazyProvider.of(new SecureRestConnectorFactory(networkModule,
                appComponent.contextProvider, secondaryRestSettingsProvider, appComponent.httpCacheProvider,
                okHttpCacheProvider, appComponent.authControllerProvider, 0));
        extraRestConnectorProvider = LazyProvider.of(new MovieInfoBinder(networkModule, 7));
        secondaryAuthRestConnectorProvider = LazyProvider.of(new AuthRestConnectorFactory(networkModule,
                appComponent.contextProvider, secondaryRestSettingsProvider, appComponent.httpCacheProvider,
                okHttpCacheProvider, appComponent.authControllerProvider, 0));
        restUrlProvider = LazyProvider.of(new RestFactory(networkModule, restSettingsProvider, 0));
        secondaryRestUrlProvider = LazyProvider.of(
                new androidx.media3.exoplayer.hls.KindValuePair(4, networkModule, secondaryRestSettingsProvider));
        networkObjectProvider = LazyProvider.of(new NetworkModuleFactory(networkModule, 0));
        // The ConfigDecryptor received as guideModule goes to both guide API factories. The two
        // APIs differ in the connector they sit on: the plain connector here, the secure connector
        // on the next line.
        guideApiProvider = LazyProvider.of(new KindHolder(4, guideModule, restConnectorProvider));
        secondaryGuideApiProvider = LazyProvider.of(new ProviderFactory(3, guideModule, secureRestConnectorProvider));
        // Depends on both guide API providers and the app component's auth controller, so both
        // guide fields must already be assigned.
        onDemandServiceProvider = LazyProvider.of(new OnDemandManagerFactory(guideModule, guideApiProvider,
                secondaryGuideApiProvider, appComponent.authControllerProvider));
        networksServiceProvider = LazyProvider.of(
                new androidx.appcompat.widget.NetworkCacheFactory(6, contentModule, guideApiProvider));
        recentsModelProvider = LazyProvider.of(new TransitionTable(5, contentModule, appComponent.contextProvider,
                appComponent.profileManagerProvider));
        epgRoomDatabaseProvider = LazyProvider.of(
                new DatabaseFactory(contentModule, appComponent.contextProvider, 0));
        // Takes the guide API, login, IP location, EPG DMA manager, profile manager and the EPG
        // database provider assigned just above. favoritesManagerProvider is then built on this
        // provider.
        epgDataLoaderProvider = LazyProvider.of(new ZaltaLinFactory(contentModule, appComponent.contextProvider,
                guideApiProvider, appComponent.loginControllerProvider, appComponent.ipLocationManagerProvider,
                appComponent.epgDmaManagerProvider, appComponent.profileManagerProvider, epgRoomDatabaseProvider));
        favoritesManagerProvider = LazyProvider.of(new FavoritesManagerFactory(contentModule,
                appComponent.contextProvider, appComponent.profileManagerProvider, epgDataLoaderProvider,
                appComponent.preferencesManagerProvider, 0));
        // Built on the plain rest connector, not the secure one.
        tileRepositoryProvider = LazyProvider.of(
                new androidx.media3.exoplayer.hls.KindValuePair(5, contentModule, restConnectorProvider));
        deviceInfoProvider = appComponent.deviceInfoProvider;
        contentObjectProvider = LazyProvider.of(new MovieInfoBinder(contentModule, 8));
        // DatabaseFactory builds both this holder, from the preferences manager, and the EPG
        // database, from the app context, with a different trailing int for each.
        pcdPreferencesHolderProvider = LazyProvider.of(
                new DatabaseFactory(contentModule, appComponent.preferencesManagerProvider, 1));
    }

    /**
     * Getters that read a field of this class go through the providers built in the constructor;
     * getters that read appComponent go to the app component's providers.
     */
    public final TileRepository getTileRepository() {
        return tileRepositoryProvider.get();
    }

    public final AuthController getAuthController() {
        return appComponent.authControllerProvider.get();
    }

    public final OperatorConfigLoader getOperatorConfigLoader() {
        return appComponent.operatorConfigLoaderProvider.get();
    }

    public final ClientConfig getClientConfig() {
        return appComponent.clientConfigProvider.get();
    }

    public final StringProvider getStringProvider() {
        return appComponent.stringsProvider.get();
    }

    public final ImageCache getImageCache() {
        return appComponent.imageCacheProvider.get();
    }

    public final DisasterRecoveryManager getDisasterRecoveryManager() {
        return appComponent.disasterRecoveryManagerProvider.get();
    }

    public final EpgDataLoader getEpgDataLoader() {
        return epgDataLoaderProvider.get();
    }

    public final EpgDmaManager getEpgDmaManager() {
        return appComponent.epgDmaManagerProvider.get();
    }

    public final FavoritesManager getFavoritesManager() {
        return favoritesManagerProvider.get();
    }

    public final GuideAPI getGuideApi() {
        return guideApiProvider.get();
    }

    public final IpLocationManager getIpLocationManager() {
        return appComponent.ipLocationManagerProvider.get();
    }

    public final LocationChecker getLocationChecker() {
        return appComponent.locationCheckerProvider.get();
    }

    public final LoginController getLoginController() {
        return appComponent.loginControllerProvider.get();
    }

    public final NetworkManager getNetworkManager() {
        return appComponent.networkManagerProvider.get();
    }

    public final OTTDeeplinkHandler getOttDeeplinkHandler() {
        return appComponent.ottDeeplinkHandlerProvider.get();
    }

    public final OttAppProvider getOttAppProvider() {
        return appComponent.ottAppProviderProvider.get();
    }

    public final RecentsModel getRecentsModel() {
        return recentsModelProvider.get();
    }

    public final ProfileManager getProfileManager() {
        return appComponent.profileManagerProvider.get();
    }

    public final RecordingManager getRecordingManager() {
        return appComponent.recordingManagerProvider.get();
    }

    public final MobiRestConnector getRestConnector() {
        return restConnectorProvider.get();
    }

    public final PreferencesManager getPreferencesManager() {
        return appComponent.preferencesManagerProvider.get();
    }

    public final PlaybackUrlBuilder getPlaybackUrlBuilder() {
        return appComponent.playbackUrlBuilderProvider.get();
    }

    public final DeviceInfo2 getDeviceInfo() {
        return deviceInfoProvider.get();
    }

    /** The build's options: this app's builds load the client dictionary at each start. */
    public static final class Options {
        /**
         * Constant true; nothing in this class changes it.
         */
        public final boolean shouldFissn = true;
    }

    /**
     * One Options per component; options() returns this same instance every time.
     */
    private final Options options = new Options();

    public final Options options() {
        return options;
    }

    /**
     * Reads the alternate rest URL, which is built from the secondary settings.
     */
    public final MobiRestURL getAltRestUrl() {
        return secondaryRestUrlProvider.get();
    }

    /** The network cache, which also serves the network logos the TV guide shows. */
    public final NetworkCache networkLogoRepository() {
        return networksServiceProvider.get();
    }

    /** The starter that plays through the media engine; the TV background player gets it made first. */
    public final PlaybackStarter mediaEngine() {
        return appComponent.playbackStarterProvider.get();
    }

    /** Reports the guide screen as viewed each time the TV guide is shown. */
    public final ScreenTracker guideTracker() {
        // Not cached: every call returns a new ScreenTracker.
        return new ScreenTracker();
    }

    @Override
    public final IpLocationManager getDmaPollingWorker() {
        // Delegates to getIpLocationManager, so the DependencyProvider method returns the app
        // component's IP location manager.
        return getIpLocationManager();
    }

    /** The audience segments the screens are personalised for; logout resets them. */
    public final AudiencesModel getAudiencesModel() {
        return audiencesModel;
    }

    /** Shows the personalized ads agreement from the TV privacy menu. */
    public final PersonalizedAdsHandler getPersonalizedAdsHandler() {
        // Returns a new handler on every call, built with the app component's string provider as
        // it is at that moment.
        return new PersonalizedAdsHandler(getStringProvider());
    }
}
