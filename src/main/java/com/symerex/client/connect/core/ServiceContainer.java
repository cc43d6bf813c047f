/*
 * Exposes the app's services from one DependencyComponent: every accessor reads a getter or
 * provider on the component held in app, and many methods are second names for the same service.
 * The on-demand service answers to five names and the voice-over helper to nineteen. The REST
 * connector, guide API, networks cache and EPG loader answer to two names each. Only the
 * voice-over helper is kept here, created on first request from the application context.
 */
package com.symerex.client.connect.core;

import app.di.DependencyComponent;
import app.di.DependencyProvider;

import com.symerex.client.connect.core.epg.EpgDataLoader;
import com.symerex.client.connect.core.networks.NetworkCache;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.connect.core.util.VoiceOver;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestURL;

import recents.RecentsModel;

public final class ServiceContainer implements services.AppServices {

    /**
     * Held as a DependencyProvider, but the constructor only accepts a DependencyComponent, which
     * is why each accessor can cast it back.
     */
    public final DependencyProvider app;
    /**
     * Null until the first getVoiceOver call; after that every voice-over accessor returns this
     * same instance.
     */
    public VoiceOver voiceOver = null;

    public ServiceContainer(DependencyComponent dependencies) {
        this.app = dependencies;
    }

    /**
     * Static, so it reads the component from AppManager.dependencies instead of this container's
     * app.
     */
    public static ClientConfig getClientConfig() {
        return ((DependencyComponent) AppManager.dependencies).getClientConfig();
    }

    public final EpgDataLoader getEpgService() {
        return ((DependencyComponent) app).getEpgDataLoader();
    }

    /** The guide's channels, as the recording tasks look a channel up. */
    public final EpgDataLoader getEpgManager() {
        return getEpgService();
    }

    @Override
    public final com.symerex.client.connect.core.epg.EpgDmaManager getDataProvider() {
        return ((DependencyComponent) app).getEpgDmaManager();
    }

    @Override
    public final strings.StringProvider getStrings() {
        return ((DependencyComponent) app).getStringProvider();
    }

    public final GuideAPI getGuideApi() {
        return ((DependencyComponent) app).getGuideApi();
    }

    public final NetworkCache getNetworksService() {
        // Read through the component's provider on each call rather than a getter; repository
        // returns what this returns.
        return ((DependencyComponent) app).networksServiceProvider.get();
    }

    public final OnDemandService getOnDemandService() {
        return ((DependencyComponent) app).onDemandServiceProvider.get();
    }

    public final RecentsModel getDataStore() {
        return ((DependencyComponent) app).getRecentsModel();
    }

    public final MobiRestConnector getRestConnector() {
        return ((DependencyComponent) app).getRestConnector();
    }

    public final MobiRestURL getRestUrl() {
        return ((DependencyComponent) app).restUrlProvider.get();
    }

    /**
     * Uses a provider separate from getRestConnector's getter, and getSecureRestConnector uses a
     * third one.
     */
    public final MobiRestConnector getConnector() {
        return ((DependencyComponent) app).extraRestConnectorProvider.get();
    }

    public final VoiceOver getVoiceOver() {
        // Created from the application context on the first call, and a later call returns the
        // stored instance.
        if (voiceOver == null) {
            voiceOver = new VoiceOver(AppManager.getAppContext());
        }
        return voiceOver;
    }

    /**
     * getSearchManager, searchClient, getContentRepository and getContentLoader all resolve to
     * getOnDemandService.
     */
    public final OnDemandService getSearchManager() {
        return getOnDemandService();
    }

    /** The client the search data source queries: the on-demand service's search. */
    public final OnDemandService searchClient() {
        return getSearchManager();
    }

    public final OnDemandService getContentRepository() {
        return getOnDemandService();
    }

    public final OnDemandService getContentLoader() {
        return getOnDemandService();
    }

    /**
     * Returns the same connector as getRestConnector.
     */
    public final MobiRestConnector getServiceFactory() {
        return getRestConnector();
    }

    public final MobiRestConnector getSecureRestConnector() {
        return ((DependencyComponent) app).secureRestConnectorProvider.get();
    }

    public final NetworkCache repository() {
        return getNetworksService();
    }

    public final GuideAPI getContentApi() {
        return getGuideApi();
    }

    public final NetworkManager getNetworkManager() {
        return ((DependencyComponent) app).getNetworkManager();
    }

    /*
     * The screens read the accessibility state, and announce messages, through these names: each is
     * the voice-over helper (see VoiceOver's isAccessibilityActive and announceDelayed).
     */
    public final VoiceOver messageAnnouncer() { return getVoiceOver(); }
    public final VoiceOver getNotifier() { return getVoiceOver(); }
    public final VoiceOver getMessageHelper() { return getVoiceOver(); }
    public final VoiceOver getFeatureConfig() { return getVoiceOver(); }
    public final VoiceOver getUiConfig() { return getVoiceOver(); }
    public final VoiceOver getUiSettings() { return getVoiceOver(); }
    public final VoiceOver getDisplayConfig() { return getVoiceOver(); }
    public final VoiceOver getNavigationSettings() { return getVoiceOver(); }
    public final VoiceOver getPlaybackSettings() { return getVoiceOver(); }
    public final VoiceOver getDeviceProfile() { return getVoiceOver(); }
    public final VoiceOver getDeviceConfig() { return getVoiceOver(); }
    public final VoiceOver getDeviceCapabilities() { return getVoiceOver(); }
    public final VoiceOver getDeviceInfo() { return getVoiceOver(); }
    public final VoiceOver getFavoritesManager() { return getVoiceOver(); }
    public final VoiceOver getSessionState() { return getVoiceOver(); }
    public final VoiceOver getPlayerState() { return getVoiceOver(); }
    public final VoiceOver getSession() { return getVoiceOver(); }
    public final VoiceOver getState() { return getVoiceOver(); }
}
